/*
 * Delegates build checks to RedProtect. The region found at the location decides whether the
 * player may build there; outside every region (no region found) RedProtect guards nothing. The
 * RedProtect instance is exposed as the hook.
 */
package me.jet315.minions.hooks;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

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
        Region region = RedProtect.get().getAPI().getRegion(location);
        return region == null || region.canBuild(p);
    }
}
