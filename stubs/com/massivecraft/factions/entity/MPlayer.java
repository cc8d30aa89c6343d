/* Stand-in for the MassiveCore Factions API, written for this project's tests and runner: a faction member. */
package com.massivecraft.factions.entity;

import java.util.UUID;

public class MPlayer {

    private final UUID uuid;

    MPlayer(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
