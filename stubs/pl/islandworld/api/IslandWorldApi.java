/* Stand-in for the IslandWorld API, written for this project's tests and runner: a player builds on their own
 * island, or, when helping, on an island they help; nowhere else. */
package pl.islandworld.api;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

import pl.islandworld.IslandWorld;
import standin.plugins.Area;

public class IslandWorldApi {

    public static boolean canBuildOnLocation(Player player, Location location, boolean helping) {
        Area island = Area.find(IslandWorld.getInstance().getIslands(), location);
        if (island == null)
            return false;
        return island.getOwners().contains(player.getUniqueId()) || (helping && island.getMembers().contains(player.getUniqueId()));
    }

    /**
     * Whether the online player of that name helps on some island.
     */
    public static boolean isHelpingIsland(String playerName) {
        Player player = Bukkit.getPlayerExact(playerName);
        if (player == null)
            return false;
        for (Area island : IslandWorld.getInstance().getIslands())
            if (island.getMembers().contains(player.getUniqueId()))
                return true;
        return false;
    }
}
