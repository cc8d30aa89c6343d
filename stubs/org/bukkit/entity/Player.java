/* Stand-in for the Bukkit API, written for this project's tests and runner: an online player with a test harness (messages, permissions, clicks, attacks). */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    private final List<String> receivedMessages = new ArrayList<>();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op, sneaking;
    private int totalExperience, level;
    private float exp;

    /** SI: a player object; the server's addPlayer makes it join. */
    public Player(String name, UUID uuid, Location location) {
        super(EntityType.PLAYER, name, location);
        this.uniqueId = uuid;
    }

    // ---- CommandSender / Permissible / OfflinePlayer ----

    public void sendMessage(String message) {
        receivedMessages.add(message);
    }

    public void sendMessage(String... messages) {
        for (String message : messages) sendMessage(message);
    }

    /** SI: every message sent to this player, in order (a live list). */
    public List<String> getReceivedMessages() {
        return receivedMessages;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public String getDisplayName() {
        return getName();
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    public Player getPlayer() {
        return this;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** SI: an explicit permission value (as a permission attachment would give). */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission.toLowerCase(), value);
    }

    public boolean isPermissionSet(String name) {
        return permissions.containsKey(name.toLowerCase());
    }

    /**
     * An unset permission falls back to op status alone here, while Bukkit first uses a registered
     * permission's default, so a permission registered as true for everyone is false here for a
     * non-op.
     */
    public boolean hasPermission(String name) {
        Boolean value = permissions.get(name.toLowerCase());
        return value != null ? value : op;
    }

    // ---- state ----

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneak) {
        sneaking = sneak;
    }

    /** SI: the player types a chat line (a command when it starts with "/"). */
    public void chat(String message) {
        Bukkit.getServer().chat(this, message);
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    /** A player does not leave the world on death: he respawns in place with full health. */
    @Override
    protected void die() {
        health = getMaxHealth();
    }

    // ---- experience (vanilla progression) ----

    public int getExpToLevel() {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    public void giveExp(int amount) {
        exp += (float) amount / getExpToLevel();
        totalExperience = Math.max(0, totalExperience + amount);
        while (exp < 0 && level > 0) {
            float points = exp * getExpToLevel();
            level--;
            exp = 1 + points / getExpToLevel();
        }
        if (exp < 0) exp = 0;
        while (exp >= 1) {
            exp = (exp - 1) * getExpToLevel();
            level++;
            exp /= getExpToLevel();
        }
    }

    public int getTotalExperience() {
        return totalExperience;
    }

    public int getLevel() {
        return level;
    }

    public float getExp() {
        return exp;
    }

    // ---- SI harness: clicks and attacks ----

    /**
     * SI: the InventoryClickEvent (CraftItemEvent for a crafting result) the server fires for a click
     * on a raw slot of the open view; unless cancelled, LEFT and SHIFT_LEFT move the items.
     */
    public InventoryClickEvent click(int rawSlot, ClickType click) {
        InventoryView view = getOpenInventory();
        InventoryType.SlotType slotType = view.getSlotType(rawSlot);
        ItemStack current = rawSlot < 0 ? null : view.getItem(rawSlot);
        ItemStack cursor = view.getCursor();
        boolean hasCursor = cursor != null && cursor.getType() != Material.AIR;
        InventoryAction action = InventoryAction.NOTHING;
        if (click == ClickType.LEFT) {
            if (current != null && !hasCursor) action = InventoryAction.PICKUP_ALL;
            else if (current == null && hasCursor) action = InventoryAction.PLACE_ALL;
            else if (current != null) action = current.isSimilar(cursor) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        } else if (click == ClickType.SHIFT_LEFT) {
            if (current != null) action = InventoryAction.MOVE_TO_OTHER_INVENTORY;
        } else if (click == ClickType.RIGHT) {
            if (current != null && !hasCursor) action = InventoryAction.PICKUP_HALF;
            else if (hasCursor) action = InventoryAction.PLACE_ONE;
        } else {
            action = InventoryAction.UNKNOWN;
        }
        InventoryClickEvent event = slotType == InventoryType.SlotType.RESULT && view.getTopInventory() instanceof CraftingInventory
                ? new CraftItemEvent(view, slotType, rawSlot, click, action)
                : new InventoryClickEvent(view, slotType, rawSlot, click, action);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return event;
        current = rawSlot < 0 ? null : view.getItem(rawSlot);
        cursor = view.getCursor();
        hasCursor = cursor != null && cursor.getType() != Material.AIR;
        if (current == null && !hasCursor) return event;
        if (slotType == InventoryType.SlotType.RESULT) {
            takeResult(view, click, current, hasCursor ? cursor : null);
        } else if (click == ClickType.LEFT) {
            moveWithCursor(view, rawSlot, current, hasCursor ? cursor : null);
        } else if (click == ClickType.SHIFT_LEFT && current != null) {
            Inventory clicked = view.getInventory(rawSlot);
            Inventory target = clicked == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            if (target instanceof CraftingInventory) return event;
            Map<Integer, ItemStack> left = target.addItem(current.clone());
            view.setItem(rawSlot, left.isEmpty() ? null : left.get(0));
        }
        return event;
    }

    private void moveWithCursor(InventoryView view, int rawSlot, ItemStack current, ItemStack cursor) {
        if (cursor == null) {
            view.setCursor(current.clone());
            view.setItem(rawSlot, null);
        } else if (current == null) {
            view.setItem(rawSlot, cursor);
            view.setCursor(null);
        } else if (current.isSimilar(cursor)) {
            int moved = Math.min(cursor.getAmount(), current.getMaxStackSize() - current.getAmount());
            ItemStack merged = current.clone();
            merged.setAmount(current.getAmount() + moved);
            view.setItem(rawSlot, merged);
            cursor.setAmount(cursor.getAmount() - moved);
            view.setCursor(cursor.getAmount() > 0 ? cursor : null);
        } else {
            view.setItem(rawSlot, cursor);
            view.setCursor(current.clone());
        }
    }

    /** Taking a crafting result uses one item of each matrix slot. */
    private void takeResult(InventoryView view, ClickType click, ItemStack result, ItemStack cursor) {
        if (result == null) return;
        if (click == ClickType.LEFT) {
            if (cursor == null) view.setCursor(result.clone());
            else if (cursor.isSimilar(result) && cursor.getAmount() + result.getAmount() <= cursor.getMaxStackSize()) cursor.setAmount(cursor.getAmount() + result.getAmount());
            else return;
        } else if (click == ClickType.SHIFT_LEFT) {
            // Shift-clicking a crafting result crafts once here, while the game crafts as many
            // times as the matrix and inventory allow.
            if (!getInventory().addItem(result.clone()).isEmpty()) return;
        } else {
            return;
        }
        CraftingInventory crafting = (CraftingInventory) view.getTopInventory();
        ItemStack[] matrix = crafting.getMatrix();
        for (ItemStack item : matrix) {
            if (item != null) item.setAmount(item.getAmount() - 1);
        }
        crafting.setMatrix(matrix);
        crafting.setResult(null);
    }

    /** SI (Paper has attack): the player hits the entity with the item in his hand. */
    public void attack(Entity target) {
        if (!(target instanceof LivingEntity)) return;
        String held = getInventory().getItemInHand().getType().name();
        // Any sword hits for 7 and any axe for 9 here, while the game's damage depends on the
        // material, enchantments and attack cooldown.
        double damage = held.endsWith("_SWORD") ? 7 : held.endsWith("_AXE") ? 9 : 1;
        ((LivingEntity) target).damage(damage, this);
    }
}
