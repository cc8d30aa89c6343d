/*
 * Finishes a rename started from the minion menu: the player's next chat message is not shown
 * and becomes the minion's name, with & colour codes and the usual name placeholders.
 */
package me.jet315.minions.listeners;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event){
        final Player player = event.getPlayer();
        if(!Core.getInstance().getMinionManager().getMinionsToRename().containsKey(player)) return;
        event.setCancelled(true);
        final String name = ChatColor.translateAlternateColorCodes('&', event.getMessage());
        // Chat arrives off the main thread on a real server, so the rename runs on the next tick.
        Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                Minion minion = Core.getInstance().getMinionManager().getMinionsToRename().remove(player);
                // The minion may have been picked up in the meantime.
                if(minion == null || minion.getMinion().getArmorStand() == null || minion.getMinion().getArmorStand().isDead()) return;
                minion.setMinionName(name);
            }
        });
    }
}
