/* Stand-in for the AcidIsland API, written for this project's tests and runner: answers from the installed AcidIsland. */
package com.wasteofplastic.acidisland;

import org.bukkit.World;
import org.bukkit.entity.Player;

import standin.plugins.Area;

public class ASkyBlockAPI {

    private static final ASkyBlockAPI instance = new ASkyBlockAPI();

    public static ASkyBlockAPI getInstance() {
        return instance;
    }

    public World getIslandWorld() {
        return ASkyBlock.getPlugin().islandWorld;
    }

    /**
     * True when the player stands on an island they own or are a team member of.
     */
    public boolean playerIsOnIsland(Player player) {
        Area island = Area.find(ASkyBlock.getPlugin().islands, player.getLocation());
        return island != null && island.isTrusted(player.getUniqueId());
    }
}
