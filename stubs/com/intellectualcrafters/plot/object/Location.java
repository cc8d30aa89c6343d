/* Stand-in for the PlotSquared (legacy) API, written for this project's tests and runner: a block position. */
package com.intellectualcrafters.plot.object;

import com.plotsquared.bukkit.BukkitMain;

public class Location {

    private final String world;
    private final int x;
    private final int y;
    private final int z;

    public Location(String world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * The plot here when it has an owner, else null.
     */
    public Plot getOwnedPlot() {
        for (Plot plot : BukkitMain.get().getPlots())
            if (plot.getWorld().getName().equals(world) && plot.contains(x, z) && !plot.getOwners().isEmpty())
                return plot;
        return null;
    }
}
