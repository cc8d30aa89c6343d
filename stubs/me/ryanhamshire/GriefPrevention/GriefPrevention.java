/* Stand-in for the GriefPrevention plugin, written for this project's tests and runner. It holds the claims a
 * test adds (SI addClaim; trust more players with addMember on the returned area). Outside claims anyone
 * may build; in a claim only its owner and trusted players.
 * Install: server.installPlugin(new GriefPrevention(), "GriefPrevention"). */
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import standin.plugins.Area;

public class GriefPrevention extends JavaPlugin {

    public static GriefPrevention instance;
    private final List<Area> claims = new ArrayList<>();

    public GriefPrevention() {
        instance = this;
    }

    /**
     * Null when the player may build there, else the reason.
     */
    public String allowBuild(Player player, Location location) {
        Area claim = Area.find(claims, location);
        if (claim == null || claim.isTrusted(player.getUniqueId()))
            return null;
        return "You don't have permission to build in this claim.";
    }

    /**
     * SI: a claim over the columns between the two corners.
     */
    public Area addClaim(World world, int x1, int z1, int x2, int z2, UUID owner) {
        Area claim = new Area(world, x1, z1, x2, z2).addOwner(owner);
        claims.add(claim);
        return claim;
    }
}
