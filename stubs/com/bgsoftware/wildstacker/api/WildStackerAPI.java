/* Stand-in for the WildStacker API, written for this project's tests and runner: answers from the installed WildStacker. */
package com.bgsoftware.wildstacker.api;

import com.bgsoftware.wildstacker.WildStackerPlugin;
import com.bgsoftware.wildstacker.api.objects.StackedItem;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;

public class WildStackerAPI {

    public static int getItemAmount(Item item) {
        return WildStackerPlugin.getPlugin().getStackAmount(item);
    }

    public static StackedItem getStackedItem(Item item) {
        return new StackedItem(item);
    }

    public static int getEntityAmount(LivingEntity livingEntity) {
        return WildStackerPlugin.getPlugin().getStackAmount(livingEntity);
    }
}
