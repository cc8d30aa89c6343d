/* Stand-in for the Bukkit API, written for this project's tests and runner: the enchantments (1.20.4 field names) with their levels. */
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    /**
     * Only these ten enchantments exist in this stub, so getByName returns null for any other
     * Bukkit name such as PROTECTION_ENVIRONMENTAL, which the real class resolves.
     */
    public static final Enchantment DAMAGE_ALL = new Enchantment("sharpness", "DAMAGE_ALL", 5);
    public static final Enchantment DIG_SPEED = new Enchantment("efficiency", "DIG_SPEED", 5);
    public static final Enchantment DURABILITY = new Enchantment("unbreaking", "DURABILITY", 3);
    public static final Enchantment FIRE_ASPECT = new Enchantment("fire_aspect", "FIRE_ASPECT", 2);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("fortune", "LOOT_BONUS_BLOCKS", 3);
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("looting", "LOOT_BONUS_MOBS", 3);
    public static final Enchantment LUCK = new Enchantment("luck_of_the_sea", "LUCK", 3);
    public static final Enchantment LURE = new Enchantment("lure", "LURE", 3);
    public static final Enchantment MENDING = new Enchantment("mending", "MENDING", 1);
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch", "SILK_TOUCH", 1);

    private final String key;
    private final String name;
    private final int maxLevel;

    private Enchantment(String key, String name, int maxLevel) {
        this.key = key;
        this.name = name;
        this.maxLevel = maxLevel;
        BY_NAME.put(name, this);
    }

    @Deprecated
    public String getName() {
        return name;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getStartLevel() {
        return 1;
    }

    @Deprecated
    public static Enchantment getByName(String name) {
        return name == null ? null : BY_NAME.get(name);
    }

    @Override
    public String toString() {
        return "Enchantment[minecraft:" + key + ", " + name + "]";
    }
}
