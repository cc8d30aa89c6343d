/* Stand-in for the BentoBox API, written for this project's tests and runner: events about teams (each nested event has its own handler list). */
package world.bentobox.bentobox.api.events.team;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.HandlerList;

import world.bentobox.bentobox.api.events.IslandBaseEvent;
import world.bentobox.bentobox.database.objects.Island;

public class TeamEvent {

    /**
     * Fired when a member is kicked from an island.
     */
    public static class TeamKickEvent extends IslandBaseEvent {

        private static final HandlerList handlers = new HandlerList();

        public TeamKickEvent(Island island, UUID player, boolean admin, Location location) {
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

    /**
     * Fired when a member leaves an island.
     */
    public static class TeamLeaveEvent extends IslandBaseEvent {

        private static final HandlerList handlers = new HandlerList();

        public TeamLeaveEvent(Island island, UUID player, boolean admin, Location location) {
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
