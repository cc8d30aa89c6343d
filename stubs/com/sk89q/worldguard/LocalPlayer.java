/* Stand-in for the WorldGuard 7 API, written for this project's tests and runner: a player as WorldGuard sees it. */
package com.sk89q.worldguard;

import java.util.UUID;

import com.sk89q.worldguard.protection.association.RegionAssociable;

import org.bukkit.entity.Player;

public class LocalPlayer implements RegionAssociable {

    private final UUID uuid;
    private final String name;

    public LocalPlayer(Player player) {
        uuid = player.getUniqueId();
        name = player.getName();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }
}
