/*
 * Breaks blocks in a straight line in front of the minion and routes what they drop to its
 * attached chest or the floor. On first spawn it turns toward a neighbouring cobblestone block,
 * reads its reach from the level setting and checks that the owner may use the facing block.
 * setRotation repeats that permission check. performAction walks the line, lets two events veto
 * each break, and hands the resulting drops to addItemsToMiner. isMinionDisabled is shared state:
 * the permission checks set it, and only performAction clears it.
 */
package me.jet315.minions.minions.types;

import java.util.Collection;
import java.util.HashMap;

import me.jet315.minions.Core;
import me.jet315.minions.events.MinerBlockBreakEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.inventory.ItemStack;

public class MinerMinion extends Minion {

    /**
     * While true, performAction does nothing except recheck the owner's permission on the block in
     * front.
     */
    private boolean isMinionDisabled = false;
    /**
     * Blocks reached along the facing per action; each new object starts at 1 until
     * workoutBlocksToMine finds a number in the level setting.
     */
    private int amountOfBlocksToMine = 1;

    public MinerMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    public String getIdentifier(){
        return "Miner";
    }
    public String getAuthor(){
        return "ExampleAuthor";
    }

    @Override
    public void onFirstSpawn() {
        super.onFirstSpawn();
        // Set before the animation starts so performAction returns early until the finished
        // callback clears it.
        inSpawnAnimation = true;
        //Turn towards a neighbouring cobblestone block if the one in front isn't cobblestone
        Block minionBlock = getMinion().getArmorStand().getLocation().getBlock();
        Block blockInFront = minionBlock.getRelative(Utils.minionFaceToBlockFace(getRotation()));
        // AIR is never COBBLESTONE, so this amounts to "front is not cobblestone"; east, south,
        // west and north are then tried in that order, the first cobblestone wins, and with none
        // the rotation stays as it was.
        if(blockInFront == null || blockInFront.getType() == Material.AIR ||
                blockInFront.getType() != Material.COBBLESTONE){
            if(minionBlock.getRelative(BlockFace.EAST) != null &&
                    minionBlock.getRelative(BlockFace.EAST).getType() == Material.COBBLESTONE){
                // setRotation runs its own permission check on the new facing, so the disabled
                // flag can be set here as well as below.
                setRotation(MinionFace.EAST);
            }else if(minionBlock.getRelative(BlockFace.SOUTH) != null &&
                    minionBlock.getRelative(BlockFace.SOUTH).getType() == Material.COBBLESTONE){
                setRotation(MinionFace.SOUTH);
            }else if(minionBlock.getRelative(BlockFace.WEST) != null &&
                    minionBlock.getRelative(BlockFace.WEST).getType() == Material.COBBLESTONE){
                setRotation(MinionFace.WEST);
            }else if(minionBlock.getRelative(BlockFace.NORTH) != null &&
                    minionBlock.getRelative(BlockFace.NORTH).getType() == Material.COBBLESTONE){
                setRotation(MinionFace.NORTH);
            }
        }
        workoutBlocksToMine();
        Block blockToMine = minionBlock.getRelative(Utils.minionFaceToBlockFace(getRotation()));
        // The check uses the final facing; on failure the minion is disabled, and the owner is
        // messaged only if online.
        if(blockToMine != null && !Core.getInstance().getHooks().canUseBlock(getPlayer(), blockToMine)){
            //No Permission
            isMinionDisabled = true;
            if(getPlayer().isOnline()){
                getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() +
                        Core.getInstance().getMessages().getMinionCannotPerformHere());
            }
        }
        MovementUtils.performStartingAnimation(getMinion().getArmorStand(), new FinishAnimation() {
            @Override
            public void finished() {
                inSpawnAnimation = false;
            }
        });
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // A loaded minion is a new object whose reach starts at 1, so it must be re-read from the
        // level setting here.
        workoutBlocksToMine();
    }

    @Override
    public ItemStack getItemInMinionsHand() {
        return new ItemStack(Material.DIAMOND_PICKAXE, 1);
    }

    @Override
    public void setRotation(MinionFace rotation){
        // The base setter runs first so that getRotation below already returns the new face.
        super.setRotation(rotation);
        Block minionBlock = getMinion().getArmorStand().getLocation().getBlock();
        Block blockInFront = minionBlock.getRelative(Utils.minionFaceToBlockFace(getRotation()));
        // Only ever sets the flag; clearing it is left to performAction once the block becomes
        // usable.
        if(blockInFront != null && !Core.getInstance().getHooks().canUseBlock(getPlayer(), blockInFront)){
            //No Permission
            isMinionDisabled = true;
            if(getPlayer().isOnline()){
                getPlayer().sendMessage(Core.getInstance().getProperties().getPluginPrefix() +
                        Core.getInstance().getMessages().getMinionCannotPerformHere());
            }
        }

    }

    @Override
    public void onLevelUp() {
        super.onLevelUp();
        // A new level may carry a different setting string and so a different reach.
        workoutBlocksToMine();
    }

    public void performAction(){
        if(inSpawnAnimation)
            return;
        BlockFace faceToProcess = Utils.minionFaceToBlockFace(getRotation());
        Block blockToProcess = getMinion().getArmorStand().getLocation().getBlock().getRelative(faceToProcess);
        // Smelting is on when the level setting contains "smelt" in any letter case; a null
        // setting means no smelting.
        boolean smelt = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel()) != null &&
                Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel()).toLowerCase().contains("smelt");
        if(isMinionDisabled){
           // Only the first block in front is rechecked; even when the flag clears, this call
           // still returns, so mining resumes on the next call.
           if(Core.getInstance().getHooks().canUseBlock(getPlayer(),blockToProcess)){
               isMinionDisabled = false;
            }
            return;
        }
        boolean hasAnimated = false;
        // x = 1 is the block directly in front, and each later pass steps one further; with a
        // reach of 3 facing east, the blocks 1, 2 and 3 east are processed.
        for(int x = 1; x <= amountOfBlocksToMine; x++){
            if(x != 1)
                blockToProcess = blockToProcess.getRelative(faceToProcess);
            // Air and blocks in unloaded chunks are skipped without ending the walk; the chunk
            // coordinates are the block x and z shifted right by 4.
            if(blockToProcess == null || blockToProcess.getType() == Material.AIR ||
                    !blockToProcess.getWorld().isChunkLoaded(blockToProcess.getX() >> 4, blockToProcess.getZ() >> 4)){
                continue;
            }
            // A disabled block ends the whole action, so blocks beyond it in the line are not
            // mined either.
            for(Material disabledBlock : Core.getInstance().getProperties().getDisabledBlocks()){
                if(blockToProcess.getType() == disabledBlock){
                    return;
                }
            }
            // The base action runs at most once per call, and only after a non-air, non-disabled
            // block is reached.
            if(!hasAnimated){
                hasAnimated = true;
                super.performAction();
            }

            //Simulate as if it were a normal pickaxe
            Collection<ItemStack> itemsToBeDropped = Core.getInstance().getHooks().getDrops(blockToProcess, new ItemStack(Material.DIAMOND_PICKAXE));
            // Listeners may cancel the break or change the drop list, which is why drops are read
            // back from the event below.
            MinerBlockBreakEvent minionBlockBreakEvent =  new MinerBlockBreakEvent(this, blockToProcess, itemsToBeDropped);
            Bukkit.getPluginManager().callEvent(minionBlockBreakEvent);
            // A cancelled break leaves the block in place and moves on to the next block in the
            // line.
            if(!minionBlockBreakEvent.isCancelled()){
                // Call an EntityInteractEvent
                EntityInteractEvent interactEvent = new EntityInteractEvent(getMinion().getArmorStand(), blockToProcess);
                Bukkit.getPluginManager().callEvent(interactEvent);
                // Cancelling the interact event skips only this block.
                if(interactEvent.isCancelled()){
                    continue;
                }
                Core.getInstance().getHooks().mineBlock(blockToProcess);
                addItemsToMiner(minionBlockBreakEvent.getItemsToDrop(),smelt);
            }
        }
    }

    /**
     * Smelts each drop if asked, then stores it in the attached chest or drops it at the minion.
     */
    private void addItemsToMiner(Collection<ItemStack> drops, boolean smelt){
        for(ItemStack itemStack : drops){
            // Null and air stacks carry nothing to store.
            if(itemStack == null || itemStack.getType() == Material.AIR)
                continue;
            if(smelt){
                itemStack = Utils.getSmeltedItemStack(itemStack);
            }
            // With no chest, items drop at the minion only when DropItemsOnFloorIfChestIsFull is
            // true (default true); otherwise they are discarded.
            if(!getMinion().hasMinionGotAttachedChest()){
                if(Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).
                        getBooleanValue("DropItemsOnFloorIfChestIsFull",true)){
                    super.dropItemsOnFloor(itemStack,getMinion().getArmorStand().getLocation());
                }
                continue;
            }
            // The returned map holds what did not fit. Those leftovers are dropped when the same
            // setting is true and are lost otherwise.
            HashMap<Integer, ItemStack> items = addItemToChest(itemStack);
            if(Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).
                    getBooleanValue("DropItemsOnFloorIfChestIsFull",true)){
                for(ItemStack item : items.values()){
                    getMinion().getArmorStand().getWorld().dropItemNaturally(getMinion().getArmorStand().getLocation(), item);
                }
            }
        }
    }

    /**
     * Takes the first digit that starts the string or follows a space or '|' (any digit if the
     * string has at most 2 chars), plus one following digit; "Mines 3 blocks" gives 3, "a|12
     * smelt" gives 12, and "123" gives 12.
     */
    private void workoutBlocksToMine() {
        try{
            String perBlockMined = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel());
            char prevChar = ' ';
            for (int i = 0; i < perBlockMined.length(); i++) {
                if(Character.isDigit(perBlockMined.charAt(i)) && (prevChar == ' ' || prevChar == '|' || perBlockMined.length() <= 2)) {
                    // At most two digits are read, so the reach is capped at 99.
                    if(perBlockMined.length() > i+1 && Character.isDigit(perBlockMined.charAt(i+1))){
                        amountOfBlocksToMine = Integer.valueOf(perBlockMined.charAt(i)+""+perBlockMined.charAt(i+1));
                        return;
                    }
                    // With no qualifying digit, the loop ends and amountOfBlocksToMine keeps its
                    // previous value, as it does after a NumberFormatException.
                    amountOfBlocksToMine = Integer.valueOf(String.valueOf(perBlockMined.charAt(i)));
                    return;
                }
                prevChar = perBlockMined.charAt(i);
            }
        }catch (NumberFormatException ex){

        }

    }


}
