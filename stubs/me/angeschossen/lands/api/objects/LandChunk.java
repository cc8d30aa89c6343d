/* Stand-in for the Lands (legacy addon) API, written for this project's tests and runner: a claimed chunk and its players' roles. */
package me.angeschossen.lands.api.objects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.angeschossen.lands.api.enums.LandRole;

public class LandChunk {

    private final Map<UUID, LandRole> roles = new HashMap<>();

    /**
     * The player's role here, or null when they have none.
     */
    public LandRole getLandRole(UUID uuid) {
        return roles.get(uuid);
    }

    /**
     * SI
     */
    public LandChunk setRole(UUID uuid, LandRole role) {
        roles.put(uuid, role);
        return this;
    }
}
