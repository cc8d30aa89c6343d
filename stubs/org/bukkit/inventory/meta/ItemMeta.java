/* Stand-in for the Bukkit API, written for this project's tests and runner: display name, lore, enchantments, flags and a persistent data container. */
package org.bukkit.inventory.meta;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A concrete class with a public constructor here, whereas Bukkit's ItemMeta is an interface whose
 * instances come from the item factory.
 */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private LinkedHashMap<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private DataContainer container = new DataContainer();

    /** SI: what the ItemFactory hands out for a plain item. */
    public ItemMeta() {
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    /** "" when there is none, as on a server. */
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        displayName = name == null || name.isEmpty() ? null : name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    /** A copy, or null when there is none. */
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    /**
     * Returns a modifiable copy, whereas Bukkit returns an immutable map, so code that changes the
     * result works here but throws on a server.
     */
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) return false;
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Arrays.asList(itemFlags));
    }

    public void removeItemFlags(ItemFlag... itemFlags) {
        flags.removeAll(Arrays.asList(itemFlags));
    }

    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.container = new DataContainer();
            copy.container.values.putAll(container.values);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) return false;
        ItemMeta other = (ItemMeta) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && enchants.equals(other.enchants) && flags.equals(other.flags) && container.values.equals(other.container.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags, container.values);
    }

    @Override
    public String toString() {
        return "ItemMeta{display-name=" + displayName + ", lore=" + lore + ", enchants=" + enchants + ", flags=" + flags + ", data=" + container.values + "}";
    }

    /** The container: values kept in their primitive form by key. */
    private static final class DataContainer implements PersistentDataContainer, PersistentDataAdapterContext {
        private final LinkedHashMap<NamespacedKey, Object> values = new LinkedHashMap<>();

        @Override
        public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
            values.put(Objects.requireNonNull(key, "key"), Objects.requireNonNull(type.toPrimitive(value, this), "value"));
        }

        @Override
        public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
            return type.getPrimitiveType().isInstance(values.get(key));
        }

        @Override
        public boolean has(NamespacedKey key) {
            return values.containsKey(key);
        }

        @Override
        public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
            Object value = values.get(key);
            if (value == null) return null;
            if (!type.getPrimitiveType().isInstance(value)) {
                throw new IllegalArgumentException("The found tag instance (" + value.getClass().getSimpleName() + ") cannot store " + type.getPrimitiveType().getSimpleName());
            }
            return type.fromPrimitive(type.getPrimitiveType().cast(value), this);
        }

        @Override
        public <T, Z> Z getOrDefault(NamespacedKey key, PersistentDataType<T, Z> type, Z defaultValue) {
            Z value = get(key, type);
            return value != null ? value : defaultValue;
        }

        @Override
        public Set<NamespacedKey> getKeys() {
            return new HashSet<>(values.keySet());
        }

        @Override
        public void remove(NamespacedKey key) {
            values.remove(key);
        }

        @Override
        public boolean isEmpty() {
            return values.isEmpty();
        }

        @Override
        public PersistentDataAdapterContext getAdapterContext() {
            return this;
        }

        @Override
        public PersistentDataContainer newPersistentDataContainer() {
            return new DataContainer();
        }
    }
}
