/* Stand-in for the Bukkit API, written for this project's tests and runner: makes and compares item metas. */
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemFactory {
    /** A fresh meta for the material: SkullMeta for player heads, none for AIR. */
    public ItemMeta getItemMeta(Material material) {
        if (material == null || material == Material.AIR) return null;
        return material == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    /** Compares two metas, null counting as an empty meta. */
    public boolean equals(ItemMeta meta1, ItemMeta meta2) {
        if (meta1 == null && meta2 == null) return true;
        if (meta1 == null) return meta2.equals(blank(meta2));
        if (meta2 == null) return meta1.equals(blank(meta1));
        return meta1.equals(meta2);
    }

    private static ItemMeta blank(ItemMeta like) {
        return like instanceof SkullMeta ? new SkullMeta() : new ItemMeta();
    }
}
