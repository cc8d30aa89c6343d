/*
 * Asks Towny's permission cache whether the player may build at the location, passing the
 * block's current type as the material, as Towny does for its own build checks.
 */
package me.jet315.minions.hooks;

import com.palmergames.bukkit.towny.object.TownyPermission;
import com.palmergames.bukkit.towny.utils.PlayerCacheUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TownyHook implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return (JavaPlugin) Bukkit.getPluginManager().getPlugin("Towny");
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        return PlayerCacheUtil.getCachePermission(p, location, location.getBlock().getType(), TownyPermission.ActionType.BUILD);
    }
}
