/* Stand-in for the Essentials API, written for this project's tests and runner: item prices by material. */
package com.earth2me.essentials;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Worth {

    private final Map<Material, BigDecimal> prices = new HashMap<>();

    /**
     * The price of one such item, or null when it has none.
     */
    public BigDecimal getPrice(IEssentials ess, ItemStack itemStack) {
        return prices.get(itemStack.getType());
    }

    public void setPrice(IEssentials ess, ItemStack itemStack, double price) {
        prices.put(itemStack.getType(), BigDecimal.valueOf(price));
    }
}
