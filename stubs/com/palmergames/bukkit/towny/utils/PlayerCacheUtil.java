/* Stand-in for the Towny API, written for this project's tests and runner: in the wilderness every action
 * is allowed; inside a town only its mayor and residents may act. */
package com.palmergames.bukkit.towny.utils;

import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.object.TownyPermission.ActionType;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import standin.plugins.Area;

public class PlayerCacheUtil {

    public static boolean getCachePermission(Player player, Location location, Material material, ActionType action) {
        Area town = Area.find(Towny.getPlugin().getTowns(), location);
        return town == null || town.isTrusted(player.getUniqueId());
    }
}
