/* Stand-in for the FactionsUUID API, written for this project's tests and runner: a faction and its members (an interface in the real API). */
package com.massivecraft.factions;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class Faction {

    private final String tag;
    private final Set<FPlayer> members = new LinkedHashSet<>();

    Faction(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public Set<FPlayer> getFPlayers() {
        return members;
    }

    /**
     * SI
     */
    public FPlayer addMember(UUID uuid) {
        FPlayer fPlayer = new FPlayer(uuid);
        members.add(fPlayer);
        return fPlayer;
    }
}
