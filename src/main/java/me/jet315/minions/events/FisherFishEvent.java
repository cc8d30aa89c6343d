/*
 * Called when a fisher minion catches a fish, before the catch goes to its chest or the floor.
 * Listeners may cancel the catch or change the item it gives.
 */
package me.jet315.minions.events;

import me.jet315.minions.minions.Minion;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class FisherFishEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private Minion minion;
    private ItemStack drop;
    private boolean isCancelled = false;

    public FisherFishEvent(Player player, Minion minion, ItemStack drop){
        this.player = player;
        this.minion = minion;
        this.drop = drop;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Player getPlayer(){
        return this.player;
    }

    public Minion getMinion(){
        return this.minion;
    }

    public ItemStack getDrop(){
        return this.drop;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
}
