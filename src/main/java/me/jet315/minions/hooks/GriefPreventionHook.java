/*
 * Protection hook for GriefPrevention: allowBuild returns null when building is permitted and a
 * denial message otherwise, so canBuild is true only on a null result.
 */
package me.jet315.minions.hooks;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GriefPreventionHook implements ProtectionPluginHook {

    public GriefPreventionHook(){
    }


    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player player, Location location) {
        return GriefPrevention.instance.allowBuild(player, location) == null;
    }



}
