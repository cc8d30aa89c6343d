/*
 * Moves minions between live state and a pending-load list as chunks unload and load. On unload,
 * each active minion whose armor stand is in the chunk is saved as a MinionToLoad, holding its
 * identifier, block position, yaw, health, max health, stats, level, owner, chest position and
 * raw additional data. On load, each
 * matching armor stand is rebuilt into a Minion by reflection, announced through MinionLoadEvent
 * and registered as active, and its chest is re-linked a little later. Both handlers move the work
 * onto the main thread when the event is asynchronous.
 */
package me.jet315.minions.listeners;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;
import me.jet315.minions.events.MinionLoadEvent;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.storage.ChestToLoad;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.storage.MinionToLoad;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.inventory.ItemStack;

public class ChunkListeners implements Listener {


    /**
     * Runs at HIGHEST priority and is skipped when the event is already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onChunkLoad(final ChunkLoadEvent event) {

        final Chunk chunk = event.getChunk();

        // A chunk that is missing or no longer loaded has no entities to restore.
        if(chunk == null || !chunk.isLoaded()){
            return;
        }

        // An asynchronous event is handed to the scheduler, so chunkLoad runs on the main server
        // thread on a later tick.
        if (event.isAsynchronous()) {
            Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
                public void run() {
                    chunkLoad(chunk);
                }
            });
        }else{
            chunkLoad(chunk);
        }

    }




    /**
     * Does nothing while no minions are pending. For each minion armor stand, it finds the first
     * pending entry whose stored position lies on that entity and rebuilds it. The break after a
     * match means one stand restores at most one minion.
     */
    public void chunkLoad(Chunk chunk){
        if(Core.getInstance().getMinionManager().getMinionsToLoad().size() > 0){
            for(Entity entity : chunk.getEntities()){
                if(entity.getType() == EntityType.ARMOR_STAND){
                    ArmorStand as = (ArmorStand) entity;
                    if(MinionAPI.isMinion(entity)) {
                        // Iterates a clone, so the matched entry can be removed from the real list
                        // inside the loop without a ConcurrentModificationException.
                        for(MinionToLoad minionToLoad : (ArrayList<MinionToLoad>) Core.getInstance().getMinionManager().getMinionsToLoad().clone()){
                            if(minionToLoad.isLocationOnEntity(entity.getLocation())) {

                                // Both lookups use the minion identifier. The properties give the
                                // health settings and the display item, and the valid-minions map
                                // gives the class to build.
                                MinionProperties minionProperties = Core.getInstance().getMinionManager().getMinionProperties().get(minionToLoad.getIdentifier());
                                Class c = Core.getInstance().getMinionManager().getValidMinions().get(minionToLoad.getIdentifier());
                                Minion loadedMinion = null;
                                try {
                                    // Every minion class must declare a constructor with exactly
                                    // this parameter list. The arguments passed are: owner, health
                                    // enabled, actions per health, health, max health, stats, the wrapped
                                    // armor stand, facing derived from the entity's yaw, display
                                    // item and level.
                                    loadedMinion = (Minion) c.getDeclaredConstructor(Player.class, boolean.class, int.class, int.class, int.class, int.class, MinionEntity.class, MinionFace.class, ItemStack.class,int.class)
                                            .newInstance(minionToLoad.getPlayer(), minionProperties.isHealthEnabled(), minionProperties.getActionsPerHealth(), minionToLoad.getHealth(),minionToLoad.getMaxHealth(),minionToLoad.getStats(), new MinionEntity(as), Utils.getDirection(entity.getLocation().getYaw()), minionProperties.getDisplayItem(),minionToLoad.getLevel());
                                } catch (InstantiationException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                }
                                // When construction fails, the error is logged and the entry stays
                                // pending, so a later chunk load can try it again.
                                if(loadedMinion == null){
                                    System.out.println("Minions > An error has occurred while trying to load " + minionToLoad.getPlayer().getName() + " Minion (Reference for Dev - MinionObject null)");
                                    continue;
                                }
                                loadedMinion.setRawBase64(minionToLoad.getBase64AdditionalData());
                                MinionLoadEvent minionLoadEvent = new MinionLoadEvent(minionToLoad.getPlayer(),loadedMinion);
                                Core.getInstance().getServer().getPluginManager().callEvent(minionLoadEvent);
                                // A cancelled load event skips this stand, and the entry stays
                                // in the pending list.
                                if(minionLoadEvent.isCancelled()){
                                    break;
                                }
                                // onLoad runs before the minion is registered as active.
                                loadedMinion.onLoad();
                                Core.getInstance().getMinionManager().addMinionToActiveMinions(loadedMinion);

                                // An effectively final copy, so the anonymous Runnable can capture
                                // it.
                                final Minion finalLoadedMinion = loadedMinion;

                                // Re-attach the linked chest shortly after the minion has loaded
                                Bukkit.getScheduler().runTaskLater(Core.getInstance(), new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs 10 ticks later, and only when the entry recorded a
                                        // chest. If the chest's chunk is not loaded, the minion
                                        // keeps whatever chest state its constructor left.
                                        if(minionToLoad.getChestToLoad().isChestToLoad()){

                                            Location location = minionToLoad.getChestToLoad().getChest().getLocation();
                                            if(!location.getChunk().isLoaded()){
                                                return;
                                            }

                                            if(location != null) {
                                                Block block = location.getBlock();
                                                // A chest or a trapped chest at the stored spot is
                                                // re-attached. Any other block clears the link.
                                                if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
                                                    finalLoadedMinion.getMinion().setAttachedChest((Chest) block.getState());
                                                } else {
                                                    finalLoadedMinion.getMinion().setAttachedChest(null);
                                                }
                                            }else{
                                                finalLoadedMinion.getMinion().setAttachedChest(null);
                                            }


                                        }
                                    }
                                },10L);




                                // The entry is removed after the delayed task is scheduled. That
                                // task still holds its own reference to the entry.
                                Core.getInstance().getMinionManager().getMinionsToLoad().remove(minionToLoad);


                                // Adds the minion to the owner's list and raises the count,
                                // mirroring the removal and decrement in chunkUnLoad.
                                MinionPlayer minionPlayer = Core.getInstance().getMinionManager().getMinionPlayer(minionToLoad.getPlayer());
                                minionPlayer.getPlayersMinions().add(loadedMinion);
                                minionPlayer.setTotalMinions(minionPlayer.getTotalMinions()+1);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }



    /**
     * Runs at MONITOR priority, after other listeners, and is skipped when the event is cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkDeSpawn(final ChunkUnloadEvent e) {
        // The same main-thread handoff as chunk loading, with the event object captured for the
        // task.
        if (e.isAsynchronous()) {
            Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
                public void run() {
                    chunkUnLoad(e);
                }
            });
        }else{
            chunkUnLoad(e);
        }
    }

    /**
     * For each active minion whose armor stand is in the unloading chunk, it saves state and
     * removes the minion from the active map.
     */
    public void chunkUnLoad(ChunkUnloadEvent event) {
        for(Entity entity : event.getChunk().getEntities()){
            if(entity.getType() == EntityType.ARMOR_STAND){
                ArmorStand as = (ArmorStand) entity;
                if(MinionAPI.isMinion(entity)) {
                    // Iterates a clone of the active list, so minions can be removed from the live
                    // collections during the loop.
                    for(Minion minion : (ArrayList<Minion>) Core.getInstance().getMinionManager().getAllActiveMinions().clone()){
                        if(minion.getMinion().getArmorStand().equals(as)){
                            minion.onUnload();
                            // Only minions with an online owner are queued for reloading and
                            // removed from the owner's list and count. Every matched minion is
                            // still dropped from the active map and saved.
                            if(minion.getPlayer().isOnline()){
                                ChestToLoad chestToLoad;
                                if(minion.getMinion().hasMinionGotAttachedChest()){
                                    // The attached chest is kept as a world and block coordinates.
                                    // A minion with no chest gets a null world at 0,0,0. chunkLoad
                                    // checks isChestToLoad before using it.
                                    chestToLoad = new ChestToLoad(minion.getMinion().getAttachedChest().getWorld(), minion.getMinion().getAttachedChest().getX(), minion.getMinion().getAttachedChest().getY(), minion.getMinion().getAttachedChest().getZ());
                                }else{
                                    chestToLoad = new ChestToLoad(null,0,0,0);
                                }
                                // Stores the position as block coordinates and the yaw cast to
                                // int, so a yaw of 93.7 is stored as 93.
                                Core.getInstance().getMinionManager().getMinionsToLoad().add(new MinionToLoad(minion.getIdentifier(),as.getWorld(),as.getLocation().getBlockX(),as.getLocation().getBlockY(),as.getLocation().getBlockZ(),(int)as.getLocation().getYaw(),minion.getHealth(),minion.getMaxHealth(),minion.getPlayer(),chestToLoad,minion.getStats(),minion.getLevel(),minion.getRawBase64()));
                                MinionPlayer minionPlayer = Core.getInstance().getMinionManager().getMinionPlayer(minion.getPlayer());
                                minionPlayer.getPlayersMinions().remove(minion);
                                minionPlayer.setTotalMinions(minionPlayer.getTotalMinions()-1);
                            }
                            // The minion is removed from its identifier's active list, and its
                            // health and stats are written to the owner's file on every unload.
                            Core.getInstance().getMinionManager().getActiveMinions().get(minion.getIdentifier()).remove(minion);
                            Core.getInstance().getPlayers().updateMinionsHealthAndStatsInFile(minion.getPlayer(),minion);
                        }
                    }
                }
            }
        }
    }


}
