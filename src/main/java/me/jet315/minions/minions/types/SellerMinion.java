/*
 * Sells the contents of the minion's attached chest for the owner. performAction prices every
 * stack through the hooks, removes the priced ones, scales the total by a number read from the
 * level setting and deposits it to the owner's economy account, rounded if configured.
 * totalItemsSold counts sold stacks; it is seeded from the total actions processed on load and
 * reported by getStats.
 */
package me.jet315.minions.minions.types;

import java.util.ArrayList;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class SellerMinion extends Minion {

    /**
     * Counts stacks removed, not item units.
     */
    private int totalItemsSold = 0;

    public SellerMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    public String getIdentifier(){
        return "Seller";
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
        // Seeded from the base class counter so the stat carries over after a reload.
        totalItemsSold = getTotalActionsProcessed();
    }

    @Override
    public int getStats() {
        return totalItemsSold;
    }

    @Override
    public ItemStack getItemInMinionsHand() {
        return new ItemStack(Material.CHEST, 1);
    }

    public void performAction(){
        if(inSpawnAnimation)
            return;
        // With no chest attached there is nothing to sell.
        if(!getMinion().hasMinionGotAttachedChest()){
            return;
        }
        float price = 0.0f;
        ArrayList<ItemStack> itemsRemoved = new ArrayList<>();
        // Null slots and stacks priced at zero or below stay in the chest.
        for(ItemStack itemStack : getMinion().getAttachedChest().getInventory()){
            if(itemStack != null){
                float cost = Core.getInstance().getHooks().getSellPriceOfItem(getPlayer(), itemStack);
                if(cost > 0.0f){
                    price+=cost;
                    itemsRemoved.add(itemStack);
                }
            }
        }
        // Removal happens after the loop so the inventory is not modified while it is being
        // iterated.
        for(ItemStack itemStack : itemsRemoved){
            getMinion().getAttachedChest().getInventory().remove(itemStack);
        }
        // Every character except digits and dots is stripped, so "Multiplier 1.5x" gives 1.5; two
        // numbers in the text run together, e.g. "1.5 and 2" gives 1.52.
        float multiplier = Float.valueOf(Core.getInstance().getMinionManager().getMinionFile().
                get(getIdentifier()).getSettingAtLevel(getLevel()).replaceAll("[^\\d.]", ""));
        if(price > 0.0f){
            //Success
            super.performAction();
            if(Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).
                    getBooleanValue("RoundSellPriceToWholeNumber",true)){
                // Math.round on a float gives an int: a price of 10.3 with a multiplier of 1.5 is
                // 15.45, so 15 is deposited.
                Core.economy.depositPlayer(getPlayer(), Math.round((price*multiplier)));
            }else{
                Core.economy.depositPlayer(getPlayer(), price*multiplier);
            }
            totalItemsSold = totalItemsSold+itemsRemoved.size();
        }
    }

}
