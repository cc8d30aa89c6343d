/* Stand-in for the FactionsUUID API, written for this project's tests and runner: the claimed chunks. */
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public class Board {

    static Board instance;
    final Map<FLocation, Faction> claims = new HashMap<>();
    private final Faction wilderness = new Faction("Wilderness");

    public static Board getInstance() {
        return instance;
    }

    /**
     * The owning faction, or the Wilderness faction for unclaimed land (never null, as in FactionsUUID).
     */
    public Faction getFactionAt(FLocation flocation) {
        return claims.getOrDefault(flocation, wilderness);
    }
}
