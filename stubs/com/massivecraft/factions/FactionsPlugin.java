/* Stand-in for the FactionsUUID plugin, written for this project's tests and runner. Factions are made
 * with SI addFaction, given members with SI Faction.addMember and land with SI claim; unclaimed chunks
 * belong to the Wilderness faction, which has no members.
 * Install: server.installPlugin(new FactionsPlugin(), "Factions", "drtshock"). */
package com.massivecraft.factions;

import org.bukkit.Chunk;
import org.bukkit.plugin.java.JavaPlugin;

public class FactionsPlugin extends JavaPlugin {

    public FactionsPlugin() {
        Board.instance = new Board();
    }

    /**
     * SI
     */
    public Faction addFaction(String tag) {
        return new Faction(tag);
    }

    /**
     * SI: the chunk becomes the faction's land.
     */
    public void claim(Faction faction, Chunk chunk) {
        Board.getInstance().claims.put(new FLocation(chunk.getWorld().getName(), chunk.getX(), chunk.getZ()), faction);
    }
}
