/* Stand-in for the CMI API, written for this project's tests and runner: item worths by material. */
package com.Zrips.CMI.Modules.Worth;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class WorthManager {

    private final Map<Material, WorthItem> worths = new HashMap<>();

    /**
     * The item's worth, or null when it has none.
     */
    public WorthItem getWorth(ItemStack itemStack) {
        return worths.get(itemStack.getType());
    }

    /**
     * SI: the sell price of one item of the material.
     */
    public void setSellPrice(Material material, double price) {
        worths.put(material, new WorthItem(price));
    }
}
