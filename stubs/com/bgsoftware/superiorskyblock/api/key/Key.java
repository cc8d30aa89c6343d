/* Stand-in for the SuperiorSkyblock2 API, written for this project's tests and runner: a kind of block or item, by material. */
package com.bgsoftware.superiorskyblock.api.key;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public final class Key {

    private final String key;

    private Key(String key) {
        this.key = key;
    }

    public static Key of(ItemStack itemStack) {
        return new Key(itemStack.getType().name());
    }

    public static Key of(Block block) {
        return new Key(block.getType().name());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && ((Key) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
