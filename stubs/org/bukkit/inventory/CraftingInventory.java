/* Stand-in for the Bukkit API, written for this project's tests and runner: a crafting grid, slot 0 the result, then the matrix. */
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    /** SI: size 5 is a player's 2x2 grid (CRAFTING), 10 a workbench. */
    public CraftingInventory(InventoryHolder holder, int size) {
        super(holder, size, size == 5 ? "Crafting" : "Crafting Table", size == 5 ? InventoryType.CRAFTING : InventoryType.WORKBENCH);
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack newResult) {
        setItem(0, newResult);
    }

    public ItemStack[] getMatrix() {
        ItemStack[] matrix = new ItemStack[getSize() - 1];
        for (int i = 0; i < matrix.length; i++) matrix[i] = getItem(i + 1);
        return matrix;
    }

    public void setMatrix(ItemStack[] contents) {
        if (contents.length > getSize() - 1) throw new IllegalArgumentException("Invalid inventory size; expected " + (getSize() - 1) + " or less");
        for (int i = 0; i < getSize() - 1; i++) setItem(i + 1, i < contents.length ? contents[i] : null);
    }
}
