/* Stand-in for the Bukkit API, written for this project's tests and runner: slots of item stacks with Bukkit's add/remove rules. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public class Inventory implements Iterable<ItemStack> {
    private final InventoryHolder holder;
    private final InventoryType type;
    private final String title;
    private final ItemStack[] items;
    private final List<HumanEntity> viewers = new ArrayList<>();
    /** Slots addItem/first/firstEmpty look at (a player's 36 storage slots, else all). */
    protected int storageSize;
    private int maxStackSize = 64;

    /** SI: what Bukkit.createInventory(holder, size, title) builds (a CHEST inventory). */
    public Inventory(InventoryHolder holder, int size, String title) {
        this(holder, size, title, InventoryType.CHEST);
    }

    protected Inventory(InventoryHolder holder, int size, String title, InventoryType type) {
        this.holder = holder;
        this.type = type;
        this.title = title;
        this.items = new ItemStack[size];
        this.storageSize = size;
    }

    public int getSize() {
        return items.length;
    }

    /** SI: the title given at creation (the title of a view opened on it). */
    public String getTitle() {
        return title;
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /** The viewers (live list; opening/closing a view updates it). */
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public void setMaxStackSize(int size) {
        maxStackSize = size;
    }

    private static boolean empty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }

    /** The stored stack itself (changes to it change the slot, as a server's mirror does), null if empty. */
    public ItemStack getItem(int index) {
        return empty(items[index]) ? null : items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = empty(item) ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) copy[i] = getItem(i);
        return copy;
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    public ItemStack[] getStorageContents() {
        return Arrays.copyOf(getContents(), storageSize);
    }

    private int maxFor(ItemStack item) {
        return Math.min(maxStackSize, item.getMaxStackSize());
    }

    public int firstEmpty() {
        for (int i = 0; i < storageSize; i++) {
            if (getItem(i) == null) return i;
        }
        return -1;
    }

    public int first(Material material) {
        for (int i = 0; i < storageSize; i++) {
            if (getItem(i) != null && items[i].getType() == material) return i;
        }
        return -1;
    }

    private int firstPartial(ItemStack item) {
        for (int i = 0; i < storageSize; i++) {
            ItemStack slot = getItem(i);
            if (slot != null && slot.getAmount() < maxFor(slot) && slot.isSimilar(item)) return i;
        }
        return -1;
    }

    public boolean contains(Material material) {
        return first(material) != -1;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        int found = 0;
        // This stub sums every slot, while Bukkit's containsAtLeast sums only the storage
        // contents, which for a player leaves out armor and off-hand.
        for (ItemStack slot : getContents()) {
            if (slot != null && slot.isSimilar(item)) found += slot.getAmount();
        }
        return found >= amount;
    }

    /** Fills similar stacks first, then empty slots; what does not fit comes back by argument index. The passed stacks' amounts are used up, as Bukkit does. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            ItemStack item = add[i];
            if (item == null) throw new IllegalArgumentException("Item cannot be null");
            if (empty(item)) continue;
            while (item.getAmount() > 0) {
                int partial = firstPartial(item);
                if (partial == -1) {
                    int free = firstEmpty();
                    if (free == -1) {
                        leftover.put(i, item);
                        break;
                    }
                    int put = Math.min(item.getAmount(), maxFor(item));
                    ItemStack stack = item.clone();
                    stack.setAmount(put);
                    items[free] = stack;
                    // When a stack fits, this stub drives the passed stack's amount to zero.
                    // Bukkit instead places a copy and leaves the passed stack holding the amount
                    // of the last part placed.
                    item.setAmount(item.getAmount() - put);
                } else {
                    ItemStack slot = items[partial];
                    int put = Math.min(item.getAmount(), maxFor(slot) - slot.getAmount());
                    slot.setAmount(slot.getAmount() + put);
                    item.setAmount(item.getAmount() - put);
                }
            }
        }
        return leftover;
    }

    /** Takes the amounts of similar stacks out; what could not be found comes back by argument index. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < remove.length; i++) {
            ItemStack item = remove[i];
            int toDelete = item.getAmount();
            // This stub takes from every slot, while Bukkit's removeItem looks only at the storage
            // contents, so a player's armor and off-hand stay untouched there.
            for (int s = 0; s < items.length && toDelete > 0; s++) {
                ItemStack slot = getItem(s);
                if (slot == null || !slot.isSimilar(item)) continue;
                int take = Math.min(toDelete, slot.getAmount());
                slot.setAmount(slot.getAmount() - take);
                if (slot.getAmount() <= 0) items[s] = null;
                toDelete -= take;
            }
            if (toDelete > 0) {
                ItemStack left = item.clone();
                left.setAmount(toDelete);
                leftover.put(i, left);
            }
        }
        return leftover;
    }

    /** Removes every stack equal to the item (type, meta and amount). */
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) != null && items[i].equals(item)) items[i] = null;
        }
    }

    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) {
            if (getItem(i) != null && items[i].getType() == material) items[i] = null;
        }
    }

    public void clear(int index) {
        items[index] = null;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public boolean isEmpty() {
        return Arrays.stream(getContents()).allMatch(Objects::isNull);
    }

    @Override
    public ListIterator<ItemStack> iterator() {
        // Bukkit's iterator is live, and its set writes into the inventory. This one walks a copy
        // of the contents, so set changes only that copy and not the slots.
        return Arrays.asList(getContents()).listIterator();
    }
}
