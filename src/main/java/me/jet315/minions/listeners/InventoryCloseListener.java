/*
 * Forgets the minion menu a player had open once they close one of the plugin's menus. Every
 * click handler reads the entry before it closes the menu, and the menus opened next (skins,
 * back) record a fresh entry.
 */
package me.jet315.minions.listeners;

import me.jet315.minions.Core;
import me.jet315.minions.storage.gui.InventorySettings;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryCloseListener implements Listener {

    @EventHandler
    public void onClose(InventoryCloseEvent event){
        // Only the plugin's menus count, matched by title as InventoryClickListener does, so
        // closing the player's own inventory view keeps a just recorded entry.
        for(InventorySettings settings : Core.getInstance().getGuiManager().getInventorySettings()){
            if(event.getView().getTitle().equals(settings.getDisplayName())){
                Core.getInstance().getGuiManager().getPreviousInventorySetting().remove(event.getPlayer());
                return;
            }
        }
    }
}
