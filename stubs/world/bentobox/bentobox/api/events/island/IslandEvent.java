/* Stand-in for the BentoBox API, written for this project's tests and runner: events about islands (each nested event has its own handler list). */
package world.bentobox.bentobox.api.events.island;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.HandlerList;

import world.bentobox.bentobox.api.events.IslandBaseEvent;
import world.bentobox.bentobox.database.objects.Island;

public class IslandEvent {

    /**
     * Fired when an island is deleted.
     */
    public static class IslandDeleteEvent extends IslandBaseEvent {

        private static final HandlerList handlers = new HandlerList();

        public IslandDeleteEvent(Island island, UUID player, boolean admin, Location location) {
            super(island, player, admin, location);
        }

        @Override
        public HandlerList getHandlers() {
            return handlers;
        }

        public static HandlerList getHandlerList() {
            return handlers;
        }
    }
}
