/*
 * Runs a minion that fishes from the water in front of it and sends each catch to its chest or to
 * the ground. Once the entry animation started in onFirstSpawn clears inSpawnAnimation, each
 * performAction call reads the level's setting for a delay number and a smelt flag. It then makes
 * one random roll and checks up to four blocks ahead for water. A low enough roll picks a fish,
 * may smelt it, and passes it through a cancellable FisherFishEvent, and whatever drop the event
 * then holds is stored or dropped. The fishCaught counter, shared across calls, is what getStats
 * reports.
 */
package me.jet315.minions.minions.types;

import java.util.HashMap;
import java.util.Random;

import me.jet315.minions.Core;
import me.jet315.minions.events.FisherFishEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.reflection.MinecraftVersion;
import me.jet315.minions.reflection.ReflectionUtils;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;
import me.jet315.minions.utils.Utils;
import me.jet315.minions.utils.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FisherMinion extends Minion {

    private Random random = new Random();
    /**
     * Held only in memory: it starts at zero for each instance and onLoad does not restore it, so
     * getStats covers only catches made since this object was created.
     */
    private int fishCaught = 0;

    public FisherMinion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity, MinionFace rotation, ItemStack minionItemStack, int level) {
        super(player, useHealth, actionsAllowedPerHeathDrop, health, maxHealth, totalActionsProcessed, minionEntity, rotation, minionItemStack, level);
    }

    @Override
    public String getIdentifier() {
        return "Fisher";
    }

    @Override
    public String getAuthor() {
        return "PluginAuthor";
    }

    @Override
    public void onFirstSpawn() {
        super.onFirstSpawn();
        // Set before the animation starts so performAction returns at once until the
        // FinishAnimation callback clears the flag.
        inSpawnAnimation = true;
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
    }

    @Override
    public int getStats() {
        return fishCaught;
    }

    @Override
    public ItemStack getItemInMinionsHand() {
        return new ItemStack(Material.FISHING_ROD, 1);
    }

    @Override
    public void performAction() {
        if (inSpawnAnimation)
            return;
        // The superclass action runs on every call that gets past the animation guard, even when
        // no water is found or the roll catches nothing.
        super.performAction();

        World world = getMinion().getArmorStand().getWorld();

        // A setting that mentions maxhealth is split on pipes, and the first part without a colon
        // becomes the delay, so "maxhealth:20|5" yields "5"; any other setting is used whole.
        String delaySetting = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier()).getSettingAtLevel(getLevel());
        if(delaySetting.toLowerCase().contains("maxhealth")) {
            for (String setting : delaySetting.split("\\|")) {
                if (!setting.contains(":")) {
                    delaySetting = setting;
                    break;
                }
            }
        }

        boolean canSmelt = Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier())
                .getSettingAtLevel(getLevel()).toLowerCase().contains("smelt");



        // Every non-digit is stripped and 200 is divided by the number that is left to give the
        // roll's range. A delay of 5 gives nextInt(40), or 0 to 39, and since 0 to 20 catch, the
        // chance is 21 in 40; a delay of 10 gives nextInt(20), so every roll catches.
        int randomNumberValue = random.nextInt(200 / Integer.valueOf(delaySetting
                .replaceAll("[^\\d]", "")));

        // Checks the first to fourth block along the stand's facing direction, and the nearest one
        // that counts as water ends the search whether or not the roll caught anything, so a call
        // yields at most one fish.
        for (int i = 1; i <= 4; i++) {

            Block block = world.getBlockAt(getMinion().getArmorStand().getLocation()
                    .add(getMinion().getArmorStand().getLocation().getDirection().multiply(i)));


            // The STATIONARY_WATER test sits behind && so that Material.valueOf for that name runs
            // only on versions outside the listed ones.
            if (block.getType() == Material.WATER || block.getRelative(BlockFace.DOWN).getType() == Material.WATER ||
                    (!((ReflectionUtils.mcVersion == MinecraftVersion.MC1_20) ||
                            (ReflectionUtils.mcVersion == MinecraftVersion.MC1_19) ||
                            (ReflectionUtils.mcVersion == MinecraftVersion.MC1_18) ||
                            ReflectionUtils.mcVersion == MinecraftVersion.MC1_17
                            || ReflectionUtils.mcVersion == MinecraftVersion.MC1_15 ||
                            ReflectionUtils.mcVersion == MinecraftVersion.MC1_16) &&
                             block.getRelative(BlockFace.DOWN).getType() == Material.valueOf("STATIONARY_WATER"))) {


                ItemStack itemStack = null;


                // The single roll picks the fish by range: 0 to 10 is cod (11 values), 11 to 14
                // salmon, 15 to 17 tropical fish and 18 to 20 pufferfish.
                if (randomNumberValue <= 20) {
                    // Counted before the event is fired, so a catch that a listener cancels still
                    // adds to the stats.
                    fishCaught++;
                    if (randomNumberValue <= 10) {
                        //Cod
                        itemStack = XMaterial.COD.parseItem().clone();
                    } else if (randomNumberValue <= 14) {
                        //Salmon
                        itemStack = XMaterial.SALMON.parseItem();
                    } else if (randomNumberValue <= 17) {
                        //Clownfish
                        itemStack = XMaterial.TROPICAL_FISH.parseItem();
                    } else {
                        //Pufferfish
                        itemStack = XMaterial.PUFFERFISH.parseItem();
                    }

                    if (canSmelt)
                        itemStack = Utils.getSmeltedItemStack(itemStack);

                    // Gives the item fresh default meta for its final type, which smelting may
                    // have changed.
                    itemStack.setItemMeta(Bukkit.getItemFactory().getItemMeta(itemStack.getType()));


                    FisherFishEvent event = new FisherFishEvent(getPlayer().getPlayer(), this, itemStack);
                    Bukkit.getPluginManager().callEvent(event);
                    if (!event.isCancelled()) {
                        ItemStack generatedItemStack = event.getDrop();
                        if (getMinion().hasMinionGotAttachedChest()) {
                            // addItemToChest returns what didn't fit. Those leftovers are dropped
                            // at the stand only when DropItemsOnFloorIfChestIsFull is on, which is
                            // the default, and otherwise this method does nothing more with them.
                            HashMap<Integer, ItemStack> excessItems = addItemToChest(generatedItemStack);
                            if (Core.getInstance().getMinionManager().getMinionFile().get(getIdentifier())
                                    .getBooleanValue("DropItemsOnFloorIfChestIsFull", true)) {
                                for (ItemStack excessItem : excessItems.values()) {
                                    getMinion().getArmorStand().getWorld().dropItemNaturally(getMinion().getArmorStand().getLocation(), excessItem);
                                }
                            }
                        } else {
                            getMinion().getArmorStand().getWorld().dropItemNaturally(getMinion().getArmorStand().getLocation(), generatedItemStack);
                        }
                    }
                }
                break;
            }
        }
    }

}
