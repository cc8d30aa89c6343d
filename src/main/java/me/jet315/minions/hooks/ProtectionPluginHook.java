/*
 * Contract that every protection integration implements: expose its plugin and say whether a
 * player may build at a location.
 */
package me.jet315.minions.hooks;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public interface ProtectionPluginHook {

    JavaPlugin getPluginHook();
    boolean canBuild(Player p, Location location);
    /**
     * The block overload delegates to the location check.
     */
    default boolean canBuild(Player p, Block block){
        // A null block is refused before it is dereferenced.
        if(block == null){
            return false;
        }

        return canBuild(p, block.getLocation());
    }


}
