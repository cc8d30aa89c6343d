/* Stand-in for the WildStacker plugin, written for this project's tests and runner. It keeps stack sizes of
 * items and mobs by entity (SI setStackAmount); an item never set counts its ItemStack amount, a mob 1.
 * Install: server.installPlugin(new WildStackerPlugin(), "WildStacker"). */
package com.bgsoftware.wildstacker;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.plugin.java.JavaPlugin;

public class WildStackerPlugin extends JavaPlugin {

    private static WildStackerPlugin plugin;
    private final Map<UUID, Integer> amounts = new HashMap<>();

    public WildStackerPlugin() {
        plugin = this;
    }

    public static WildStackerPlugin getPlugin() {
        return plugin;
    }

    /**
     * SI
     */
    public void setStackAmount(Entity entity, int amount) {
        amounts.put(entity.getUniqueId(), amount);
    }

    /**
     * SI
     */
    public int getStackAmount(Entity entity) {
        Integer amount = amounts.get(entity.getUniqueId());
        if (amount != null)
            return amount;
        return entity instanceof Item ? ((Item) entity).getItemStack().getAmount() : 1;
    }
}
