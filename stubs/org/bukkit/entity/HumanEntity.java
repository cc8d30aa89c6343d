/* Stand-in for the Bukkit API, written for this project's tests and runner: a human with an inventory and an open inventory view. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView craftingView = new InventoryView(new CraftingInventory(this, 5), inventory, this, "Crafting");
    private InventoryView openView = craftingView;
    private ItemStack itemOnCursor;

    protected HumanEntity(EntityType type, String name, Location location) {
        super(type, location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    public ItemStack getItemOnCursor() {
        return itemOnCursor == null ? new ItemStack(Material.AIR, 0) : itemOnCursor;
    }

    public void setItemOnCursor(ItemStack item) {
        itemOnCursor = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item;
    }

    /** Never null: the player's own crafting view when nothing else is open. */
    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Closes what is open (firing InventoryCloseEvent), then opens the inventory under its title. */
    public InventoryView openInventory(Inventory inventory) {
        InventoryView view = new InventoryView(inventory, this.inventory, this, inventory.getTitle());
        if (openView != craftingView) closeInventory();
        openView = view;
        inventory.getViewers().add(this);
        return view;
    }

    /** Fires InventoryCloseEvent for the open view and goes back to the own crafting view. */
    public void closeInventory() {
        InventoryView closing = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closing.getTopInventory().getViewers().remove(this);
        openView = craftingView;
        if (itemOnCursor != null) {
            for (ItemStack left : inventory.addItem(itemOnCursor).values()) getWorld().dropItemNaturally(getLocation(), left);
            itemOnCursor = null;
        }
    }
}
