/* Stand-in for the Bukkit API, written for this project's tests and runner: a player's 41 slots (0-8 hotbar, 9-35 main, 36-39 armour, 40 off hand). */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory(HumanEntity holder) {
        super(holder, 41, "Player", InventoryType.PLAYER);
        storageSize = 36;
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldItemSlot = slot;
    }

    /** Never null: an AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInHand() {
        return getItemInMainHand();
    }

    public void setItemInHand(ItemStack item) {
        setItemInMainHand(item);
    }
}
