/*
 * Contract for sale-price providers: expose the plugin, and return the value of a whole item stack
 * for a player.
 */
package me.jet315.minions.hooks.sellhooks;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public interface SellPluginHook {

    JavaPlugin getPluginHook();
    float sellItem(Player p, ItemStack itemStack);


}
