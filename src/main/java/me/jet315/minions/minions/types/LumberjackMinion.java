/*
 * Runs a minion that replants and clears trees and huge mushrooms around itself. Each
 * performAction call reads a three-part size such as "5x5x5" from the level's setting. It then
 * turns logs or stems standing on dirt-like ground in the surrounding square into saplings or
 * mushrooms. After that it removes wood and leaves, either by flood-filling connected blocks or by
 * sweeping a fixed box, depending on IntelligentWoodChopping. The collected drops pass through a
 * MinionWoodChopEvent, and the list the event holds afterwards is stored in the attached chest or
 * dropped at the stand.
 */
package me.jet315.minions.minions.types;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import me.jet315.minions.Core;
import me.jet315.minions.events.MinionWoodChopEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.reflection.MinecraftVersion;
import me.jet315.minions.reflection.ReflectionUtils;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;
import me.jet315.minions.utils.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Wood;

public class LumberjackMinion extends Minion {

    /**
     * Starts from the total action count on load, but performAction raises it by the number of
     * item stacks handled, not by one per action.
     */
    private int woodChopped;

    public LumberjackMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    @Override
    public String getIdentifier() {
        return "Lumberjack";
    }

    @Override
    public String getAuthor() {
        return "PluginAuthor";
    }

    @Override
    public void onFirstSpawn() {
        super.onFirstSpawn();
        // Raised until the FinishAnimation callback runs, though performAction here does not check
        // it.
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
        return new ItemStack(Material.DIAMOND_AXE,1);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        woodChopped = getTotalActionsProcessed();
    }

    @Override
    public int getStats() {
        return woodChopped;
    }

    @Override
    public void performAction() {


        // The setting is split on spaces and the last token containing an x wins; with no such
        // token the default 5x5x5 is used.
        String[] settingAtLevel = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel()).split(" ");
        String settingValue = "5x5x5";
        for(String s : settingAtLevel){
            if(s.contains("x"))settingValue = s;
        }

        // The first and third numbers are horizontal radii and the second a height. "5x5x5" covers
        // 11 by 11 columns, since each radius reaches both ways from the stand.
        int[] xyz = new int[3];
        String[] split = settingValue.split("x");
        xyz[0] = Integer.valueOf(split[0]);
        xyz[1] = Integer.valueOf(split[1]);
        xyz[2] = Integer.valueOf(split[2]);

        Block currentBlock = getMinion().getArmorStand().getWorld().getBlockAt(getMinion().getArmorStand().getLocation());

        // Replanting runs before chopping, so logs standing on the ground are already saplings
        // when the chop reaches down to that layer and are not cut.
        ArrayList<ItemStack> itemStacks = populateDirtWithSapling(currentBlock.getRelative(BlockFace.DOWN),xyz[0],xyz[2]);

        ArrayList<ItemStack> woodItems;

        if(Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getBooleanValue("IntelligentWoodChopping",true))
            woodItems = chopWoodWithinRadius(currentBlock,xyz[0],xyz[1],xyz[2]);
        else
            woodItems = chopWoodWithinBox(currentBlock,xyz[0],xyz[1],xyz[2]);

        // Drops from the replanted ground logs travel with the chopped wood through the same
        // event.
        woodItems.addAll(itemStacks);

        MinionWoodChopEvent minionWoodChopEvent = new MinionWoodChopEvent(this,woodItems);
        Bukkit.getPluginManager().callEvent(minionWoodChopEvent);
        // The list is read back from the event so that listener changes to it are the ones stored
        // or dropped.
        ArrayList<ItemStack> items = minionWoodChopEvent.getItems();

