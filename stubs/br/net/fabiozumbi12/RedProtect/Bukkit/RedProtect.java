/* Stand-in for the RedProtect plugin, written for this project's tests and runner. It holds the regions a
 * test adds (SI addRegion, owners and members on the returned Region).
 * Install: server.installPlugin(new RedProtect(), "RedProtect"). */
package br.net.fabiozumbi12.RedProtect.Bukkit;

import java.util.ArrayList;
import java.util.List;

import br.net.fabiozumbi12.RedProtect.Bukkit.API.RedProtectAPI;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class RedProtect extends JavaPlugin {

    private static RedProtect plugin;
    private final List<Region> regions = new ArrayList<>();
    private final RedProtectAPI api = new RedProtectAPI(regions);

    public RedProtect() {
        plugin = this;
    }

    public static RedProtect get() {
        return plugin;
    }

    public RedProtectAPI getAPI() {
        return api;
    }

    /**
     * SI: a cuboid region between the two corners.
     */
    public Region addRegion(World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        Region region = new Region(world, x1, y1, z1, x2, y2, z2);
        regions.add(region);
        return region;
    }
}
