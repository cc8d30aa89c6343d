/* Stand-in for the Bukkit API, written for this project's tests and runner: a top and a bottom inventory seen by one player, with raw slots. */
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
    public static final int OUTSIDE = -999;
    private final Inventory top, bottom;
    private final HumanEntity player;
    private final String title;

    /** SI: the view a player has on an opened inventory. */
    public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public InventoryType getType() {
        return top.getType();
    }

    public String getTitle() {
        return title;
    }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0) return null;
        return rawSlot < top.getSize() ? top : bottom;
    }

    /** Raw slot to the slot of its inventory (a player's own view shows armour first, then main, then hotbar). */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        if (getType() == InventoryType.CRAFTING) {
            if (slot < 4) return 39 - slot;
            if (slot > 39) return slot;
            slot -= 4;
        }
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public InventoryType.SlotType getSlotType(int rawSlot) {
        if (rawSlot < 0) return InventoryType.SlotType.OUTSIDE;
        if (rawSlot < top.getSize()) {
            if (top instanceof CraftingInventory) return rawSlot == 0 ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CRAFTING;
            return InventoryType.SlotType.CONTAINER;
        }
        int slot = convertSlot(rawSlot);
        if (slot < 9) return InventoryType.SlotType.QUICKBAR;
        if (slot >= 36 && slot <= 39) return InventoryType.SlotType.ARMOR;
        return InventoryType.SlotType.CONTAINER;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory inventory = getInventory(rawSlot);
        if (inventory != null) inventory.setItem(convertSlot(rawSlot), item);
    }

    public ItemStack getCursor() {
        return player.getItemOnCursor();
    }

    public void setCursor(ItemStack item) {
        player.setItemOnCursor(item);
    }

    public void close() {
        player.closeInventory();
    }
}
