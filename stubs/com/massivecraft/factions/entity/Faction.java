/* Stand-in for the MassiveCore Factions API, written for this project's tests and runner: a faction and its members. */
package com.massivecraft.factions.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Faction {

    private final String name;
    private final List<MPlayer> members = new ArrayList<>();

    public Faction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<MPlayer> getMPlayers() {
        return members;
    }

    /**
     * SI
     */
    public MPlayer addMember(UUID uuid) {
        MPlayer mPlayer = new MPlayer(uuid);
        members.add(mPlayer);
        return mPlayer;
    }
}
