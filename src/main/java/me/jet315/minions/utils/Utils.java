/*
 * Small static helpers: facing and yaw conversions, player heads, copying a menu item's name and
 * lore, the furnace result of an item and the level/stats placeholders of a minion's item.
 */
package me.jet315.minions.utils;

import me.jet315.minions.loader.SkinLoader;
import me.jet315.minions.minions.Minion;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Utils {

    /**
     * Minecraft yaw: 0 faces south, 90 west, 180 north, 270 (or -90) east. The nearest of the
     * four wins, for any yaw.
     */
    public static MinionFace getDirection(double yaw) {
        double rotation = ((yaw % 360) + 360) % 360;
        if (rotation >= 45 && rotation < 135) return MinionFace.WEST;
        if (rotation >= 135 && rotation < 225) return MinionFace.NORTH;
        if (rotation >= 225 && rotation < 315) return MinionFace.EAST;
        return MinionFace.SOUTH;
    }

    public static float minionFaceToYaw(MinionFace face) {
        switch (face) {
            case NORTH:
                return 180;
            case EAST:
                return -90;
            case WEST:
                return 90;
            default:
                return 0;
        }
    }

    public static BlockFace minionFaceToBlockFace(MinionFace face) {
        switch (face) {
            case NORTH:
                return BlockFace.NORTH;
            case EAST:
                return BlockFace.EAST;
            case WEST:
                return BlockFace.WEST;
            default:
                return BlockFace.SOUTH;
        }
    }

    /**
     * The player's head through SkinLoader; a newly looked up skin is saved to its cache file.
     */
    public static ItemStack generateHead(Player player) {
        int cachedBefore = SkinLoader.cached.size();
        ItemStack head = SkinLoader.getHead(player.getName());
        if (SkinLoader.cached.size() > cachedBefore)
            SkinLoader.saveCacheToConfig();
        return head;
    }

    /**
     * Gives "to" the amount, display name and lore of "from" and keeps the rest of its meta (such
     * as a head's skin). Returns "to".
     */
    public static ItemStack copyItemMeta(ItemStack from, ItemStack to) {
        to.setAmount(from.getAmount());
        if (!from.hasItemMeta()) return to;
        ItemMeta fromMeta = from.getItemMeta();
        ItemMeta toMeta = to.getItemMeta();
        if (fromMeta.hasDisplayName()) toMeta.setDisplayName(fromMeta.getDisplayName());
        if (fromMeta.hasLore()) toMeta.setLore(fromMeta.getLore());
        to.setItemMeta(toMeta);
        return to;
    }

    /**
     * What a furnace makes of the item, with the same amount; an item that does not smelt comes
     * back unchanged.
     */
    public static ItemStack getSmeltedItemStack(ItemStack itemStack) {
        String name = itemStack.getType().name();
        String smelted;
        if (name.endsWith("_LOG") || name.endsWith("_WOOD")) {
            smelted = "CHARCOAL";
        } else {
            switch (name) {
                case "IRON_ORE": case "DEEPSLATE_IRON_ORE": case "RAW_IRON":
                    smelted = "IRON_INGOT"; break;
                case "GOLD_ORE": case "DEEPSLATE_GOLD_ORE": case "NETHER_GOLD_ORE": case "RAW_GOLD":
                    smelted = "GOLD_INGOT"; break;
                case "COPPER_ORE": case "DEEPSLATE_COPPER_ORE": case "RAW_COPPER":
                    smelted = "COPPER_INGOT"; break;
                case "COAL_ORE": case "DEEPSLATE_COAL_ORE":
                    smelted = "COAL"; break;
                case "DIAMOND_ORE": case "DEEPSLATE_DIAMOND_ORE":
                    smelted = "DIAMOND"; break;
                case "EMERALD_ORE": case "DEEPSLATE_EMERALD_ORE":
                    smelted = "EMERALD"; break;
                case "LAPIS_ORE": case "DEEPSLATE_LAPIS_ORE":
                    smelted = "LAPIS_LAZULI"; break;
                case "REDSTONE_ORE": case "DEEPSLATE_REDSTONE_ORE":
                    smelted = "REDSTONE"; break;
                case "NETHER_QUARTZ_ORE":
                    smelted = "QUARTZ"; break;
                case "ANCIENT_DEBRIS":
                    smelted = "NETHERITE_SCRAP"; break;
                case "COBBLESTONE":
                    smelted = "STONE"; break;
                case "STONE":
                    smelted = "SMOOTH_STONE"; break;
                case "COBBLED_DEEPSLATE":
                    smelted = "DEEPSLATE"; break;
                case "SAND": case "RED_SAND":
                    smelted = "GLASS"; break;
                case "CLAY_BALL":
                    smelted = "BRICK"; break;
                case "CLAY":
                    smelted = "TERRACOTTA"; break;
                case "NETHERRACK":
                    smelted = "NETHER_BRICK"; break;
                case "CACTUS":
                    smelted = "GREEN_DYE"; break;
                case "KELP":
                    smelted = "DRIED_KELP"; break;
                case "WET_SPONGE":
                    smelted = "SPONGE"; break;
                case "BEEF":
                    smelted = "COOKED_BEEF"; break;
                case "PORKCHOP":
                    smelted = "COOKED_PORKCHOP"; break;
                case "CHICKEN":
                    smelted = "COOKED_CHICKEN"; break;
                case "MUTTON":
                    smelted = "COOKED_MUTTON"; break;
                case "RABBIT":
                    smelted = "COOKED_RABBIT"; break;
                case "COD":
                    smelted = "COOKED_COD"; break;
                case "SALMON":
                    smelted = "COOKED_SALMON"; break;
                case "POTATO":
                    smelted = "BAKED_POTATO"; break;
                default:
                    return itemStack;
            }
        }
        Material material = Material.getMaterial(smelted);
        // A server without the result material leaves the item as it is.
        if (material == null) return itemStack;
        return new ItemStack(material, itemStack.getAmount());
    }

    /**
     * Fills %LEVEL% and %STATS% with the minion's current values; null stays null.
     */
    public static String putLevelAndStatsPlaceHolder(Minion minion, String text) {
        if (text == null) return null;
        return text.replaceAll("%LEVEL%", String.valueOf(minion.getLevel())).replaceAll("%STATS%", String.valueOf(minion.getStats()));
    }
}
