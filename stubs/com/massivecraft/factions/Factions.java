/* Stand-in for the MassiveCore Factions plugin, written for this project's tests and runner. Factions are
 * made with SI addFaction, given members with SI Faction.addMember and land with SI claim; unclaimed
 * chunks belong to the Wilderness faction, which has no members.
 * Install: server.installPlugin(new com.massivecraft.factions.Factions(), "Factions", "Cayorion"). */
package com.massivecraft.factions;

import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.Faction;

import org.bukkit.Chunk;
import org.bukkit.plugin.java.JavaPlugin;

public class Factions extends JavaPlugin {

    public Factions() {
        BoardColl.reset();
    }

    /**
     * SI
     */
    public Faction addFaction(String name) {
        return new Faction(name);
    }

    /**
     * SI: the chunk becomes the faction's land.
     */
    public void claim(Faction faction, Chunk chunk) {
        BoardColl.get().claim(chunk, faction);
    }
}
