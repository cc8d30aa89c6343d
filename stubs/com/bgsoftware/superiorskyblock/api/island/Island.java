/* Stand-in for the SuperiorSkyblock2 API, written for this project's tests and runner: an island (an interface in the real API). Its owners and
 * members hold every permission; it counts the blocks placed and broken on it by kind. */
package com.bgsoftware.superiorskyblock.api.island;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bgsoftware.superiorskyblock.api.key.Key;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;

import standin.plugins.Area;

public class Island extends Area {

    private final Map<Key, Integer> blockCounts = new HashMap<>();

    /**
     * SI: built by SuperiorSkyblockPlugin.createIsland.
     */
    public Island(World world, int x1, int z1, int x2, int z2) {
        super(world, x1, z1, x2, z2);
    }

    public boolean hasPermission(SuperiorPlayer superiorPlayer, IslandPermission permission) {
        return isTrusted(superiorPlayer.getUniqueId());
    }

    public List<Chunk> getAllChunks() {
        return getChunks();
    }

    public void handleBlockPlace(Key key, int amount) {
        blockCounts.merge(key, amount, Integer::sum);
    }

    public void handleBlockBreak(Block block) {
        handleBlockBreak(Key.of(block), 1);
    }

    /**
     * Counts never drop below 0.
     */
    public void handleBlockBreak(Key key, int amount) {
        blockCounts.put(key, Math.max(0, getBlockCount(key) - amount));
    }

    public int getBlockCount(Key key) {
        return blockCounts.getOrDefault(key, 0);
    }
}
