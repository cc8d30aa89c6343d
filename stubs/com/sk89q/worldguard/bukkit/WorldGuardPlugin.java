/* Stand-in for the WorldGuard plugin (6 and 7), written for this project's tests and runner. It carries
 * the WorldGuard 6 canBuild(Player, Block) and the WorldGuard 7 wrapPlayer(Player); both answer from the
 * regions a test adds (SI addRegion): inside regions a player may build only as an owner or member of
 * each of them, outside every region anyone may.
 * Install: server.installPlugin(new WorldGuardPlugin(), "WorldGuard"). */
package com.sk89q.worldguard.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.Area;

public class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin instance;
    private final List<Area> regions = new ArrayList<>();

    public WorldGuardPlugin() {
        instance = this;
    }

    public static WorldGuardPlugin inst() {
        return instance;
    }

    /**
     * WorldGuard 6.
     */
    public boolean canBuild(Player player, Block block) {
        return testBuild(player.getUniqueId(), block.getLocation());
    }

    /**
     * WorldGuard 7.
     */
    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer(player);
    }

    /**
     * SI: adds a cuboid region; give it owners and members through the returned area.
     */
    public Area addRegion(World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        Area region = new Area(world, x1, y1, z1, x2, y2, z2);
        regions.add(region);
        return region;
    }

    /**
     * SI: the membership test both API generations answer from; a null player is nobody's member.
     */
    public boolean testBuild(UUID player, Location location) {
        for (Area region : regions)
            if (region.contains(location) && (player == null || !region.isTrusted(player)))
                return false;
        return true;
    }
}
