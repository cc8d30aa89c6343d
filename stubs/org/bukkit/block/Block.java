/* Stand-in for the Bukkit API, written for this project's tests and runner: a block position (world, x, y, z);
   its type, crop age and chest inventory live in the World. Drops follow simple fixed rules (no randomness). */
package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    /** SI: blocks are made by World.getBlockAt. */
    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        world.setTypeAt(x, y, z, type);
    }

    public void setType(Material type, boolean applyPhysics) {
        setType(type);
    }

    public boolean isEmpty() {
        return getType().isAir();
    }

    public boolean isLiquid() {
        return getType() == Material.WATER || getType() == Material.LAVA;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Chunk getChunk() {
        return world.getChunkAt(this);
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(BlockFace face, int distance) {
        return getRelative(face.getModX() * distance, face.getModY() * distance, face.getModZ() * distance);
    }

    public BlockState getState() {
        Material type = getType();
        return type == Material.CHEST || type == Material.TRAPPED_CHEST ? new Chest(this) : new BlockState(this);
    }

    public BlockData getBlockData() {
        Material type = getType();
        int max = maximumAge(type);
        return max < 0 ? new PlainData(type) : new CropData(type, world.getAgeAt(x, y, z), max);
    }

    public void setBlockData(BlockData data) {
        setType(data.getMaterial());
        if (data instanceof Ageable ageable) {
            world.setAgeAt(x, y, z, ageable.getAge());
        }
    }

    public Collection<ItemStack> getDrops() {
        return getDrops(null);
    }

    public Collection<ItemStack> getDrops(ItemStack tool) {
        Material type = getType();
        List<ItemStack> drops = new ArrayList<>();
        int max = maximumAge(type);
        if (max >= 0) {
            boolean grown = world.getAgeAt(x, y, z) >= max;
            switch (type) {
                case WHEAT -> {
                    if (grown) drops.add(new ItemStack(Material.WHEAT, 1));
                    drops.add(new ItemStack(Material.WHEAT_SEEDS, 1));
                }
                case BEETROOTS -> {
                    if (grown) drops.add(new ItemStack(Material.BEETROOT, 1));
                    drops.add(new ItemStack(Material.BEETROOT_SEEDS, 1));
                }
                case CARROTS -> drops.add(new ItemStack(Material.CARROT, grown ? 2 : 1));
                case POTATOES -> drops.add(new ItemStack(Material.POTATO, grown ? 2 : 1));
                default -> drops.add(new ItemStack(Material.NETHER_WART, grown ? 2 : 1));
            }
            return drops;
        }
        if (type.isAir() || type == Material.WATER || type == Material.LAVA) {
            return drops;
        }
        if (tool != null && tool.hasItemMeta() && tool.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH) && type.isItem()) {
            drops.add(new ItemStack(type, 1));
            return drops;
        }
        String name = type.name();
        if (name.endsWith("_ORE")) {
            drops.add(new ItemStack(oreDrop(name.replace("DEEPSLATE_", "")), 1));
            return drops;
        }
        Material drop = type;
        int amount = 1;
        switch (type) {
            case STONE -> drop = Material.COBBLESTONE;
            case DEEPSLATE -> drop = Material.COBBLED_DEEPSLATE;
            case GRASS_BLOCK, PODZOL, MYCELIUM, DIRT_PATH, FARMLAND -> drop = Material.DIRT;
            case CLAY -> { drop = Material.CLAY_BALL; amount = 4; }
            case GLOWSTONE -> { drop = Material.GLOWSTONE_DUST; amount = 2; }
            case SNOW_BLOCK -> { drop = Material.SNOWBALL; amount = 4; }
            case BOOKSHELF -> { drop = Material.BOOK; amount = 3; }
            case MELON -> { drop = Material.MELON_SLICE; amount = 3; }
            case BROWN_MUSHROOM_BLOCK -> drop = Material.BROWN_MUSHROOM;
            case RED_MUSHROOM_BLOCK -> drop = Material.RED_MUSHROOM;
            case REDSTONE_WIRE -> drop = Material.REDSTONE;
            case COCOA -> drop = Material.COCOA_BEANS;
            case SWEET_BERRY_BUSH -> drop = Material.SWEET_BERRIES;
            case MUSHROOM_STEM, GLASS, ICE, SHORT_GRASS, TALL_GRASS, FERN, DEAD_BUSH, COBWEB, BEDROCK, SPAWNER,
                 BARRIER, FIRE, PISTON_HEAD, MOVING_PISTON, PUMPKIN_STEM, MELON_STEM -> drop = null;
            default -> {
                if (name.endsWith("_LEAVES") || name.endsWith("GLASS_PANE") || !type.isItem()) {
                    drop = null;
                }
            }
        }
        if (drop != null) {
            drops.add(new ItemStack(drop, amount));
        }
        return drops;
    }

    private static Material oreDrop(String ore) {
        switch (ore) {
            case "COAL_ORE": return Material.COAL;
            case "IRON_ORE": return Material.RAW_IRON;
            case "COPPER_ORE": return Material.RAW_COPPER;
            case "GOLD_ORE": return Material.RAW_GOLD;
            case "REDSTONE_ORE": return Material.REDSTONE;
            case "EMERALD_ORE": return Material.EMERALD;
            case "LAPIS_ORE": return Material.LAPIS_LAZULI;
            case "DIAMOND_ORE": return Material.DIAMOND;
            case "NETHER_GOLD_ORE": return Material.GOLD_NUGGET;
            default: return Material.QUARTZ;
        }
    }

    /** Drops the block's items at it, as if broken, and leaves air; false if it was air. */
    public boolean breakNaturally(ItemStack tool) {
        if (isEmpty()) {
            return false;
        }
        Collection<ItemStack> drops = getDrops(tool);
        setType(Material.AIR);
        for (ItemStack drop : drops) {
            world.dropItemNaturally(new Location(world, x + 0.5, y + 0.5, z + 0.5), drop);
        }
        return true;
    }

    public boolean breakNaturally() {
        return breakNaturally(null);
    }

    /** The highest age of a crop type, -1 for a type without age. */
    private static int maximumAge(Material type) {
        switch (type) {
            case WHEAT: case CARROTS: case POTATOES: return 7;
            case BEETROOTS: case NETHER_WART: return 3;
            default: return -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block other && other.world == world && other.x == x && other.y == y && other.z == z;
    }

    @Override
    public int hashCode() {
        return ((world.hashCode() * 31 + x) * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "Block{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + "}";
    }

    private static class PlainData implements BlockData, Cloneable {
        private final Material material;

        PlainData(Material material) {
            this.material = material;
        }

        public Material getMaterial() {
            return material;
        }

        public String getAsString() {
            return "minecraft:" + material.name().toLowerCase();
        }

        @Override
        public BlockData clone() {
            try {
                return (BlockData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final class CropData extends PlainData implements Ageable {
        private int age;
        private final int maximumAge;

        CropData(Material material, int age, int maximumAge) {
            super(material);
            this.age = age;
            this.maximumAge = maximumAge;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            if (age < 0 || age > maximumAge) {
                throw new IllegalArgumentException("age " + age + " is not within 0.." + maximumAge);
            }
            this.age = age;
        }

        public int getMaximumAge() {
            return maximumAge;
        }

        @Override
        public String getAsString() {
            return super.getAsString() + "[age=" + age + "]";
        }
    }
}
