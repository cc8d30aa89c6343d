/* Stand-in for the BentoBox API, written for this project's tests and runner: the shared base of island events. */
package world.bentobox.bentobox.api.events;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.Event;

import world.bentobox.bentobox.database.objects.Island;

public abstract class IslandBaseEvent extends Event {

    protected final Island island;
    protected final UUID playerUUID;
    protected final boolean admin;
    protected final Location location;

    protected IslandBaseEvent(Island island, UUID playerUUID, boolean admin, Location location) {
        this.island = island;
        this.playerUUID = playerUUID;
        this.admin = admin;
        this.location = location;
    }

    public Island getIsland() {
        return island;
    }

    public UUID getPlayerUUID() {
        return playerUUID;
    }

    public boolean isAdmin() {
        return admin;
    }

    public Location getLocation() {
        return location;
    }
}
