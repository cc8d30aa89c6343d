/* Stand-in for the SuperiorSkyblock2 plugin, written for this project's tests and runner. It holds the islands
 * a test creates (SI createIsland; members through addMember on the island), the stacked-block amounts of
 * its grid (getGrid().setBlockAmount) and, per island, block counts (handleBlockPlace / getBlockCount);
 * SI disbandIsland fires IslandDisbandEvent first.
 * Install: server.installPlugin(new SuperiorSkyblockPlugin(), "SuperiorSkyblock2"). */
package com.bgsoftware.superiorskyblock;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblock;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.handlers.GridManager;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperiorSkyblockPlugin extends JavaPlugin implements SuperiorSkyblock {

    private static SuperiorSkyblockPlugin plugin;
    private final GridManager grid = new GridManager();
    private final List<Island> islands = new ArrayList<>();

    public SuperiorSkyblockPlugin() {
        plugin = this;
    }

    public static SuperiorSkyblockPlugin getPlugin() {
        return plugin;
    }

    @Override
    public GridManager getGrid() {
        return grid;
    }

    /**
     * SI: an island over the columns between the two corners, owned by owner.
     */
    public Island createIsland(UUID owner, World world, int x1, int z1, int x2, int z2) {
        Island island = new Island(world, x1, z1, x2, z2);
        island.addOwner(owner);
        islands.add(island);
        return island;
    }

    /**
     * SI: fires IslandDisbandEvent for the owner and, unless it is cancelled, removes the island.
     */
    public void disbandIsland(Island island) {
        IslandDisbandEvent event = new IslandDisbandEvent(new SuperiorPlayer(island.getOwners().iterator().next()), island);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled())
            islands.remove(island);
    }

    /**
     * SI
     */
    public List<Island> getIslands() {
        return islands;
    }
}
