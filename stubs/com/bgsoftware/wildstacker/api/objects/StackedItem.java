/* Stand-in for the WildStacker API, written for this project's tests and runner: a stacked dropped item
 * (an interface in the real API). A stack brought to 0 or less is removed from the world. */
package com.bgsoftware.wildstacker.api.objects;

import com.bgsoftware.wildstacker.WildStackerPlugin;

import org.bukkit.entity.Item;

public class StackedItem {

    private final Item item;

    /**
     * SI: built by WildStackerAPI.getStackedItem.
     */
    public StackedItem(Item item) {
        this.item = item;
    }

    public int getStackAmount() {
        return WildStackerPlugin.getPlugin().getStackAmount(item);
    }

    public void setStackAmount(int stackAmount, boolean updateName) {
        WildStackerPlugin.getPlugin().setStackAmount(item, stackAmount);
        if (stackAmount <= 0)
            item.remove();
    }
}
