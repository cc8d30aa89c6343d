/*
 * Tags minion items with string values (stats, level, health, type, oldName) in the item meta's
 * persistent data container, under this plugin's namespace.
 */
package me.jet315.minions.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.jet315.minions.Core;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class NBTUtils {

    /**
     * Writes every entry onto the item and returns the same item. Null values are skipped.
     */
    public static ItemStack setNBTData(ItemStack itemStack, HashMap<String, String> data) {
        ItemMeta meta = itemStack.getItemMeta();
        if (meta == null) return itemStack;
        PersistentDataContainer container = meta.getPersistentDataContainer();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getValue() != null)
                container.set(key(entry.getKey()), PersistentDataType.STRING, entry.getValue());
        }
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * @return the value stored under the key, or null when the item has none
     */
    public static String getNBTValue(ItemStack itemStack, String key) {
        if (itemStack == null || !itemStack.hasItemMeta()) return null;
        return itemStack.getItemMeta().getPersistentDataContainer().get(key(key), PersistentDataType.STRING);
    }

    /**
     * Namespaced keys allow lower case only, so "oldName" is stored as "oldname".
     */
    private static NamespacedKey key(String key) {
        return new NamespacedKey(Core.getInstance(), key.toLowerCase(Locale.ROOT));
    }
}
