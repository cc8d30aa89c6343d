/* Stand-in for the SuperiorSkyblock2 API, written for this project's tests and runner: a player as the plugin sees it (an interface in the real API). */
package com.bgsoftware.superiorskyblock.api.wrappers;

import java.util.UUID;

public class SuperiorPlayer {

    private final UUID uuid;

    /**
     * SI: built by SuperiorSkyblockAPI.getPlayer.
     */
    public SuperiorPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUniqueId() {
        return uuid;
    }
}
