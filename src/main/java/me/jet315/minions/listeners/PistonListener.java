/*
 * Keeps pistons from moving minions: a push or pull is cancelled when a moved block, the block it
 * moves into, or (on extending) the piston head's block holds a minion's armour stand.
 */
package me.jet315.minions.listeners;

import java.util.List;

import me.jet315.minions.MinionAPI;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;

public class PistonListener implements Listener {

    @EventHandler
    public void onExtend(BlockPistonExtendEvent event){
        if(holdsMinion(event.getBlock().getRelative(event.getDirection())) || movesMinion(event.getBlocks(), event.getDirection()))
            event.setCancelled(true);
    }

    @EventHandler
    public void onRetract(BlockPistonRetractEvent event){
        List<Block> blocks = event.getBlocks();
        if(blocks.isEmpty()) return;
        // Pulled blocks move toward the piston, whichever way the server reports the direction.
        BlockFace direction = event.getDirection();
        if(distance(blocks.get(0).getRelative(direction), event.getBlock()) > distance(blocks.get(0), event.getBlock()))
            direction = direction.getOppositeFace();
        if(movesMinion(blocks, direction))
            event.setCancelled(true);
    }

    private int distance(Block a, Block b){
        return Math.abs(a.getX() - b.getX()) + Math.abs(a.getY() - b.getY()) + Math.abs(a.getZ() - b.getZ());
    }

    private boolean movesMinion(List<Block> blocks, BlockFace direction){
        for(Block block : blocks){
            if(holdsMinion(block) || holdsMinion(block.getRelative(direction))) return true;
        }
        return false;
    }

    /**
     * The same test MinionPlaceListener uses: a minion stand in the block's chunk standing in
     * this block. It also finds minions of owners who are offline.
     */
    private boolean holdsMinion(Block block){
        for(Entity entity : block.getChunk().getEntities()){
            if(MinionAPI.isMinion(entity) && entity.getLocation().getBlock().equals(block)) return true;
        }
        return false;
    }
}
