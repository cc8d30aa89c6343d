/*
 * Protection hook for Factions builds that select it: canBuild looks up the faction claiming the
 * location's chunk. It allows the player only if their UUID matches a member of that faction.
 */
package me.jet315.minions.hooks;

import com.massivecraft.factions.Board;
import com.massivecraft.factions.FLocation;
import com.massivecraft.factions.FPlayer;
import com.massivecraft.factions.Faction;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FactionUUIDHook implements ProtectionPluginHook {

    public FactionUUIDHook() {
    }

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player player, Location location) {

        Faction faction = Board.getInstance().getFactionAt(new FLocation(location));
        if (faction != null){
            boolean found = false;
            // Members whose getPlayer() returns null are skipped, so only members that resolve to
            // a Player are compared; the loop stops at the first match.
            for(FPlayer fPlayer : faction.getFPlayers()){
                if(fPlayer != null)
                    if(fPlayer.getPlayer() != null)
                        if(fPlayer.getPlayer().getUniqueId().equals(player.getUniqueId())){
                            found = true;
                            break;
                        }
            }
            return found;
        }

        return false;
    }



}
