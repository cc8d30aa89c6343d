/* Stand-in for the IslandWorld plugin, written for this project's tests and runner. It holds the islands a
 * test adds (SI addIsland: the owner is an owner of the area, helpers are its members).
 * Install: server.installPlugin(new IslandWorld(), "IslandWorld"). */
package pl.islandworld;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.Area;

public class IslandWorld extends JavaPlugin {

    private static IslandWorld instance;
    private final List<Area> islands = new ArrayList<>();

    public IslandWorld() {
        instance = this;
    }

    public static IslandWorld getInstance() {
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
