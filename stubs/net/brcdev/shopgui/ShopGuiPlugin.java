/* Stand-in for the ShopGUI+ plugin, written for this project's tests and runner. Sell prices per single item
 * are set with SI setSellPrice(material, price).
 * Install: server.installPlugin(new ShopGuiPlugin(), "ShopGUIPlus"). */
package net.brcdev.shopgui;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopGuiPlugin extends JavaPlugin {

    private static ShopGuiPlugin instance;
    final Map<Material, Double> sellPrices = new HashMap<>();

    public ShopGuiPlugin() {
        instance = this;
    }

    public static ShopGuiPlugin getInstance() {
        return instance;
    }

    /**
     * SI
     */
    public void setSellPrice(Material material, double price) {
        sellPrices.put(material, price);
    }
}
