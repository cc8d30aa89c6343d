/* Stand-in for the ASkyBlock API, written for this project's tests and runner: an island is about to be deleted. */
package com.wasteofplastic.askyblock.events;

import java.util.UUID;

import com.wasteofplastic.askyblock.Island;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class IslandPreDeleteEvent extends Event {

    private static final HandlerList handlers = new HandlerList();
    private final UUID player;
    private final Island island;

    public IslandPreDeleteEvent(UUID player, Island island) {
        this.player = player;
        this.island = island;
    }

    public UUID getPlayerUUID() {
        return player;
    }

    public Island getIsland() {
        return island;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
