/* Stand-in for the Bukkit API, written for this project's tests and runner: a player clicks a slot of an
 * open view; the raw slot is read through the view as Bukkit does. */
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private static final HandlerList handlers = new HandlerList();
    private final ClickType click;
    private final InventoryAction action;
    private final SlotType slotType;
    private final int whichSlot;
    private final int rawSlot;

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.click = click;
        this.action = action;
        this.whichSlot = view.convertSlot(slot);
    }

    public SlotType getSlotType() {
        return slotType;
    }

    /**
     * Null for a click outside the window.
     */
    public ItemStack getCurrentItem() {
        if (slotType == SlotType.OUTSIDE)
            return null;
        return getView().getItem(rawSlot);
    }

    /**
     * For a click outside the window the stack is dropped here, while Bukkit keeps it for
     * getCurrentItem to return.
     */
    public void setCurrentItem(ItemStack stack) {
        getView().setItem(rawSlot, stack);
    }

    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public int getSlot() {
        return whichSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
