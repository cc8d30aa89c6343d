/*
 * Called after a placed minion has been saved and registered; it cannot undo the placement.
 */
package me.jet315.minions.events;

import me.jet315.minions.minions.Minion;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PostMinionPlaceEvent extends Event {

    /**
     * One static list serves every instance; getHandlers and the static getHandlerList both return
     * it, and Bukkit looks it up through getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private Minion minion;

    /**
     * The event has no cancelled flag, so listeners can only read the player and minion, not stop
     * anything.
     */
    public PostMinionPlaceEvent(Player player, Minion minion){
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
}
