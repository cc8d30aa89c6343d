/* Stand-in for the RedProtect API, written for this project's tests and runner: a region, in which its
 * leaders (owners) and members may build. */
package br.net.fabiozumbi12.RedProtect.Bukkit;

import org.bukkit.World;
import org.bukkit.entity.Player;

import standin.plugins.Area;

public class Region extends Area {

    /**
     * SI: built by RedProtect.addRegion.
     */
    public Region(World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        super(world, x1, y1, z1, x2, y2, z2);
    }

    public boolean canBuild(Player player) {
        return isTrusted(player.getUniqueId());
    }
}
