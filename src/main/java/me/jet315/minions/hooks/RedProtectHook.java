/*
 * Delegates build checks to RedProtect. The region found at the location decides whether the
 * player may build there, and the RedProtect instance is exposed as the hook.
 */
package me.jet315.minions.hooks;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RedProtectHook implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return RedProtect.get();
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        return RedProtect.get().getAPI().getRegion(location).canBuild(p);
    }
}
