/* Stand-in for the SkyBlockEarth / FabledSkyBlock plugin, written for this project's tests and runner. It
 * holds the islands a test adds (SI addIsland, owners and members on the area).
 * Install: server.installPlugin(new SkyBlock(), "FabledSkyBlock"), or (..., "SkyBlock", "goodandevil"). */
package com.songoda.skyblock;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.Area;

public class SkyBlock extends JavaPlugin {

    private static SkyBlock instance;
    private final List<Area> islands = new ArrayList<>();

    public SkyBlock() {
        instance = this;
    }

    public static SkyBlock getInstance() {
        return instance;
    }

    /**
     * SI: an island over the columns between the two corners.
     */
    public Area addIsland(World world, int x1, int z1, int x2, int z2) {
        Area island = new Area(world, x1, z1, x2, z2);
        islands.add(island);
        return island;
    }

    /**
     * SI
     */
    public List<Area> getIslands() {
        return islands;
    }
}
