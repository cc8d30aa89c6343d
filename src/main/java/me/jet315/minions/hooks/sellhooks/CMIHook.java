/*
 * Prices items through CMI's worth manager.
 */
package me.jet315.minions.hooks.sellhooks;

import com.Zrips.CMI.CMI;
import com.Zrips.CMI.Modules.Worth.WorthItem;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class CMIHook implements SellPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public float sellItem(Player p, ItemStack itemStack) {
        // Prices a one-item clone, then multiplies by the real stack amount. For example, a worth
        // of 2.5 with a stack of 16 gives 40.0. The caller's stack is left unchanged.
        ItemStack singleItem = itemStack.clone();
        singleItem.setAmount(1);
        WorthItem worth = CMI.getInstance().getWorthManager().getWorth(singleItem);
        // An item with no worth returns 0, as the Essentials hook does.
        if (worth == null) return 0;
        return worth.getSellPrice().floatValue() * itemStack.getAmount();
    }
}
