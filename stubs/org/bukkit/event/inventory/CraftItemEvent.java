/* Stand-in for the Bukkit API, written for this project's tests and runner: a player takes the result of a crafting grid; it has no handler list of its own, as in Bukkit
 * (the recipe argument of the real constructor is left out). */
package org.bukkit.event.inventory;

import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;

public class CraftItemEvent extends InventoryClickEvent {

    public CraftItemEvent(InventoryView what, SlotType type, int slot, ClickType click, InventoryAction action) {
        super(what, type, slot, click, action);
    }

    @Override
    public CraftingInventory getInventory() {
        return (CraftingInventory) super.getInventory();
    }
}
