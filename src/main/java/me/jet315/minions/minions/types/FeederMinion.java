package me.jet315.minions.minions.types;

import java.util.ArrayList;
import java.util.HashMap;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;

import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Each action feeds the adult animals around the minion that are ready to breed, two of a kind at
 * a time, with their breeding food taken from the attached chest, so they go into love mode and
 * breed.
 */
public class FeederMinion extends Minion {

    /**
     * Counts animals fed. On load it is seeded from the total actions processed.
     */
    private int animalsFed = 0;

    public FeederMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    public String getIdentifier(){
        return "Feeder";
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
        animalsFed = getTotalActionsProcessed();
    }

    @Override
    public int getStats() {
        return animalsFed;
    }

    @Override
    public ItemStack getItemInMinionsHand() {
        return new ItemStack(Material.WHEAT, 1);
    }

    public void performAction(){
        if(inSpawnAnimation)
            return;
        // The food comes from the chest, so without one there is nothing to feed with.
        if(!getMinion().hasMinionGotAttachedChest())
            return;
        int[] searchRadius = workoutArea(Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel()));
        // Adults that can breed and are not in love mode yet, grouped by entity type.
        HashMap<String, ArrayList<Animals>> readyAnimals = new HashMap<>();
        for(Entity entity : getMinion().getArmorStand().getNearbyEntities(searchRadius[0], searchRadius[1], searchRadius[2])){
            if(!(entity instanceof Animals) || !entity.isValid())
                continue;
            Animals animal = (Animals) entity;
            if(!animal.isAdult() || !animal.canBreed() || animal.isLoveMode())
                continue;
            String type = animal.getType().toString();
            if(getBreedingFood(type) == null)
                continue;
            if(!readyAnimals.containsKey(type))
                readyAnimals.put(type, new ArrayList<Animals>());
            readyAnimals.get(type).add(animal);
        }
        Inventory chestInventory = getMinion().getAttachedChest().getInventory();
        int fed = 0;
        for(String type : readyAnimals.keySet()){
            ArrayList<Animals> animals = readyAnimals.get(type);
            // Fed in pairs, so no food goes to an animal left without a partner. A pair is fed
            // only when the chest holds food for both.
            for(int i = 0; i + 1 < animals.size(); i += 2){
                if(!takeFoodFromChest(chestInventory, getBreedingFood(type), 2))
                    break;
                // 600 ticks is the love mode an animal gets when a player feeds it.
                animals.get(i).setLoveModeTicks(600);
                animals.get(i + 1).setLoveModeTicks(600);
                fed += 2;
            }
        }
        if(fed > 0){
            super.performAction();
            animalsFed += fed;
        }
    }

    /**
     * Removes amount items of any of the given food types from the inventory, taking from the
     * first slots first. Nothing is removed when there are fewer than amount in total.
     */
    private boolean takeFoodFromChest(Inventory inventory, String[] foods, int amount){
        int available = 0;
        for(ItemStack itemStack : inventory){
            if(isFood(itemStack, foods))
                available += itemStack.getAmount();
        }
        if(available < amount)
            return false;
        for(int slot = 0; slot < inventory.getSize() && amount > 0; slot++){
            ItemStack itemStack = inventory.getItem(slot);
            if(!isFood(itemStack, foods))
                continue;
            int taken = Math.min(amount, itemStack.getAmount());
            amount -= taken;
            if(taken == itemStack.getAmount()){
                inventory.setItem(slot, null);
            }else{
                itemStack.setAmount(itemStack.getAmount() - taken);
                inventory.setItem(slot, itemStack);
            }
        }
        return true;
    }

    private boolean isFood(ItemStack itemStack, String[] foods){
        if(itemStack == null)
            return false;
        for(String food : foods){
            if(itemStack.getType().toString().equals(food))
                return true;
        }
        return false;
    }

    /**
     * The items each farm animal breeds on, by entity type name. Other animals give null and are
     * not fed; horses and llamas, for one, breed only once tamed.
     */
    private String[] getBreedingFood(String entityType){
        switch(entityType){
            case "COW":
            case "MUSHROOM_COW":
            case "MOOSHROOM":
            case "SHEEP":
            case "GOAT":
                return new String[]{"WHEAT"};
            case "PIG":
                return new String[]{"CARROT", "POTATO", "BEETROOT"};
            case "CHICKEN":
                return new String[]{"WHEAT_SEEDS", "BEETROOT_SEEDS", "MELON_SEEDS", "PUMPKIN_SEEDS"};
            case "RABBIT":
                return new String[]{"CARROT", "GOLDEN_CARROT", "DANDELION"};
        }
        return null;
    }

}
