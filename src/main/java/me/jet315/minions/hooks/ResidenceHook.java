/*
 * Delegates build checks to Residence. It fetches the permission set that applies to this player
 * at the location, then tests the build flag on it, passing true as playerHas's last argument.
 */
package me.jet315.minions.hooks;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.containers.Flags;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ResidenceHook implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return Residence.getInstance().getPlugin();
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        return Residence.getInstance().getPermsByLocForPlayer(location, p).playerHas(p, Flags.build, true);
    }
}
