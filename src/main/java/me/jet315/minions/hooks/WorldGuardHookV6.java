/*
 * Delegates build checks to WorldGuard's plugin-level canBuild. The plugin is looked up by name
 * and cast on each call. Both overloads end in the same block-based check.
 */
package me.jet315.minions.hooks;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardHookV6 implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return WorldGuardPlugin.inst();
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        // The location is reduced to its block, so this overload calls WorldGuard exactly as the
        // block overload does.
        return ((WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard")).canBuild(p, location.getBlock());
    }

    @Override
    public boolean canBuild(Player p, Block block) {
        return ((WorldGuardPlugin) Bukkit.getPluginManager().getPlugin("WorldGuard")).canBuild(p, block);

    }
}