        // The superclass action and the stats update happen only when something was gathered, so a
        // pass over an empty area counts for nothing.
        if(items.size() > 0) {
            super.performAction();

            if (getMinion().hasMinionGotAttachedChest()) {
                for(ItemStack gatheredItem : items) {
                    // Each stack is offered to the chest in turn; whatever doesn't fit is dropped
                    // only when DropItemsOnFloorIfChestIsFull is on.
                    HashMap<Integer, ItemStack> excessItems = addItemToChest(gatheredItem);
                    if (Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier())
                            .getBooleanValue("DropItemsOnFloorIfChestIsFull", true)) {
                        for (ItemStack excessItem : excessItems.values()) {
                            getMinion().getArmorStand().getWorld().dropItemNaturally(getMinion().getArmorStand().getLocation(), excessItem);
                        }
                    }
                }
            } else {
                for(ItemStack gatheredItem : items)
                    getMinion().getArmorStand().getWorld().dropItemNaturally(getMinion().getArmorStand().getLocation(), gatheredItem);
            }
            woodChopped += items.size();
        }
    }
    /**
     * SELF comes first so the starting block itself is tested before its six neighbours.
     */
    private BlockFace[] blockFaces = new BlockFace[]{BlockFace.SELF,BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.EAST,
            BlockFace.WEST, BlockFace.SOUTH};
    /**
     * Flood-fills from every non-air block in the layer just above the stand's own block, over the
     * (2x+1) by (2z+1) square around it. Connected logs, mushroom blocks and leaves are followed
     * in any of the six directions with no limit from the box, so a whole tree touching that layer
     * is removed. Only wood adds drops; leaves are cleared without any. The height argument is not
     * read here.
     */
    private ArrayList<ItemStack> chopWoodWithinRadius(Block middleBlock, int x, int y, int z) {
        ArrayList<ItemStack> itemsToDrop = new ArrayList<>();

        int woodSize = 0,leafSize = 0;

        Block startBlock = middleBlock.getWorld().getBlockAt(middleBlock.getX() - x,middleBlock.getY()+1,middleBlock.getZ() - z);


        for(int blockX = startBlock.getX(); blockX <= startBlock.getX() + x*2; blockX++) {
            for(int blockZ = startBlock.getZ(); blockZ <= startBlock.getZ() + z*2; blockZ++) {
                Block block = middleBlock.getWorld().getBlockAt(blockX, startBlock.getY(), blockZ);
                if(block.getType() != Material.AIR){
                    ArrayList<Block> blocksToCheck = new ArrayList<>();
                    blocksToCheck.add(block);

                    // Each block is set to AIR before it is queued, so a neighbour reached again
                    // later no longer matches and nothing is counted or dropped twice.
                    while(blocksToCheck.size() > 0){

                        for (BlockFace blockFace : blockFaces) {
                            Block relative = blocksToCheck.get(0).getRelative(blockFace);

                            if(relative.getType().toString().contains("LEAVES")){
                                relative.setType(Material.AIR);
                                leafSize++;
                                if(blockFace != BlockFace.SELF)
                                    blocksToCheck.add(relative);
                            }else if(relative.getType().toString().contains("LOG") || relative.getType().toString().contains("MUSHROOM_BLOCK") || relative.getType().toString().contains("MUSHROOM_STEM")){
                                for (ItemStack stack : relative.getDrops()) {
                                    if (stack.getType() != Material.AIR)
                                        itemsToDrop.add(stack);
                                }
                                relative.setType(Material.AIR);
                                woodSize++;
                                if (blockFace != BlockFace.SELF)
                                    blocksToCheck.add(relative);
                            }
                        }

                        // The head of the list is the block just expanded, so it is removed only
                        // after all seven faces have been checked.
                        blocksToCheck.remove(0);
                    }
                }
            }
        }

        // The hooks get the wood and leaf counts for this pass under oak log and oak leaves
        // whatever the real species, and both calls run even when a count is zero.
        Core.getInstance().getHooks().lumberjackMineBlock(startBlock.getLocation(), XMaterial.OAK_LOG.parseItem(),woodSize);
        Core.getInstance().getHooks().lumberjackMineBlock(startBlock.getLocation(), XMaterial.OAK_LEAVES.parseItem(),leafSize);

        return itemsToDrop;
    }
    /**
     * Sweeps every block from the stand's layer up to y blocks above it within the radii, with no
     * flood fill. With 5x5x5 that is 11 × 6 × 11 = 726 blocks, as both ends of each range are
     * included. Leaves are only cleared and counted, while logs and mushroom blocks also add their
     * non-air drops.
     */
    private ArrayList<ItemStack> chopWoodWithinBox(Block middleBlock, int x, int y, int z) {
        ArrayList<ItemStack> itemsToDrop = new ArrayList<>();

        int woodSize = 0,leafSize = 0;

        Block startBlock = middleBlock.getWorld().getBlockAt(middleBlock.getX() - x,middleBlock.getY(),middleBlock.getZ() - z);
        Block endBlock = middleBlock.getWorld().getBlockAt(middleBlock.getX() + x,middleBlock.getY() + y,middleBlock.getZ() + z);

        for(int blockX = startBlock.getX(); blockX <= endBlock.getX(); blockX++) {
            for(int blockY = startBlock.getY(); blockY <= endBlock.getY(); blockY++) {
                for(int blockZ = startBlock.getZ(); blockZ <= endBlock.getZ(); blockZ++) {
                    Block block = middleBlock.getWorld().getBlockAt(blockX, blockY, blockZ);
                    if(block.getType() != Material.AIR){
                        if(block.getType().toString().contains("LEAVES")){
                            block.setType(Material.AIR);
                            leafSize++;
                        }
                        else if(block.getType().toString().contains("LOG") || block.getType().toString().contains("MUSHROOM_BLOCK") || block.getType().toString().contains("MUSHROOM_STEM")){
                            woodSize++;
                            for (ItemStack stack : block.getDrops()) {
                                if(stack.getType() != Material.AIR){
                                    itemsToDrop.add(stack);
                                }
                            }
                            block.setType(Material.AIR);
                        }
                    }
                }
            }
        }

        Core.getInstance().getHooks().lumberjackMineBlock(startBlock.getLocation(), XMaterial.OAK_LOG.parseItem(),woodSize);
        Core.getInstance().getHooks().lumberjackMineBlock(startBlock.getLocation(), XMaterial.OAK_LEAVES.parseItem(),leafSize);

        return itemsToDrop;
    }

    /**
     * Scans the single ground layer under the stand over the same square and replaces each log or
     * mushroom stem resting on dirt, grass block or, on new versions, podzol, path or mycelium.
     * Each replaced block's non-air drops are returned for the caller to pass on with the chopped
     * wood.
     */
    private ArrayList<ItemStack> populateDirtWithSapling(Block middleBlock, int x, int z){
        ArrayList<ItemStack> itemsToDrop = new ArrayList<>();
        Block startBlock = middleBlock.getWorld().getBlockAt(middleBlock.getX() - x,middleBlock.getY(),middleBlock.getZ() - z);
        Block endBlock = middleBlock.getWorld().getBlockAt(middleBlock.getX() + x,middleBlock.getY(),middleBlock.getZ() + z);
        Material oakSapling = XMaterial.OAK_SAPLING.parseMaterial();
        for(int blockX = startBlock.getX(); blockX <= endBlock.getX(); blockX++) {
            for(int blockY = startBlock.getY(); blockY <= endBlock.getY(); blockY++) {
                for(int blockZ = startBlock.getZ(); blockZ <= endBlock.getZ(); blockZ++) {
                    Block block = middleBlock.getWorld().getBlockAt(blockX, blockY, blockZ);
                    if(block.getType() == Material.DIRT || block.getType() == XMaterial.GRASS_BLOCK.parseMaterial() || (ReflectionUtils.isNewVersion
                    && (block.getType() == XMaterial.PODZOL.parseMaterial() || block.getType() == XMaterial.GRASS_PATH.parseMaterial() ||
                    block.getType() == XMaterial.MYCELIUM.parseMaterial()))){

                        Block blockAbove = block.getRelative(BlockFace.UP);
                        // The ground block directly under the minion is skipped, since the block
                        // above it is the stand's own position.
                        if(blockAbove.equals(middleBlock.getRelative(BlockFace.UP)))
                            continue;
                        if(blockAbove.getType().toString().contains("LOG") || blockAbove.getType().toString().contains("MUSHROOM_STEM")){
                            for (ItemStack stack : blockAbove.getDrops()) {
                                if(stack.getType() != Material.AIR){
                                    itemsToDrop.add(stack);
                                }
                            }

                            if(!ReflectionUtils.isNewVersion) {
                                // On 1.8 a plain oak sapling is placed and the species is not
                                // copied.
                                if (ReflectionUtils.mcVersion == MinecraftVersion.MC1_8) {
                                    blockAbove.setType(oakSapling);
                                    continue;
                                }
                                // The wood data is read before setType, because once the block
                                // becomes a sapling its log species can no longer be read.
                                Wood woodData = (Wood) (blockAbove.getState().getData());
                                blockAbove.setType(Material.valueOf("SAPLING"));
                                BlockState saplingStateNew = blockAbove.getState();
                                try {
                                    Method method = null;
                                    MaterialData materialData = saplingStateNew.getData();
                                    // setSpecies is found by a case-insensitive name match on the
                                    // sapling's data class and then called by reflection with the
                                    // log's species.
                                    for (Method m : materialData.getClass().getMethods()) {
                                        if (m.getName().equalsIgnoreCase("setspecies")) {
                                            method = m;
                                            break;
                                        }
                                    }
                                    method.invoke(materialData, woodData.getSpecies());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                                // BlockState is a snapshot, so the species change only reaches the
                                // world when the state is written back here.
                                saplingStateNew.update();
                            }else{
                                blockAbove.setType(getSaplingFromLog113AndAbove(blockAbove.getType(),blockAbove.getLocation()));
                            }

                        }
                    }
                }
            }
        }

        return itemsToDrop;
    }
    /**
     * Maps a modern log or mushroom material name to what should be planted in its place; names
     * not listed fall back to oak sapling.
     */
    private Material getSaplingFromLog113AndAbove(Material givenMaterial, Location location){
        switch(givenMaterial.toString()){
            case "OAK_LOG":
               return XMaterial.OAK_SAPLING.parseMaterial();
            case "CHERRY_LOG":
                return XMaterial.CHERRY_SAPLING.parseMaterial();
            case "SPRUCE_LOG":
                return XMaterial.SPRUCE_SAPLING.parseMaterial();
            case "BIRCH_LOG":
                return XMaterial.BIRCH_SAPLING.parseMaterial();
            case "JUNGLE_LOG":
               return XMaterial.JUNGLE_SAPLING.parseMaterial();
            case "ACACIA_LOG":
               return XMaterial.ACACIA_SAPLING.parseMaterial();
            case "DARK_OAK_LOG":
               return XMaterial.DARK_OAK_SAPLING.parseMaterial();

            case "RED_MUSHROOM_BLOCK":
              return  XMaterial.RED_MUSHROOM.parseMaterial();
            case "BROWN_MUSHROOM_BLOCK":
               return  XMaterial.BROWN_MUSHROOM.parseMaterial();
            case "MUSHROOM_STEM":
                Material mushroom = XMaterial.RED_MUSHROOM.parseMaterial();
                // For a stem at y = 64 this checks y = 68 to 72 above it. The first non-air block
                // there whose name contains BROWN selects a brown mushroom; other blocks are
                // passed over, and red is kept if none match.
                for (int offset = 1; offset < 6; offset++) {
                    Block blockUp = location.getWorld().getBlockAt(new Location(location.getWorld(), location.getBlockX(), location.getBlockY() + offset + 3, location.getBlockZ()));
                    if (blockUp != null && blockUp.getType() != Material.AIR) {
                        if (blockUp.getType().toString().contains("BROWN")) {
                            mushroom = XMaterial.BROWN_MUSHROOM.parseMaterial();
                            break;
                        }
                    }
                }
                return mushroom;
        }

        return XMaterial.OAK_SAPLING.parseMaterial();
    }
}
