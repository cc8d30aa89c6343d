/*
 * The materials the plugin names whose Bukkit name is not the same on every server version.
 * Each constant tries its own name first, then the names it has had on other versions.
 */
package me.jet315.minions.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum XMaterial {
    PLAYER_HEAD,
    COD,
    SALMON,
    TROPICAL_FISH,
    PUFFERFISH,
    OAK_LOG,
    OAK_LEAVES,
    OAK_SAPLING,
    GRASS_BLOCK,
    PODZOL,
    GRASS_PATH("DIRT_PATH"),
    MYCELIUM,
    CHERRY_SAPLING,
    SPRUCE_SAPLING,
    BIRCH_SAPLING,
    JUNGLE_SAPLING,
    ACACIA_SAPLING,
    DARK_OAK_SAPLING,
    RED_MUSHROOM,
    BROWN_MUSHROOM,
    PHANTOM_MEMBRANE;

    private final String[] otherNames;

    XMaterial(String... otherNames) {
        this.otherNames = otherNames;
    }

    /**
     * @return this server's material, or null when the server has no such material
     */
    public Material parseMaterial() {
        Material material = Material.getMaterial(name());
        for (int i = 0; material == null && i < otherNames.length; i++)
            material = Material.getMaterial(otherNames[i]);
        return material;
    }

    /**
     * @return one of this material as a new item, or null when the server has no such material
     */
    public ItemStack parseItem() {
        Material material = parseMaterial();
        return material == null ? null : new ItemStack(material, 1);
    }
}
