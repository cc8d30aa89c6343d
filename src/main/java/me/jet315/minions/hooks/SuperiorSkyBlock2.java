/*
 * Checks build permission against the island at a location, and as a listener clears stored minion
 * records when an island is disbanded. Building is allowed only on an island where the player's
 * island-player wrapper holds BUILD. A location outside any island is always refused.
 */
package me.jet315.minions.hooks;

import com.bgsoftware.superiorskyblock.api.SuperiorSkyblockAPI;
import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.bgsoftware.superiorskyblock.api.island.Island;
import com.bgsoftware.superiorskyblock.api.island.IslandPermission;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SuperiorSkyBlock2 implements ProtectionPluginHook, Listener {

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public boolean canBuild(Player p, Location location) {
        Island island = SuperiorSkyblockAPI.getIslandAt(location);
        // A location with no island falls to the else branch and returns false.
        if(island != null){
           if(island.hasPermission(SuperiorSkyblockAPI.getPlayer(p), IslandPermission.BUILD)){
               return true;
           }
            return false;
        }else{
            return false;
        }
    }

    /**
     * Overrides the interface default and goes straight to the location check.
     */
    @Override
    public boolean canBuild(Player p, Block block) {
        return canBuild(p,block.getLocation());
    }

    /**
     * Walks every chunk of the disbanded island. For each minion entity found there, it deletes
     * the saved config entry keyed by that armor stand's location. Only entities present in
     * each chunk's entity list at that moment are seen.
     */
    @EventHandler
    public static void islandReset(IslandDisbandEvent event) {
        for(Chunk chunk : event.getIsland().getAllChunks()) {
            for(Entity entity : chunk.getEntities()) {
                if(MinionAPI.isMinion(entity)) {
                    Core.getInstance().getPlayers().deleteMinionFromConfig(entity.getLocation());
                }
            }
        }
    }


    }
