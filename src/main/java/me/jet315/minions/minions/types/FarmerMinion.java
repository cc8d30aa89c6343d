package me.jet315.minions.minions.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.minions.MinionFileConfiguration;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Harvests grown crops in a box around the minion and replants them, cuts sugar cane and cactus
 * down to their bottom block, and picks melons and pumpkins off their stems. The harvest goes into
 * the attached chest or onto the floor.
 */
public class FarmerMinion extends Minion {

    private int cropsHarvested = 0;

    private BlockFace[] stemFaces = new BlockFace[]{BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

    public FarmerMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    @Override
    public String getIdentifier() {
        return "Farmer";
    }

    @Override
    public String getAuthor() {
        return "PluginAuthor";
    }

    @Override
    public void onFirstSpawn() {
        super.onFirstSpawn();
        inSpawnAnimation = true;
        MovementUtils.performStartingAnimation(getMinion().getArmorStand(), new FinishAnimation() {
            @Override
            public void finished() {
                inSpawnAnimation = false;
            }
        });
    }

    @Override
    public ItemStack getItemInMinionsHand() {
        return new ItemStack(Material.DIAMOND_HOE, 1);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Counts harvested blocks, starting from the stored action total.
        cropsHarvested = getTotalActionsProcessed();
    }

    @Override
    public int getStats() {
        return cropsHarvested;
    }

    @Override
    public void performAction() {
        if(inSpawnAnimation)
            return;
        MinionFileConfiguration minionFile = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier());
        int[] xyz = workoutArea(minionFile.getSettingAtLevel(getLevel()));

        // The box spans the half-widths on every axis around the minion's block, so 3x1x3 covers
        // 7 by 3 by 7 blocks.
        Block middleBlock = getMinion().getArmorStand().getLocation().getBlock();
        World world = middleBlock.getWorld();
        ArrayList<ItemStack> harvest = new ArrayList<>();
        int blocksHarvested = 0;
        for(int X = middleBlock.getX() - xyz[0]; X <= middleBlock.getX() + xyz[0]; X++) {
            for(int Z = middleBlock.getZ() - xyz[2]; Z <= middleBlock.getZ() + xyz[2]; Z++) {
                // Columns in unloaded chunks are skipped rather than loaded.
                if(!world.isChunkLoaded(X >> 4, Z >> 4))
                    continue;
                for(int Y = middleBlock.getY() - xyz[1]; Y <= middleBlock.getY() + xyz[1]; Y++) {
                    Block block = world.getBlockAt(X, Y, Z);
                    if(block.getType() != Material.AIR && harvestBlock(block, harvest))
                        blocksHarvested++;
                }
            }
        }

        if(blocksHarvested == 0)
            return;
        super.performAction();
        cropsHarvested += blocksHarvested;

        boolean dropOnFloor = minionFile.getBooleanValue("DropItemsOnFloorIfChestIsFull", true);
        for(ItemStack itemStack : harvest) {
            if(!getMinion().hasMinionGotAttachedChest()) {
                dropItemsOnFloor(itemStack, getMinion().getArmorStand().getLocation());
                continue;
            }
            // What does not fit is dropped only when DropItemsOnFloorIfChestIsFull is true,
            // otherwise it is lost.
            HashMap<Integer, ItemStack> excessItems = addItemToChest(itemStack);
            if(dropOnFloor) {
                for(ItemStack excessItem : excessItems.values())
                    dropItemsOnFloor(excessItem, getMinion().getArmorStand().getLocation());
            }
        }
    }

    /**
     * Harvests the block when it is ready and the owner may use it, adding what it yields to
     * harvest. Returns whether it harvested anything.
     */
    private boolean harvestBlock(Block block, ArrayList<ItemStack> harvest) {
        String type = block.getType().toString();
        String seed = getSeedOfCrop(type);
        if(seed != null) {
            BlockData blockData = block.getBlockData();
            if(!(blockData instanceof Ageable))
                return false;
            Ageable crop = (Ageable) blockData;
            if(crop.getAge() < crop.getMaximumAge() || !Core.getInstance().getHooks().canUseBlock(getPlayer(), block))
                return false;
            // One seed of the drops goes back into the ground; the crop is replanted at age 0
            // even when the drops hold no seed.
            boolean replanted = false;
            for(ItemStack stack : block.getDrops()) {
                if(stack == null || stack.getType() == Material.AIR)
                    continue;
                if(!replanted && stack.getType().toString().equals(seed)) {
                    replanted = true;
                    if(stack.getAmount() == 1)
                        continue;
                    stack.setAmount(stack.getAmount() - 1);
                }
                harvest.add(stack);
            }
            crop.setAge(0);
            block.setBlockData(crop);
            return true;
        }
        if(type.equals("SUGAR_CANE") || type.equals("CACTUS")) {
            // Only the bottom block of a column is looked at. It stays as the replant and what is
            // stacked on it is cut, from the top down so nothing is left floating.
            if(block.getRelative(BlockFace.DOWN).getType() == block.getType())
                return false;
            ArrayList<Block> column = new ArrayList<>();
            Block above = block.getRelative(BlockFace.UP);
            while(above.getType() == block.getType()) {
                column.add(above);
                above = above.getRelative(BlockFace.UP);
            }
            if(column.size() == 0 || !Core.getInstance().getHooks().canUseBlock(getPlayer(), column.get(0)))
                return false;
            for(int i = column.size() - 1; i >= 0; i--) {
                addDrops(column.get(i).getDrops(), harvest);
                column.get(i).setType(Material.AIR);
            }
            return true;
        }
        if(type.equals("MELON") || type.equals("PUMPKIN")) {
            // A melon or pumpkin counts as grown only when a stem is attached to it, so placed
            // ones are left alone. The stem stays and grows the next one.
            for(BlockFace face : stemFaces) {
                if(block.getRelative(face).getType().toString().equals("ATTACHED_" + type + "_STEM")) {
                    if(!Core.getInstance().getHooks().canUseBlock(getPlayer(), block))
                        return false;
                    addDrops(block.getDrops(), harvest);
                    block.setType(Material.AIR);
                    return true;
                }
            }
        }
        return false;
    }

    private void addDrops(Collection<ItemStack> drops, ArrayList<ItemStack> harvest) {
        for(ItemStack stack : drops) {
            if(stack != null && stack.getType() != Material.AIR)
                harvest.add(stack);
        }
    }

    /**
     * Maps an ageable crop block to the item it is replanted from; any other block gives null.
     */
    private String getSeedOfCrop(String crop) {
        switch(crop) {
            case "WHEAT":
                return "WHEAT_SEEDS";
            case "CARROTS":
                return "CARROT";
            case "POTATOES":
                return "POTATO";
            case "BEETROOTS":
                return "BEETROOT_SEEDS";
            case "NETHER_WART":
                return "NETHER_WART";
            case "COCOA":
                return "COCOA_BEANS";
        }
        return null;
    }
}
