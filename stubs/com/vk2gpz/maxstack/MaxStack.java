/* Stand-in for the MaxStack plugin, written for this project's tests and runner. It keeps item stack sizes by
 * entity (SI setAmount); an item never set counts its ItemStack amount.
 * Install: server.installPlugin(new MaxStack(), "MaxStack"). */
package com.vk2gpz.maxstack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Item;
import org.bukkit.plugin.java.JavaPlugin;

public class MaxStack extends JavaPlugin {

    private static MaxStack plugin;
    private final Map<UUID, Integer> amounts = new HashMap<>();

    public MaxStack() {
        plugin = this;
    }

    public static int getAmount(Item item) {
        return plugin.amounts.getOrDefault(item.getUniqueId(), item.getItemStack().getAmount());
    }

    /**
     * SI
     */
    public void setAmount(Item item, int amount) {
        amounts.put(item.getUniqueId(), amount);
    }
}
