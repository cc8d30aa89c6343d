/* Stand-in for the PlotSquared (legacy v3/v4) plugin, written for this project's tests and runner. It holds
 * the plots a test adds (SI addPlot, then Plot.addOwner / addTrusted); a plot with no owner is unowned.
 * Install: server.installPlugin(new BukkitMain(), "PlotSquared"). */
package com.plotsquared.bukkit;

import java.util.ArrayList;
import java.util.List;

import com.intellectualcrafters.plot.object.Plot;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitMain extends JavaPlugin {

    private static BukkitMain plugin;
    private final List<Plot> plots = new ArrayList<>();

    public BukkitMain() {
        plugin = this;
    }

    /**
     * SI
     */
    public static BukkitMain get() {
        return plugin;
    }

    /**
     * SI: a plot over the columns between the two corners.
     */
    public Plot addPlot(World world, int x1, int z1, int x2, int z2) {
        Plot plot = new Plot(world, x1, z1, x2, z2);
        plots.add(plot);
        return plot;
    }

    /**
     * SI
     */
    public List<Plot> getPlots() {
        return plots;
    }
}
