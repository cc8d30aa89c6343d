/* Stand-in for the Bukkit API, written for this project's tests and runner: a chest's state; its inventory is
   the live one the World keeps for that block. */
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Chest extends BlockState implements InventoryHolder {
    /** SI: chests are made by Block.getState. */
    public Chest(Block block) {
        super(block);
    }

    @Override
    public Inventory getInventory() {
        Material type = getBlock().getType();
        if (type != Material.CHEST && type != Material.TRAPPED_CHEST) {
            return new Inventory(this, 27, "Chest");
        }
        return getBlock().getWorld().getChestInventory(getBlock());
    }

    public Inventory getBlockInventory() {
        return getInventory();
    }
}
