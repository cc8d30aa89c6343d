/* Stand-in for the MassiveCore Factions API, written for this project's tests and runner: the claimed chunks of every world. */
package com.massivecraft.factions.entity;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.massivecore.ps.PS;

import org.bukkit.Chunk;

public class BoardColl {

    private static BoardColl instance = new BoardColl();
    private final Map<PS, Faction> claims = new HashMap<>();
    private final Faction none = new Faction("Wilderness");

    public static BoardColl get() {
        return instance;
    }

    /**
     * SI: a fresh board for a freshly installed plugin.
     */
    public static void reset() {
        instance = new BoardColl();
    }

    /**
     * The owning faction, or the Wilderness faction for unclaimed land (never null, as in Factions).
     */
    public Faction getFactionAt(PS ps) {
        return claims.getOrDefault(ps, none);
    }

    /**
     * SI
     */
    public void claim(Chunk chunk, Faction faction) {
        claims.put(PS.valueOf(chunk), faction);
    }
}
