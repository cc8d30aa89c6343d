/* Stand-in for the FactionsUUID API, written for this project's tests and runner: a chunk of a world. */
package com.massivecraft.factions;

import java.util.Objects;

import org.bukkit.Location;

public class FLocation {

    private final String worldName;
    private final int x;
    private final int z;

    public FLocation(Location location) {
        this(location.getWorld().getName(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public FLocation(String worldName, int x, int z) {
        this.worldName = worldName;
        this.x = x;
        this.z = z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FLocation && ((FLocation) o).worldName.equals(worldName) && ((FLocation) o).x == x && ((FLocation) o).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, z);
    }
}
