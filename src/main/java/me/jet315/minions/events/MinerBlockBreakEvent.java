/*
 * Bukkit event that pairs a minion with a block and lets listeners veto it: setCancelled stores a
 * flag that starts false, and isCancelled reports it. getHandlers and getHandlerList both return
 * one static HandlerList shared by all instances, the pair Bukkit looks up when registering and
 * calling listeners.
 */
package me.jet315.minions.events;

import java.util.Collection;

import me.jet315.minions.minions.Minion;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class MinerBlockBreakEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private Block block;
    private Minion minion;
    private Collection<ItemStack> itemsToDrop;
    private boolean isCancelled = false;
    public MinerBlockBreakEvent(Minion minion, Block block, Collection<ItemStack> itemsToDrop){
        this.block = block;
        this.minion = minion;
        this.itemsToDrop = itemsToDrop;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Block getBlock(){
        return this.block;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }

    public Minion getMinion(){
        return this.minion;
    }

    /**
     * The drops the minion collects; listeners may change this collection.
     */
    public Collection<ItemStack> getItemsToDrop(){
        return this.itemsToDrop;
    }



}
