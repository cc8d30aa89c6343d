/*
 * Protection hook for IslandWorld: canBuild defers to canBuildOnLocation. Its third argument says
 * whether the player, looked up by name, is helping on an island.
 */
package me.jet315.minions.hooks;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import pl.islandworld.api.IslandWorldApi;

public class IslandWorldHook implements ProtectionPluginHook {

    public IslandWorldHook(){

    }

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player player, Location location) {
        return IslandWorldApi.canBuildOnLocation(player,location,IslandWorldApi.isHelpingIsland(player.getName()));
    }


}
