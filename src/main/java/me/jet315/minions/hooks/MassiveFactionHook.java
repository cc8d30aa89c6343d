/*
 * Decides build permission from the faction that owns the block at a location. canBuild allows the
 * action only when the player is a member of that faction, and allows it when no faction is found
 * there.
 */
package me.jet315.minions.hooks;

import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.Faction;
import com.massivecraft.factions.entity.MPlayer;
import com.massivecraft.massivecore.ps.PS;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class MassiveFactionHook implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        // PS.valueOf turns the Bukkit block into the position form the faction board is indexed
        // by.
        Faction faction = BoardColl.get().getFactionAt(PS.valueOf(location.getBlock()));

        if(faction != null){
            boolean isPlayerInFaction = false;
            // Members are matched by UUID, and the scan stops at the first match.
            for(MPlayer mPlayer : faction.getMPlayers()){
                if(mPlayer.getUuid().equals(p.getUniqueId())){
                    isPlayerInFaction = true;
                    break;
                }
            }
            if(!isPlayerInFaction){
                return false;
            }else{
                return true;
            }
        }
        return true;
    }
}
