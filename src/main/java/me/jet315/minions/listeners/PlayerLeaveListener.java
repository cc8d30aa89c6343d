/*
 * Undoes a player's session on quit. It drops their pending minion loads and writes their minions'
 * current health and stats to file. It also takes those minions out of the active list and removes
 * the player's MinionPlayer and any pending rename.
 */
package me.jet315.minions.listeners;

import java.util.ArrayList;

import me.jet315.minions.Core;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.MinionToLoad;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerLeaveListener implements Listener {

    @EventHandler
    public void onLeave(PlayerQuitEvent event){

        //Remove any stored 'load minion' if the player has left.
        for(MinionToLoad toLoad : (ArrayList<MinionToLoad>) Core.getInstance().getMinionManager().getMinionsToLoad().clone()){
            if(toLoad.getPlayer().getUniqueId().equals(event.getPlayer().getUniqueId())){
                Core.getInstance().getMinionManager().getMinionsToLoad().remove(toLoad);
            }
        }
        MinionPlayer minionPlayer = Core.getInstance().getMinionManager().getMinionPlayer(event.getPlayer());
        // With no MinionPlayer registered for this player, nothing is saved and no rename entry is
        // cleared.
        if(minionPlayer != null) {

            for(Minion minion : minionPlayer.getPlayersMinions())
                minion.onUnload();
            // Health and stats are written to file before the minions leave the active list.
            Core.getInstance().getPlayers().updateMinionsHealthAndStatsInFile(event.getPlayer(),minionPlayer.getPlayersMinions());
            for(Minion minion : minionPlayer.getPlayersMinions()){
                //Removes their minions from the active minions
                Core.getInstance().getMinionManager().removeMinionFromActiveMinions(minion);
            }
            Core.getInstance().getMinionManager().removeMinionPlayer(minionPlayer);
            if(Core.getInstance().getMinionManager().getMinionsToRename().containsKey(event.getPlayer())){
                Core.getInstance().getMinionManager().getMinionsToRename().remove(event.getPlayer());
            }
        }
    }
}
