/* Stand-in for the ASkyBlock plugin, written for this project's tests and runner. It holds the island
 * and nether worlds (SI setIslandWorld, setNetherWorld) and the islands a test adds (SI addIsland; the
 * owner and team are the island's owners and members); SI deleteIsland fires IslandPreDeleteEvent first.
 * Install: server.installPlugin(new ASkyBlock(), "ASkyBlock"). */
package com.wasteofplastic.askyblock;

import java.util.ArrayList;
import java.util.List;

import com.wasteofplastic.askyblock.events.IslandPreDeleteEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class ASkyBlock extends JavaPlugin {

    private static ASkyBlock plugin;
    private final List<Island> islands = new ArrayList<>();
    World islandWorld;
    World netherWorld;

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
     * SI
     */
    public void setNetherWorld(World world) {
        netherWorld = world;
    }

    /**
     * SI: an island of protectionSize blocks square around the center.
     */
    public Island addIsland(Location center, int protectionSize) {
        Island island = new Island(center, protectionSize);
        islands.add(island);
        return island;
    }

    /**
     * SI: fires IslandPreDeleteEvent for the island's first owner, then removes the island.
     */
    public void deleteIsland(Island island) {
        Bukkit.getPluginManager().callEvent(new IslandPreDeleteEvent(island.getOwners().stream().findFirst().orElse(null), island));
        islands.remove(island);
    }

    /**
     * SI
     */
    public List<Island> getIslands() {
        return islands;
    }
}
