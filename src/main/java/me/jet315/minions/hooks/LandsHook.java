/*
 * Protection hook for Lands that grants access only to the owner of the land chunk at a location.
 * Unclaimed chunks, where getLandChunk returns null, are refused, and so is every other role.
 */
package me.jet315.minions.hooks;

import me.angeschossen.lands.api.enums.LandRole;
import me.angeschossen.lands.api.landsaddons.LandsAddon;
import me.angeschossen.lands.api.objects.LandChunk;
import me.jet315.minions.Core;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LandsHook implements ProtectionPluginHook  {


    public LandsHook(){


    }

    /**
     * Field initializers run before the constructor body, so the addon is created and initialized
     * as soon as the hook is built.
     */
    private final LandsAddon landsAddon = new LandsAddon(Core.getInstance(), false);
    private final String key = landsAddon.initialize();

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player player, Location location) {
        LandChunk chunk = landsAddon.getLandChunk(location);
        if(chunk == null)
            return false;
        if(chunk.getLandRole(player.getUniqueId()) == LandRole.OWNER)
            return true;

        return false;
    }





}
