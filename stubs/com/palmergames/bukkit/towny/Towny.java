/* Stand-in for the Towny plugin, written for this project's tests and runner. It holds the towns a test
 * adds (SI addTown: mayor as owner, residents as members); see PlayerCacheUtil for what it answers.
 * Install: server.installPlugin(new Towny(), "Towny"). */
package com.palmergames.bukkit.towny;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.Area;

public class Towny extends JavaPlugin {

    private static Towny plugin;
    private final List<Area> towns = new ArrayList<>();

    public Towny() {
        plugin = this;
    }

    public static Towny getPlugin() {
        return plugin;
    }

    /**
     * SI: claims the columns between the two corners for a new town.
     */
    public Area addTown(World world, int x1, int z1, int x2, int z2) {
        Area town = new Area(world, x1, z1, x2, z2);
        towns.add(town);
        return town;
    }

    /**
     * SI: the towns added so far.
     */
    public List<Area> getTowns() {
        return towns;
    }
}
