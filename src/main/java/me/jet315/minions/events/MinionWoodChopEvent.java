/*
 * Called after a lumberjack minion has chopped, with the items it gathered; listeners may change
 * the list before the items are delivered.
 */
package me.jet315.minions.events;

import java.util.ArrayList;

import me.jet315.minions.minions.Minion;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class MinionWoodChopEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private Minion minion;
    private ArrayList<ItemStack> items;

    public MinionWoodChopEvent(Minion minion, ArrayList<ItemStack> items){
        this.minion = minion;
        this.items = items;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public Minion getMinion(){
        return this.minion;
    }

    public ArrayList<ItemStack> getItems(){
        return this.items;
    }
}
