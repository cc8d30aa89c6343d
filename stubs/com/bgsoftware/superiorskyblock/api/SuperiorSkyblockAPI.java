/* Stand-in for the SuperiorSkyblock2 API, written for this project's tests and runner: answers from the installed SuperiorSkyblockPlugin. */
package com.bgsoftware.superiorskyblock.api;

import com.bgsoftware.superiorskyblock.SuperiorSkyblockPlugin;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.wrappers.SuperiorPlayer;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import standin.plugins.Area;

public class SuperiorSkyblockAPI {

    /**
     * The island at the location, or null.
     */
    public static Island getIslandAt(Location location) {
        return Area.find(SuperiorSkyblockPlugin.getPlugin().getIslands(), location);
    }

    public static SuperiorPlayer getPlayer(Player player) {
        return new SuperiorPlayer(player.getUniqueId());
    }

    public static SuperiorSkyblock getSuperiorSkyblock() {
        return SuperiorSkyblockPlugin.getPlugin();
    }
}
