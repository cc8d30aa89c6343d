/*
 * Called when a player buys a minion from the store, with the minion item about to be given.
 */
package me.jet315.minions.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class MinionPickupEvent extends Event {

    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private ItemStack itemStack;

    public MinionPickupEvent(Player player, ItemStack itemStack){
        this.player = player;
        this.itemStack = itemStack;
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

    public ItemStack getItemStack(){
        return this.itemStack;
    }
}
