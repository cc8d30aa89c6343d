/* Stand-in for the ASkyBlock API, written for this project's tests and runner: an island, a square of
 * protected columns around its center (its island space is the same square here). */
package com.wasteofplastic.askyblock;

import org.bukkit.Location;

import standin.plugins.Area;

public class Island extends Area {

    private final Location center;
    private final int protectionSize;

    public Island(Location center, int protectionSize) {
        super(center.getWorld(), center.getBlockX() - protectionSize / 2, center.getBlockZ() - protectionSize / 2,
                center.getBlockX() - protectionSize / 2 + protectionSize - 1, center.getBlockZ() - protectionSize / 2 + protectionSize - 1);
        this.center = center.clone();
        this.protectionSize = protectionSize;
    }

    public int getMinProtectedX() {
        return getMinX();
    }

    public int getMinProtectedZ() {
        return getMinZ();
    }

    public int getProtectionSize() {
        return protectionSize;
    }

    public boolean inIslandSpace(int x, int z) {
        return contains(x, z);
    }

    public Location getCenter() {
        return center.clone();
    }
}
