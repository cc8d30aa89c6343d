/*
 * Handles right clicks on minions: it blocks renaming with name tags, feeds configured food items
 * to heal a minion, and otherwise opens the minion GUI for its owner or an admin. onMinionInteract
 * runs at HIGHEST with ignoreCancelled, after MinionDestroyListener's HIGH handler. A right-click
 * pickup there leaves the event cancelled, so this handler is skipped for it.
 */
package me.jet315.minions.listeners;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.utils.FoodItem;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class MinionInteractListener implements Listener {

    // Stops name tags from being used on minions
    @EventHandler
    public void onMinionInteractNameTag(PlayerInteractEntityEvent event){
        if(!(event.getPlayer().getInventory().getItemInHand().getType() == Material.NAME_TAG)){
            return;
        }
        if(!(event.getRightClicked().getType() == EntityType.ARMOR_STAND)){
            return;
        }

        // Only the name tag use on a minion is cancelled; name tags on other armor stands still
        // work.
        if(MinionAPI.isMinion(event.getRightClicked())){
            event.setCancelled(true);
        }
    }


    @EventHandler(priority = EventPriority.HIGHEST,ignoreCancelled = true)
    public void onMinionInteract(PlayerInteractAtEntityEvent e){
        if(!(e.getRightClicked().getType() == EntityType.ARMOR_STAND) ){
            return;
        }

        // Cancelling here stops the player's own interaction with the stand, such as swapping its
        // equipment, even if nothing else below applies.
        if(MinionAPI.isMinion(e.getRightClicked())){
            //Only do this if the entity they click on is a Minion.
            e.setCancelled(true);
        }

        for(Minion minion : Core.getInstance().getMinionManager().getAllActiveMinions()){
            if(e.getRightClicked().equals(minion.getMinion().getArmorStand())){
                //Heal minion
                ItemStack itemStack = e.getPlayer().getInventory().getItemInHand();
                // Healing is tried first; if the held item matches no food item, or health is
                // disabled for this minion, control falls through to the GUI check.
                if(itemStack != null && itemStack.getType() != Material.AIR) {
                    if(minion.isUseHealth()) {
                        // Matching is by material type only, so any stack of that material counts
                        // as the food.
                        for (FoodItem item : Core.getInstance().getProperties().getFoodItems()) {
                            if (item.getItemStack().getType() == itemStack.getType()) {
                                if (minion.getHealth() >= 20) {
                                    e.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getHealNotNeeded());
                                    return;
                                }
                                // Health is clamped at 20 after adding: health 15 with a heal
                                // amount of 8 gives 23, stored as 20.
                                minion.setHealth(minion.getHealth() + item.getHealAmount());
                               	if (minion.getHealth() > 20) {
                                    minion.setHealth(20);
                                }
                                // One item is taken from the held stack, and an emptied stack is
                                // replaced with air.
                                itemStack.setAmount(itemStack.getAmount() - 1);
                                if (itemStack.getAmount() == 0) {
                                    e.getPlayer().getInventory().setItemInHand(new ItemStack(Material.AIR));
                                }
                                e.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getHealSuccessful().replaceAll("%HEALAMOUNT%", String.valueOf(item.getHealAmount())));
                                return;
                            }
                        }
                    }
                }
                // Owners and players with either admin permission open the GUI; other players only
                // get the cancelled click.
                if(e.getPlayer().getUniqueId().equals(minion.getPlayer().getUniqueId()) || e.getPlayer().hasPermission("minions.admin.*") || e.getPlayer().hasPermission("minions.admin.viewminion")) {
                    MinionProperties prop = Core.getInstance().getMinionManager().getMinionProperties().get(minion.getIdentifier());
                    e.getPlayer().openInventory(Core.getInstance().getGuiManager().getInventory(e.getPlayer(), prop.getIdentifier(), prop, minion,null));
                    return;
                }
            }
        }
    }

}
