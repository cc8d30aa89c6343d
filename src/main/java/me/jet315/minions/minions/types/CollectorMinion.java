package me.jet315.minions.minions.types;

import java.util.HashMap;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.minions.MinionFileConfiguration;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Each action picks up the dropped items lying in a box around the minion and puts them into the
 * attached chest. Without a chest there is nowhere to put them, so nothing is picked up.
 */
public class CollectorMinion extends Minion {

    /**
     * Counts item entities picked up, not item amounts. On load it is seeded from the total
     * actions processed.
     */
    private int itemsCollected = 0;

    public CollectorMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    public String getIdentifier(){
        return "Collector";
    }
    public String getAuthor(){
        return "ExampleAuthor";
    }

    @Override
    public void onFirstSpawn() {
        super.onFirstSpawn();
        inSpawnAnimation = true;
        MovementUtils.performStartingAnimation(getMinion().getArmorStand(), new FinishAnimation() {
            @Override
            public void finished() {
                inSpawnAnimation = false;
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        itemsCollected = getTotalActionsProcessed();
    }

    @Override
    public int getStats() {
        return itemsCollected;
    }

    @Override
    public ItemStack getItemInMinionsHand() {
        return new ItemStack(Material.HOPPER, 1);
    }

    public void performAction(){
        if(inSpawnAnimation)
            return;
        // Dropping the items back at the minion would only have them collected again, so a
        // collector without a chest does nothing.
        if(!getMinion().hasMinionGotAttachedChest())
            return;
        MinionFileConfiguration minionFile = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier());
        boolean dropLeftovers = minionFile.getBooleanValue("DropItemsOnFloorIfChestIsFull", true);
        int[] searchRadius = workoutArea(minionFile.getSettingAtLevel(getLevel()));
        int collected = 0;
        // getNearbyEntities takes half-widths, so 3x1x3 searches a 6x2x6 box around the stand.
        for(Entity entity : getMinion().getArmorStand().getNearbyEntities(searchRadius[0], searchRadius[1], searchRadius[2])){
            if(!(entity instanceof Item) || !entity.isValid())
                continue;
            Item item = (Item) entity;
            ItemStack itemStack = item.getItemStack().clone();
            if(itemStack.getType() == Material.AIR || Core.getInstance().getProperties().getDisabledItems().contains(itemStack.getType()))
                continue;
            // A stacker plugin may hold more than a stack in one entity; at most 64 are taken per
            // entity and action, as the slayer does.
            int originalAmount = Core.getInstance().getHooks().getItemAmount(item);
            int amount = Math.min(originalAmount, 64);
            itemStack.setAmount(amount);
            HashMap<Integer, ItemStack> leftovers = addItemToChest(itemStack);
            int leftAmount = 0;
            for(ItemStack leftover : leftovers.values()){
                leftAmount += leftover.getAmount();
            }
            // The chest took none of it: the item stays where it lies and this is no pickup.
            if(leftAmount >= amount)
                continue;
            if(originalAmount > 64){
                Core.getInstance().getHooks().setItemAmount(item, 64);
            }else{
                item.remove();
            }
            // What did not fit goes back where the item lay when DropItemsOnFloorIfChestIsFull
            // is true (the default); otherwise it is lost, as with the other minions.
            if(dropLeftovers){
                for(ItemStack leftover : leftovers.values()){
                    dropItemsOnFloor(leftover, item.getLocation());
                }
            }
            collected++;
        }
        if(collected > 0){
            super.performAction();
            itemsCollected += collected;
        }
    }

}
