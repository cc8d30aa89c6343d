/*
 * Asks ShopGUIPlus for the sell price of the full stack for this player, and narrows the result to
 * float.
 */
package me.jet315.minions.hooks.sellhooks;

import net.brcdev.shopgui.ShopGuiPlusApi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopGUIPlusHook implements SellPluginHook {

    @Override
    public JavaPlugin getPluginHook() {
        return null;
    }

    @Override
    public float sellItem(Player p, ItemStack itemStack) {
        try{
            return (float) ShopGuiPlusApi.getItemStackPriceSell(p,itemStack);
        }catch(Exception e){
            // Any exception returns -1, which is not the 0 the Essentials hook returns for an
            // unpriced item.
            return -1;
        }

    }
}
