/*
 * Asks the skyblock plugin's island manager whether the player holds the "Place" permission at the
 * location, and returns that answer as the build permission.
 */
package me.jet315.minions.hooks;

import com.songoda.skyblock.api.SkyBlockAPI;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SkyBlockEarthHook implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        return SkyBlockAPI.getIslandManager().hasPermission(p, location, "Place");
    }
}
