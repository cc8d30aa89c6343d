/* Stand-in for the Bukkit API, written for this project's tests and runner: a 16x16 column of a World. */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    /** SI: chunks are made (once each) by World.getChunkAt. */
    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }

    public Block getBlock(int bx, int by, int bz) {
        return world.getBlockAt((x << 4) + bx, by, (z << 4) + bz);
    }

    public boolean isLoaded() {
        return world.isChunkLoaded(x, z);
    }

    public boolean load() {
        world.loadChunk(x, z);
        return true;
    }

    /**
     * The generate flag is ignored and true is always returned, while Bukkit's load(false) leaves
     * a missing chunk ungenerated and returns false.
     */
    public boolean load(boolean generate) {
        return load();
    }

    public boolean unload() {
        return world.unloadChunk(x, z);
    }

    public Entity[] getEntities() {
        return world.getEntitiesInChunk(x, z).toArray(new Entity[0]);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chunk other && other.world == world && other.x == x && other.z == z;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * world.hashCode() + x) + z;
    }

    @Override
    public String toString() {
        return "Chunk{world=" + world.getName() + ",x=" + x + ",z=" + z + "}";
    }
}
