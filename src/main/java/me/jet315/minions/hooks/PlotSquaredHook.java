/*
 * Grants build rights only inside an owned plot where the player is listed as an owner or as
 * trusted. Any location outside an owned plot is refused.
 */
package me.jet315.minions.hooks;

import com.intellectualcrafters.plot.object.Plot;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlotSquaredHook implements ProtectionPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        // Builds PlotSquared's own location from the world name and the block coordinates, so the
        // fractional part of the position is dropped.
        com.intellectualcrafters.plot.object.Location psloc = new com.intellectualcrafters.plot.object.Location(location.getWorld().getName(),location.getBlockX(),location.getBlockY(),location.getBlockZ());
        Plot plot = psloc.getOwnedPlot();

        if(plot != null){
            // Owners are checked before trusted players, and a match in either list returns at
            // once.
            for(UUID uuid : plot.getOwners()){
                if(uuid.equals(p.getUniqueId())){
                    return true;
                }
            }
            for(UUID uuid : plot.getTrusted()){
                if(uuid.equals(p.getUniqueId())){
                    return true;
                }
            }
        }
        return false;
    }
}
