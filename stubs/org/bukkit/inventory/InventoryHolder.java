/* Stand-in for the Bukkit API, written for this project's tests and runner: something that owns an inventory. */
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
