/* Stand-in for the ShopGUI+ API, written for this project's tests and runner. */
package net.brcdev.shopgui;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopGuiPlusApi {

    /**
     * The sell price of the whole stack, or -1 when the item cannot be sold in any shop.
     */
    public static double getItemStackPriceSell(Player player, ItemStack itemStack) {
        Double price = ShopGuiPlugin.getInstance().sellPrices.get(itemStack.getType());
        return price == null ? -1 : price * itemStack.getAmount();
    }
}
