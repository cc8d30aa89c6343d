/* Stand-in for the MassiveCore Factions API, written for this project's tests and runner: a position, compared here by world and chunk. */
package com.massivecraft.massivecore.ps;

import java.util.Objects;

import org.bukkit.Chunk;
import org.bukkit.block.Block;

public final class PS {

    private final String world;
    private final int chunkX;
    private final int chunkZ;

    private PS(String world, int chunkX, int chunkZ) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public static PS valueOf(Block block) {
        return new PS(block.getWorld().getName(), block.getX() >> 4, block.getZ() >> 4);
    }

    public static PS valueOf(Chunk chunk) {
        return new PS(chunk.getWorld().getName(), chunk.getX(), chunk.getZ());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PS && ((PS) o).world.equals(world) && ((PS) o).chunkX == chunkX && ((PS) o).chunkZ == chunkZ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, chunkX, chunkZ);
    }
}
