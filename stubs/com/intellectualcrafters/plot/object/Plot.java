/* Stand-in for the PlotSquared (legacy) API, written for this project's tests and runner: a plot, its owners
 * and its trusted players. */
package com.intellectualcrafters.plot.object;

import java.util.Set;
import java.util.UUID;

import org.bukkit.World;

import standin.plugins.Area;

public class Plot extends Area {

    /**
     * SI: built by BukkitMain.addPlot.
     */
    public Plot(World world, int x1, int z1, int x2, int z2) {
        super(world, x1, z1, x2, z2);
    }

    public Set<UUID> getTrusted() {
        return getMembers();
    }

    public boolean addTrusted(UUID uuid) {
        return getMembers().add(uuid);
    }
}
