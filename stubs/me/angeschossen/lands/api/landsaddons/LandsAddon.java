/* Stand-in for the Lands (legacy addon) API, written for this project's tests and runner: an addon's view of the installed Lands. */
package me.angeschossen.lands.api.landsaddons;

import java.util.UUID;

import me.angeschossen.lands.Lands;
import me.angeschossen.lands.api.objects.LandChunk;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class LandsAddon {

    /**
     * The stand-in keeps nothing of the addon's plugin; every addon sees the same Lands.
     */
    public LandsAddon(Plugin plugin, boolean async) {
    }

    /**
     * Registers the addon and returns its key, a new one each time.
     */
    public String initialize() {
        return UUID.randomUUID().toString();
    }

    /**
     * The claimed chunk at the location, or null for wilderness.
     */
    public LandChunk getLandChunk(Location location) {
        return Lands.get().getLandChunk(location.getWorld().getName(), location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }
}
