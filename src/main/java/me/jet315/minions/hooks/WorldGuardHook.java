/*
 * Delegates build checks to the WorldGuard 7 region query. The location is adapted to WorldEdit's
 * form and the BUILD state is tested for the wrapped player, so region membership decides.
 */
package me.jet315.minions.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardHook implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return WorldGuardPlugin.inst();
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        LocalPlayer localPlayer = WorldGuardPlugin.inst().wrapPlayer(p);
        RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
        return query.testState(BukkitAdapter.adapt(location), localPlayer, Flags.BUILD);
    }
}
