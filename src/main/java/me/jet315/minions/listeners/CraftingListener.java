/*
 * Cancels any craft whose grid holds an item that any configured minion type recognises as its
 * own, checking each grid slot against each type and stopping at the first match.
 */
package me.jet315.minions.listeners;

import me.jet315.minions.Core;
import me.jet315.minions.storage.MinionProperties;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;

public class CraftingListener implements Listener{

    @EventHandler
    public void onCraft(CraftItemEvent event){
        for (ItemStack item : event.getInventory().getMatrix()){
            for (MinionProperties minionProperties : Core.getInstance().getMinionManager().getMinionProperties().values()){
                if (minionProperties.isItemStack(item)){
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }
}
