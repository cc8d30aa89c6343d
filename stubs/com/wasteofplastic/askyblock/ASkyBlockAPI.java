/* Stand-in for the ASkyBlock API, written for this project's tests and runner: answers from the installed ASkyBlock. */
package com.wasteofplastic.askyblock;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class ASkyBlockAPI {

    private static final ASkyBlockAPI instance = new ASkyBlockAPI();

    public static ASkyBlockAPI getInstance() {
        return instance;
    }

    public World getIslandWorld() {
        return ASkyBlock.getPlugin().islandWorld;
    }

    public World getNetherWorld() {
        return ASkyBlock.getPlugin().netherWorld;
    }

    /**
     * True when the player stands on an island they own or are a team member of.
     */
    public boolean playerIsOnIsland(Player player) {
        for (Island island : ASkyBlock.getPlugin().getIslands())
            if (island.contains(player.getLocation()) && island.isTrusted(player.getUniqueId()))
                return true;
        return false;
    }
}
