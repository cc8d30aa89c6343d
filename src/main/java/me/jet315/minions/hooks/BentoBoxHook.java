/*
 * Protection hook and listener for BentoBox. canBuild allows a location only when it lies on an
 * island whose PLACE_BLOCKS flag permits the player's user. Island deletion, team kicks and team
 * leaves all pass the affected player's UUID and the island to deletePlayerMinionFromIsland. That
 * method removes the player's minions standing on that island.
 */
package me.jet315.minions.hooks;

import java.util.UUID;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import world.bentobox.bentobox.BentoBox;
import world.bentobox.bentobox.api.events.island.IslandEvent;
import world.bentobox.bentobox.api.events.team.TeamEvent;
import world.bentobox.bentobox.database.objects.Island;
import world.bentobox.bentobox.lists.Flags;

public class BentoBoxHook implements ProtectionPluginHook, Listener {


    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player player, Location location) {
        // Outside any island the Optional is empty and orElse yields false, so unclaimed ground is
        // refused.
        if(BentoBox.getInstance().getIslands().getIslandAt(location).map(island -> island.isAllowed(BentoBox.getInstance().getPlayers().getUser(player.getUniqueId()), Flags.PLACE_BLOCKS)).orElse(false))
            return true;
        else
            return false;
    }

    @EventHandler
    private void onIslandDelete(IslandEvent.IslandDeleteEvent e) {
        deletePlayerMinionFromIsland(e.getPlayerUUID(), e.getIsland());
    }

    @EventHandler
    private void onTeamKick(TeamEvent.TeamKickEvent e) {
        deletePlayerMinionFromIsland(e.getPlayerUUID(), e.getIsland());
    }

    @EventHandler
    private void onTeamLeave(TeamEvent.TeamLeaveEvent e) {
        deletePlayerMinionFromIsland(e.getPlayerUUID(), e.getIsland());
    }


    /**
     * Works through each stored minion location for the UUID and acts only on those inside the
     * island; the int casts truncate toward zero, so x = -3.7 is tested as -3.
     */
    private void deletePlayerMinionFromIsland(UUID uuid, Island island){
        for(Location location : Core.getInstance().getPlayers().getMinionLocationsFromUUID(uuid)){
            if(island.inIslandSpace((int) location.getX(), (int) location.getZ())){
                // The config record is removed before the entity is searched for, so it goes even
                // when no entity is found.
                Core.getInstance().getPlayers().deleteMinionFromConfig(location);

                boolean chunkLoadedBefore = true;
                // Loads an unloaded chunk so getNearbyEntities can see the armor stand, and
                // remembers this so the chunk is unloaded again at the end.
                if(!location.getChunk().isLoaded()){
                    chunkLoadedBefore = false;
                    location.getChunk().load();
                }

                Entity toDelete = null;
                // Searches a box one block out from the location; if several minions are in range,
                // the last one iterated is the one removed.
                for (Entity entity : location.getWorld().getNearbyEntities(location,1,1,1)) {
                    if(MinionAPI.isMinion(entity)){
                        toDelete = entity;
                    }
                }

                if(MinionAPI.getMinion(toDelete) != null) {
                    Minion minion = MinionAPI.getMinion(toDelete);
                    Core.getInstance().getMinionManager().removeMinionFromActiveMinions(minion);
                    MinionPlayer mPlayer = Core.getInstance().getMinionManager().getMinionPlayer(minion.getPlayer());
                    // Lowers the owner's minion count by one to match the entity being removed.
                    mPlayer.setTotalMinions(mPlayer.getTotalMinions() - 1);
                }

                if(toDelete != null) {
                    Core.getInstance().getPlayers().removeMinionUUIDFromConfig(toDelete.getUniqueId());
                    toDelete.remove();
                }
                if(!chunkLoadedBefore)
                    location.getChunk().unload();

            }

        }

    }







}
