/*
 * Prices items from the Essentials worth table. The constructor finds the plugin under the name
 * Essentials, falls back to EssentialsX, and caches its Worth. sellItem then multiplies the price
 * of one item by the stack size.
 */
package me.jet315.minions.hooks.sellhooks;

import com.earth2me.essentials.Essentials;
import com.earth2me.essentials.Worth;

import java.math.BigDecimal;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class EssentialsHook implements SellPluginHook {

    private Worth worth;
    private Essentials essentials;

    /**
     * Needs one of the two plugins to be loaded, because getWorth is called on whichever instance
     * was found.
     */
    public EssentialsHook() {
        if (Bukkit.getServer().getPluginManager().getPlugin("Essentials") != null) {
            essentials = (Essentials) Bukkit.getPluginManager().getPlugin("Essentials");
        } else {
            essentials = (Essentials) Bukkit.getPluginManager().getPlugin("EssentialsX");
        }
        worth = essentials.getWorth();
    }

    @Override
    public JavaPlugin getPluginHook() {
        return (Essentials) Bukkit.getPluginManager().getPlugin("EssentialsX");
    }

    @Override
    public float sellItem(Player p, ItemStack itemStack) {
        try{
            // Looks up the price of a single item. A price of 0.5 with a stack of 64 returns 32.0.
            ItemStack singleItem = itemStack.clone();
            singleItem.setAmount(1);
            BigDecimal price = worth.getPrice(essentials, singleItem);
            // An item with no price returns 0, and so does any exception in the lookup.
            if (price == null) return 0;
            return price.floatValue() * itemStack.getAmount();
        }catch(Exception throwables){
            return 0;
        }

    }
}
