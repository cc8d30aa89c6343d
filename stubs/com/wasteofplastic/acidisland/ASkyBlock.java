/* Stand-in for the AcidIsland plugin, written for this project's tests and runner. It holds the island
 * world (SI setIslandWorld) and the islands a test adds (SI addIsland, owners and members on the area).
 * Install: server.installPlugin(new com.wasteofplastic.acidisland.ASkyBlock(), "AcidIsland"). */
package com.wasteofplastic.acidisland;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.Area;

public class ASkyBlock extends JavaPlugin {

    private static ASkyBlock plugin;
    final List<Area> islands = new ArrayList<>();
    World islandWorld;

    public ASkyBlock() {
        plugin = this;
    }

    public static ASkyBlock getPlugin() {
        return plugin;
    }

    /**
     * SI
     */
    public void setIslandWorld(World world) {
        islandWorld = world;
    }

    /**
     * SI: an island over the columns between the two corners.
     */
    public Area addIsland(World world, int x1, int z1, int x2, int z2) {
        Area island = new Area(world, x1, z1, x2, z2);
        islands.add(island);
        return island;
    }
}
