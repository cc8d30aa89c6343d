/*
 * Called when a slayer minion has picked the entities it is about to damage; listeners may cancel
 * the attack or change the list.
 */
package me.jet315.minions.events;

import java.util.ArrayList;

import me.jet315.minions.minions.Minion;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class SlayerSlayEvent extends Event implements Cancellable {

    /**
     * All instances share this list, returned by both getHandlers and the static getHandlerList
     * that Bukkit looks up when listeners register.
     */
    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private Minion minion;
    /**
     * The list is kept by reference as passed in, so listeners edit the same list that the code
     * firing the event built.
     */
    private ArrayList<LivingEntity> entitiesToKill;
    /**
     * The event only stores this flag and acts on nothing itself.
     */
    private boolean isCancelled = false;

    public SlayerSlayEvent(Player player, Minion minion, ArrayList<LivingEntity> entitiesToKill){
        this.player = player;
        this.minion = minion;
        this.entitiesToKill = entitiesToKill;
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

    /**
     * This returns the stored list itself, so additions or removals made through it are seen by
     * whoever holds the list after the event fires.
     */
    public ArrayList<LivingEntity> getEntitiesToKill(){
        return this.entitiesToKill;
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
