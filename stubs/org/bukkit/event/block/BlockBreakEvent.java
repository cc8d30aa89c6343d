/* Stand-in for the Bukkit API, written for this project's tests and runner: a player breaks a block. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Unlike Bukkit, where this event uses the handler list of BlockExpEvent, this stub gives it a
 * handler list of its own.
 */
public class BlockBreakEvent extends BlockExpEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private boolean dropItems = true;
    private boolean cancel;

    public BlockBreakEvent(Block theBlock, Player player) {
        super(theBlock, 0);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isDropItems() {
        return dropItems;
    }

    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }

    @Override
    public boolean isCancelled() {
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
