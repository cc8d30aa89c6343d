/*
 * Called when a minion is rebuilt as its chunk loads, before it becomes active; cancelling it
 * keeps the minion waiting for a later load.
 */
package me.jet315.minions.events;

import me.jet315.minions.minions.Minion;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MinionLoadEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private Minion minion;
    private boolean isCancelled = false;

    public MinionLoadEvent(Player player, Minion minion){
        this.player = player;
        this.minion = minion;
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

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public void setCancelled(boolean isCancelled) {
        this.isCancelled = isCancelled;
    }
}
