/*
 * Protection hook and listener for ASkyBlock. canBuild admits the island and nether worlds only
 * while the player is on an island. onIslandDelete drops the stored config record of each minion
 * found in the deleted island's chunks.
 */
package me.jet315.minions.hooks;

import com.wasteofplastic.askyblock.ASkyBlock;
import com.wasteofplastic.askyblock.ASkyBlockAPI;
import com.wasteofplastic.askyblock.events.IslandPreDeleteEvent;

import java.util.ArrayList;
import java.util.List;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class ASkyBlockHook implements ProtectionPluginHook, Listener {

    private ASkyBlockAPI instance;
    public ASkyBlockHook(){
        instance = ASkyBlockAPI.getInstance();
    }

    @Override
    public JavaPlugin getPluginHook() {
        return ASkyBlock.getPlugin();
    }

    @Override
    public boolean canBuild(Player player, Location location) {
        // The location decides only the world; playerIsOnIsland takes just the player.
        return (instance.getIslandWorld() == location.getWorld() || instance.getNetherWorld() == location.getWorld()) && instance.playerIsOnIsland(player);
    }

    @EventHandler
    public static void onIslandDelete(IslandPreDeleteEvent event){
        int y = 0;
        int x = event.getIsland().getMinProtectedX();
        int z = event.getIsland().getMinProtectedZ();
        List<Chunk> chunksChecked = new ArrayList<>();
        //Only check minion within the island protection zone for performance
        for(int xAxis = x; xAxis<=x+event.getIsland().getProtectionSize();xAxis+=16){
            for(int zAxis = z; zAxis<=z+event.getIsland().getProtectionSize();zAxis+=16){
                if(event.getIsland().inIslandSpace(xAxis,zAxis)){
                    // y stays 0 because the block only serves to find its chunk, and a chunk spans
                    // all heights.
                    Chunk chunk = event.getIsland().getCenter().getWorld().getBlockAt(xAxis,y,zAxis).getChunk();
                    if(!chunksChecked.contains(chunk)){
                        chunksChecked.add(chunk);
                    }
                }
            }
        }
        // Loop through all the minion that are within the island area
        for(Chunk chunk : chunksChecked){
            for(Entity entity : chunk.getEntities()){
                if(MinionAPI.isMinion(entity)){
                    // The stand's own location is passed to deleteMinionFromConfig, so an online
                    // owner's minion also leaves the active list; this handler leaves the armor
                    // stand itself in place.
                    Core.getInstance().getPlayers().deleteMinionFromConfig(entity.getLocation());
                }
            }
        }
    }



}
