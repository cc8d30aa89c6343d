/*
 * Cancellable Bukkit event describing a minion upgrade for a player. The minion, its current
 * level, the target level and the upgrade cost are fixed at construction and exposed read-only.
 * The cancel flag starts false and is the only mutable state. The static HandlerList is shared by
 * every instance and returned from both getHandlers and getHandlerList, as Bukkit's event system
 * expects.
 */
package me.jet315.minions.events;

import me.jet315.minions.minions.Minion;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class MinionLevelUpEvent extends Event implements Cancellable {

    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private Minion minion;
    private long costOfUpgrade;
    private int currentLevel,levelTo;


    private boolean isCancelled = false;
    /**
     * Arguments are stored as given; nothing checks that levelTo exceeds currentLevel or that the
     * cost is non-negative.
     */
    public MinionLevelUpEvent(Player player,Minion minion,int currentLevel,int levelTo,long costOfUpgrade){
        this.player = player;
        this.minion = minion;
        this.currentLevel = currentLevel;
        this.levelTo = levelTo;
        this.costOfUpgrade = costOfUpgrade;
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

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getLevelTo() {
        return levelTo;
    }

    public long getCostOfUpgrade() {
        return costOfUpgrade;
    }
}
