/* Stand-in for the BentoBox API, written for this project's tests and runner: the islands. */
package world.bentobox.bentobox.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;

import standin.plugins.Area;
import world.bentobox.bentobox.api.events.island.IslandEvent;
import world.bentobox.bentobox.api.events.team.TeamEvent;
import world.bentobox.bentobox.database.objects.Island;

public class IslandsManager {

    private final List<Island> islands = new ArrayList<>();

    public Optional<Island> getIslandAt(Location location) {
        return Optional.ofNullable(Area.find(islands, location));
    }

    /**
     * SI: an island of range blocks each way around the center, owned by owner.
     */
    public Island createIsland(Location center, int range, UUID owner) {
        Island island = new Island(center, range, owner);
        islands.add(island);
        return island;
    }

    /**
     * SI: fires IslandDeleteEvent for the owner, then removes the island.
     */
    public void deleteIsland(Island island) {
        Bukkit.getPluginManager().callEvent(new IslandEvent.IslandDeleteEvent(island, island.getOwner(), false, island.getCenter()));
        islands.remove(island);
    }

    /**
     * SI: fires TeamKickEvent, then takes the member off the island.
     */
    public void kickMember(Island island, UUID member) {
        Bukkit.getPluginManager().callEvent(new TeamEvent.TeamKickEvent(island, member, false, island.getCenter()));
        island.getMembers().remove(member);
    }

    /**
     * SI: fires TeamLeaveEvent, then takes the member off the island.
     */
    public void leaveIsland(Island island, UUID member) {
        Bukkit.getPluginManager().callEvent(new TeamEvent.TeamLeaveEvent(island, member, false, island.getCenter()));
        island.getMembers().remove(member);
    }
}
