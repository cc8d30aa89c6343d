/* Stand-in for the SkyBlockEarth / FabledSkyBlock API, written for this project's tests and runner: on an
 * island its owners and members hold every setting and visitors none; off islands nothing is guarded. */
package com.songoda.skyblock.api.island;

import com.songoda.skyblock.SkyBlock;

import org.bukkit.Location;
import org.bukkit.entity.Player;

import standin.plugins.Area;

public class IslandManager {

    public boolean hasPermission(Player player, Location location, String setting) {
        Area island = Area.find(SkyBlock.getInstance().getIslands(), location);
        return island == null || island.isTrusted(player.getUniqueId());
    }
}
