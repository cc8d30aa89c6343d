/* Stand-in for the RedProtect API, written for this project's tests and runner: region lookups. */
package br.net.fabiozumbi12.RedProtect.Bukkit.API;

import java.util.List;

import br.net.fabiozumbi12.RedProtect.Bukkit.Region;

import org.bukkit.Location;

import standin.plugins.Area;

public class RedProtectAPI {

    private final List<Region> regions;

    /**
     * SI: built by RedProtect over its region list.
     */
    public RedProtectAPI(List<Region> regions) {
        this.regions = regions;
    }

    /**
     * The region at the location, or null outside every region (as in RedProtect).
     */
    public Region getRegion(Location location) {
        return Area.find(regions, location);
    }
}
