/*
 * Completes and guards chest links for minions. Any interaction with a chest by a player found in
 * the minion manager's pending player-to-minion map is checked for block access and distance, then
 * stored on the minion, saved and removed from the map. Breaking a chest unlinks it from each
 * active minion whose chest chunk is loaded and whose stored chest has the same world and
 * coordinates.
 */
package me.jet315.minions.listeners;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;

import org.bukkit.block.Chest;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestListeners implements Listener {

    @EventHandler
    public void chestClick(PlayerInteractEvent event){
        if (event.getClickedBlock() != null && event.getClickedBlock().getState() instanceof Chest){
            // Only players in the pending-link map are handled; every other chest interaction
            // passes through untouched.
            if (Core.getInstance().getMinionManager().getMinionsToChest().containsKey(event.getPlayer())){
                // A refused chest leaves the player pending, so another chest can be tried until
                // the link timeout clears the entry.
                if (!Core.getInstance().getHooks().canUseBlock(event.getPlayer(), event.getClickedBlock())){
                    event.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getNoPermission());
                    return;
                }
                // Cancelled so the chest does not open while it is being linked.
                event.setCancelled(true);
                Minion minion = Core.getInstance().getMinionManager().getMinionsToChest().get(event.getPlayer());

                final int range = Core.getInstance().getProperties().getMaximumChestDistanceFromMinion();
                // A configured range of -1 turns the distance check off.
                if (range != -1){
                    // A minion in another world has no measurable distance, so the message shows
                    // UNKNOWN instead of a number.
                    if (minion.getMinion().getArmorStand().getWorld() != event.getClickedBlock().getWorld()){
                        event.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getMinionChestToFar()
                                .replaceAll("%RANGEPLACED%","UNKNOWN")
                                .replaceAll("%REQUIREDRANGE%",String.valueOf(Core.getInstance().getProperties().getMaximumChestDistanceFromMinion()))
                        );
                        return;
                    }
                    // The distance is cut down to whole blocks before comparing, so with a range
                    // of 10 a chest 9.8 blocks away (9) links, while one 10.2 blocks away (10) is
                    // refused.
                    int distance = (int) minion.getMinion().getArmorStand().getLocation().distance(event.getClickedBlock().getLocation());
                    if (distance >= range){
                        event.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getMinionChestToFar()
                                .replaceAll("%RANGEPLACED%",String.valueOf(distance))
                                .replaceAll("%REQUIREDRANGE%",String.valueOf(Core.getInstance().getProperties().getMaximumChestDistanceFromMinion()))
                        );
                        return;
                    }
                }
                event.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getLinkAChestSuccess());
                Chest state = (Chest) event.getClickedBlock().getState();
                minion.getMinion().setAttachedChest(state);
                Core.getInstance().getPlayers().updateChestOrLevelToFile(minion.getPlayer(), minion);
                // Removing the entry ends link mode, so the scheduled timeout later finds nothing
                // and sends no failure message.
                Core.getInstance().getMinionManager().getMinionsToChest().remove(event.getPlayer());
            }
        }

    }

    @EventHandler
    public void chestBreak(BlockBreakEvent event){
        if (event.getBlock().getState() instanceof Chest){
            for (Minion minion : Core.getInstance().getMinionManager().getAllActiveMinions()){
                if (!minion.getMinion().isChestChunkLoaded()){
                    continue;
                }
                Chest c = minion.getMinion().getAttachedChest();
                // World names are compared ignoring case, then block coordinates; a chest linked
                // to several minions unlinks each one, with one message per minion.
                if (c != null && event.getBlock().getWorld().getName().equalsIgnoreCase(c.getBlock().getWorld().getName())){
                    if (event.getBlock().getX() == c.getX()
                            && event.getBlock().getY() == c.getY()
                            && event.getBlock().getZ() == c.getZ()){
                        minion.getMinion().setAttachedChest(null);
                        event.getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getLinkChestBroken());
                        Core.getInstance().getPlayers().updateChestOrLevelToFile(minion.getPlayer(), minion);
                    }
                }
            }
        }
    }



}
