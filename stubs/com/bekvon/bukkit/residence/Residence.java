/* Stand-in for the Residence plugin, written for this project's tests and runner. It holds the residences
 * a test adds (SI addResidence, owners and members on the area); see FlagPermissions for what it answers.
 * Install: server.installPlugin(new Residence(), "Residence"). */
package com.bekvon.bukkit.residence;

import java.util.ArrayList;
import java.util.List;

import com.bekvon.bukkit.residence.protection.FlagPermissions;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.Area;

public class Residence extends JavaPlugin {

    private static Residence instance;
    private final List<Area> residences = new ArrayList<>();

    public Residence() {
        instance = this;
    }

    public static Residence getInstance() {
        return instance;
    }

    public Residence getPlugin() {
        return this;
    }

    /**
     * The permissions of the residence at the location, or the world's outside residences.
     */
    public FlagPermissions getPermsByLocForPlayer(Location location, Player player) {
        return new FlagPermissions(Area.find(residences, location));
    }

    /**
     * SI: a cuboid residence between the two corners.
     */
    public Area addResidence(World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        Area residence = new Area(world, x1, y1, z1, x2, y2, z2);
        residences.add(residence);
        return residence;
    }
}
