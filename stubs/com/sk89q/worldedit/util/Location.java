/* Stand-in for the WorldEdit API, written for this project's tests and runner: a position in a world.
 * It keeps the Bukkit location it was adapted from (SI toBukkit). */
package com.sk89q.worldedit.util;

public class Location {

    private final org.bukkit.Location bukkit;

    /**
     * SI: built by BukkitAdapter.adapt.
     */
    public Location(org.bukkit.Location bukkit) {
        this.bukkit = bukkit.clone();
    }

    public double getX() {
        return bukkit.getX();
    }

    public double getY() {
        return bukkit.getY();
    }

    public double getZ() {
        return bukkit.getZ();
    }

    /**
     * SI: the Bukkit location again.
     */
    public org.bukkit.Location toBukkit() {
        return bukkit.clone();
    }
}
