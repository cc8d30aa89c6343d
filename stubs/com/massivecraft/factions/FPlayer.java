/* Stand-in for the FactionsUUID API, written for this project's tests and runner: a faction member (an interface in the real API). */
package com.massivecraft.factions;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class FPlayer {

    private final UUID uuid;

    FPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * The online player, or null while offline.
     */
    public Player getPlayer() {
        return Bukkit.getPlayer(uuid);
    }
}
