/*
 * Provides the shared state and default behaviour for a placed minion: owner, armour stand
 * wrapper, facing, level, exp and health counters. Subclasses supply getIdentifier and getAuthor
 * and build on performAction, which here only updates counters and drains health. canPerformAction
 * gates both scheduler tasks and schedules removal of a minion whose stand is gone.
 * performAnimation first moves the arm into a start pose through a per-tick task, then loops
 * pickaxe frames. setRotation swaps in a new armour stand, so code holding the old stand must
 * re-read it from getMinion.
 */
package me.jet315.minions.minions;

import java.util.Base64;
import java.util.HashMap;

import me.jet315.minions.Core;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.skins.MinionSkin;
import me.jet315.minions.utils.FinishAnimation;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.MovementUtils;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * This is the OOP for Minions in Jets Minions. All the basic funtions are inside this class
 */
public abstract class Minion implements IMinion {
    private Player player;
    private int health;
    private int maxHealth;
    /**
     * When false, health is never checked or reduced, but total actions are still counted.
     */
    private boolean useHealth;
    /**
     * Shown as %STATS% in the rendered name and returned by getStats.
     */
    private int totalActionsProcessed;
    private MinionEntity minionEntity;
    private MinionFace direction;
    private ItemStack minionDisplayItem;
    /**
     * Counts actions since the last health loss; it is reset to 0 on each loss.
     */
    private int actionsProcessedSinceHealthDrop = 0;
    private int actionsAllowedPerHeathDrop;
    private int level;
    /**
     * Name template with placeholders; it stays null until setMinionName runs, and until then
     * getOriginalName falls back to the stand's current name.
     */
    private String originalName;
    /**
     * Extra state a type keeps between loads (e.g. "EXP:250"); stored Base64-encoded as the raw
     * value, null when the type keeps none.
     */
    private String base64AdditionalData;

    //Animations
    protected boolean inSpawnAnimation = false;
    /**
     * Set once the start-pose task reports back; the inSpawnAnimation flag above lets
     * canPerformAction pass even without a live stand and makes performAnimation do nothing.
     */
    protected boolean getIntoStarterPosition = false;
    /**
     * Index of the last pickaxe frame shown, kept within 0 to 25.
     */
    private short animationStatus = 0;

    /**
     * Starts with zero exp and no name template; actionsAllowedPerHeathDrop only matters when
     * useHealth is true.
     */
    protected Minion(Player player, boolean useHealth, int actionsAllowedPerHeathDrop, int health, int maxHealth, int totalActionsProcessed, MinionEntity minionEntity,
                  MinionFace direction, ItemStack minionDisplayItem, int level) {
        this.player = player;
        this.health = health;
        this.maxHealth = maxHealth;
        this.useHealth = useHealth;
        this.totalActionsProcessed = totalActionsProcessed;
        this.minionEntity = minionEntity;
        this.direction = direction;
        this.minionDisplayItem = minionDisplayItem;
        this.actionsAllowedPerHeathDrop = actionsAllowedPerHeathDrop;
        this.level = level;
    }

    public void setMinionSkin(MinionSkin skin) {
        // A null skin leaves the current equipment as it is; otherwise the helmet is either the
        // owner's head or the skin's head item, and the other three slots always come from the
        // skin.
        if (skin == null) return;
        if (skin.isUsePlayersHead()) {
            this.getMinion().getArmorStand().setHelmet(Utils.generateHead(this.getPlayer()));
        } else {
            this.getMinion().getArmorStand().setHelmet(skin.getHeadSlot());
        }

        this.getMinion().getArmorStand().setChestplate(skin.getBodySlot());
        this.getMinion().getArmorStand().setLeggings(skin.getLegsSlot());
        this.getMinion().getArmorStand().setBoots(skin.getBootsSlot());
    }

    public void setMinionName(final String originalName) {
        // The raw template is stored so onLevelUp can render it again with the new level.
        this.originalName = originalName;
        if (!this.getMinion().getArmorStand().isCustomNameVisible()) this.getMinion().getArmorStand().setCustomNameVisible(true);
        // Each placeholder is replaced with the current value; for example, "Miner %LEVEL%
        // (%STATS%)" at level 3 after 40 actions becomes "Miner 3 (40)".
        this.getMinion().getArmorStand().setCustomName(originalName.replaceAll("%PLAYERNAME%", player.getName()).replaceAll("%STATS%", String.valueOf(this.totalActionsProcessed)).replaceAll("%LEVEL%", String.valueOf(this.level)));
    }

    public int getStats() {
        return this.totalActionsProcessed;
    }

    private int expCollected = 0;

    public int getExp() {
        return expCollected;
    }

    public void setExp(int exp) {
        this.expCollected = exp;
    }

    /**
     * This is used to determine if a minion is able to perform an action.
     * If the armour stand is gone, the minion is removed.
     *
     * @return result of whatever deems as valid or invalid. Default is to make sure minion armour_stand is not null or dead, or that it is not out of lives
     * (if minion is using health)
     */
    public boolean canPerformAction() {
        // && binds tighter than ||, so the check passes when the stand exists and is alive, or
        // whenever inSpawnAnimation is set; health counts only if useHealth is on, and a minion at
        // 0 health or less is refused but kept.
        if (this.getMinion().getArmorStand() != null && !this.getMinion().getArmorStand().isDead() || inSpawnAnimation == true) {
            if (!useHealth) {
                return true;
            }
            if (health <= 0) {
                return false;
            } else {
                return true;
            }
        } else {
            // The stand is dead or gone: this logs where the minion was, then schedules cleanup
            // and returns false.
            System.out.println("Minions >> Minion (" + getIdentifier() + ") located at " + minionEntity.getArmorStand().getLocation().getX() + "," +
                    minionEntity.getArmorStand().getLocation().getY() + "," +
                    minionEntity.getArmorStand().getLocation().getZ() +
                    ", world: " + minionEntity.getArmorStand().getLocation().getWorld().getName() + " -  has been removed due to the armour_stand being deleted. This minion belonged to: " + this.getPlayer().getName());
            // Taken off the active list at once (the tasks iterate copies), so no other task run
            // schedules the cleanup a second time. Cleanup runs 2 ticks later; it drops the minion
            // from the owner's file, removes the stored UUID, lowers the owner's minion count by
            // one and takes it out of the owner's list.
            Core.getInstance().getMinionManager().removeMinionFromActiveMinions(Minion.this);
            Bukkit.getScheduler().runTaskLater(Core.getInstance(), new Runnable() {
                @Override
                public void run() {
                    Core.getInstance().getPlayers().removeMinionFromPlayerFile(player, Minion.this);
                    Core.getInstance().getPlayers().removeMinionUUIDFromConfig(getMinion().getArmorStand().getUniqueId());
                    MinionPlayer minionPlayer = Core.getInstance().getMinionManager().getMinionPlayer(getPlayer());
                    minionPlayer.setTotalMinions(minionPlayer.getTotalMinions() - 1);
                    minionPlayer.getPlayersMinions().remove(Minion.this);
                }
            }, 2);
        }
        return false;
    }

    /**
     * This should be called every time the minion has successfully completed its tasks.
     */
    public void performAction() {
        totalActionsProcessed++;
        if (!useHealth) return;

        actionsProcessedSinceHealthDrop++;
        // With actionsAllowedPerHeathDrop at 3, the first and second actions only count and the
        // third takes 1 health and resets the counter; a limit of 0 or less costs health on every
        // action.
        if (actionsProcessedSinceHealthDrop >= actionsAllowedPerHeathDrop) {
            health -= 1;
            this.actionsProcessedSinceHealthDrop = 0;
        }
    }

    /**
     * Get the health of the minion.
     *
     * @return The minion's health
     */
    public int getHealth() {
        return this.health;
    }

    /**
     * Set the health that is stored by the minion
     *
     * @param health The amount of health to set
     */
    public void setHealth(int health) {
        this.health = health;
    }

    /**
     * Get the health a full heal restores the minion to
     *
     * @return The minion's max health
     */
    public int getMaxHealth() {
        return this.maxHealth;
    }

    /**
     * Get the item that the minion has in hand.
     *
     * @return ItemStack that was in left/right hand of minion (whichever was used to perform the minions action)
     */
    public ItemStack getItemInMinionsHand() {
        // Reads the stand's main hand, the slot that setRotation copies and the Silk Touch rules
        // change.
        return this.getMinion().getArmorStand().getItemInHand();
    }

    /**
     * Get the amount of actions that the minion has processed since losing a health point
     *
     * @return Amount of interactions the minion has made since losing the last hp
     */
    public int getActionsProcessedSinceHealthDrop() {
        return actionsProcessedSinceHealthDrop;
    }

    /**
     * Set the amount of actions that the minion has processed since losing a health point
     *
     * @param actionsProcessedSinceHealthDrop Amount to set to the growing value to
     */
    public void setActionsProcessedSinceHealthDrop(int actionsProcessedSinceHealthDrop) {
        this.actionsProcessedSinceHealthDrop = actionsProcessedSinceHealthDrop;
    }

    /**
     * Get the amount of actions that the minion has performed
     *
     * @return The amount of actions the minion has performed
     */
    public int getTotalActionsProcessed() {
        return totalActionsProcessed;
    }

    /**
     * Set the total amount of actions that the minion has processed
     *
     * @param totalActionsProcessed The amount of actions to set
     */

    public void setTotalActionsProcessed(int totalActionsProcessed) {
        this.totalActionsProcessed = totalActionsProcessed;
    }

    /**
     * Set the direction of the minion by replacing its armour stand with a rotated one
     *
     * @param direction The MinionFace the minion should face
     */
    public void setRotation(MinionFace direction) {
        // Asking for the current face changes nothing, so no stand is respawned.
        if (this.direction == direction) return; //If the minion is already facing this, we don't need to rotate it!.
        this.direction = direction;

        // The old stand's UUID is removed while it is still the current stand; the new stand's
        // UUID is added after the swap.
        Core.getInstance().getPlayers().removeMinionUUIDFromConfig(this.getMinion().getArmorStand().getUniqueId());

        ArmorStand oldStand = minionEntity.getArmorStand();
        // The new stand is spawned at the same coordinates with the yaw for the new face and the
        // old pitch. It is set up small, with arms, without gravity or base plate, and given the
        // old name and equipment.
        ArmorStand armorStand = (ArmorStand) oldStand.getWorld().spawnEntity(new Location(oldStand.getWorld(), oldStand.getLocation().getX(),
                oldStand.getLocation().getY(), oldStand.getLocation().getZ(),
                Utils.minionFaceToYaw(direction), oldStand.getLocation().getPitch()), EntityType.ARMOR_STAND);
        armorStand.setSmall(true);
        armorStand.setArms(true);
        armorStand.setGravity(false);
        armorStand.setBasePlate(false);
        armorStand.setCustomNameVisible(true);
        armorStand.setCustomName(oldStand.getCustomName());
        armorStand.setHelmet(oldStand.getHelmet());
        armorStand.setChestplate(oldStand.getChestplate());
        armorStand.setLeggings(oldStand.getLeggings());
        armorStand.setBoots(oldStand.getBoots());
        armorStand.setItemInHand(oldStand.getItemInHand());
        // The old stand is removed only after everything has been copied from it.
        oldStand.remove();

        this.getMinion().setArmorStand(armorStand);

        Core.getInstance().getPlayers().addMinionUUIDToConfig(this);

    }

    /**
     * Gets the MinionFace of the minion
     *
     * @return The direction of the minion (MinionFace)
     */
    public MinionFace getRotation() {
        return this.direction;
    }

    /**
     * Gets the entities associated with this minion
     *
     * @return A MinionEntity Object containing the ArmorStand and Chest associated with this minion
     */
    public MinionEntity getMinion() {
        return this.minionEntity;
    }

    /**
     * Gets the player this minion is associated with
     *
     * @return Minion's owner's Player instance
     */
    public Player getPlayer() {
        return this.player;
    }

    /**
     * Get the minions original name
     *
     * @return original custum name of minion, or the armour stand's custom name if none was set
     */

    public String getOriginalName() {
        if (originalName != null) return originalName;
        return getMinion().getArmorStand().getCustomName();
    }

    /**
     * Get whether the minion is using health
     *
     * @return whether or not the minion is using lives
     */

    public boolean isUseHealth() {
        return this.useHealth;
    }

    /**
     * The amount of actions the minion allows per heart loss
     *
     * @return the amount of actions the minion allows per heart loss
     */

    public int getActionsAllowedPerHeathDrop() {
        return this.actionsAllowedPerHeathDrop;
    }

    /**
     * Get the minion's current level
     *
     * @return Minion's level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Set the minion's current level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * The types declare no max level of their own, so it is the MaxLevel of the type's
     * minionupgrades file (read straight from the file while the type is being registered).
     */
    public int getMaxLevel() {
        MinionFileConfiguration minionFileConfig = Core.getInstance().getMinionManager().getMinionFile().get(this.getIdentifier());
        if (minionFileConfig == null) minionFileConfig = new MinionFileConfiguration(this.getIdentifier());
        return minionFileConfig.getMaxMinionLevel();
    }

    public void onLevelUp() {
        if (originalName != null) {
            // Rendering the stored template again refreshes %LEVEL%; a minion that was never named
            // keeps its current text.
            this.setMinionName(originalName); //Update the name
        }
        MinionFileConfiguration minionFileConfig = Core.getInstance().getMinionManager().getMinionFile().get(this.getIdentifier());
        String setting = minionFileConfig.getSettingAtLevel(this.getLevel());
        // The setting matches as a case-insensitive substring, so "Enchanted Drill" counts; the
        // held item is cloned, given a hidden Silk Touch I, and set back into the hand.
        if (setting.toLowerCase().contains("enchanted")) { //Add enchant to tool on upgrade
            ItemStack item = this.minionEntity.getArmorStand().getItemInHand().clone();
            ItemMeta meta = item.getItemMeta();
            meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
            this.minionEntity.getArmorStand().setItemInHand(item);
        }
    }

    public void onLoad() {
        // Clears the chest link when the linked block is no longer a chest or trapped chest.
        if (minionEntity.hasMinionGotAttachedChest()) {
            if (minionEntity.getAttachedChest().getLocation().getBlock().getType() != Material.CHEST && minionEntity.getAttachedChest().getLocation().getBlock().getType() != Material.TRAPPED_CHEST) { //If the attached chest was removed
                this.minionEntity.setAttachedChest(null);
            }
        }
    }

    public void performAnimation() {
        // Paused while the spawn animation runs.
        if (inSpawnAnimation) return;

        // Until the start-pose task reports back, no pickaxe frames play; each call on this path
        // starts that task and returns.
        if (getIntoStarterPosition == false) {
            getToStartingPosition(new FinishAnimation() {
                @Override
                public void finished() {
                    getIntoStarterPosition = true; //Have finished the intial animation thing
                }
            });
            return;
        }

        // Wrap: 25 becomes -1 and then 0 after the increment, so frames 1 to 25 play on the first
        // pass and 0 to 25 after that; rightHandPickaxeMovement needs at least 26 poses.
        if (animationStatus == 25) {
            animationStatus = -1; //Restart the animation from the first frame
        }
        animationStatus++;


        this.getMinion().getArmorStand().setRightArmPose(MovementUtils.rightHandPickaxeMovement[animationStatus]); //Here you can change the movement
    }


    private void getToStartingPosition(final FinishAnimation finishAnimation) {
        // The task runs every tick starting now; with 5 poses, ticks 0 to 4 apply them and tick 5
        // cancels the task and calls back.
        final int animationsToPerform = MovementUtils.moveRightHandUpSlightly.length; //The amount of animations to make the minion's arms go to a certain possititon


        new BukkitRunnable() {
            int counter = 0;

            public void run() {
                if (counter >= animationsToPerform) {
                    cancel();
                    finishAnimation.finished(); //Cancel task and callback that the animaiton is finished
                    return;
                }

                Minion.this.getMinion().getArmorStand().setRightArmPose(MovementUtils.moveRightHandUpSlightly[counter]); //Change the movement here
                counter++;
            }

        }.runTaskTimer(Core.getInstance(), 0, 1);
    }

    public void onFirstSpawn() {
        // The same Silk Touch rule as onLevelUp, applied for the starting level.
        MinionFileConfiguration minionFileConfig = Core.getInstance().getMinionManager().getMinionFile().get(this.getIdentifier());
        String setting = minionFileConfig.getSettingAtLevel(this.getLevel());
        if (setting.toLowerCase().contains("enchanted")) { //Add enchant to tool if the level's setting asks for it
            ItemStack item = this.minionEntity.getArmorStand().getItemInHand().clone();
            ItemMeta meta = item.getItemMeta();
            meta.addEnchant(Enchantment.SILK_TOUCH, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            item.setItemMeta(meta);
            this.minionEntity.getArmorStand().setItemInHand(item);
        }
    }

    /**
     * Called when the minion leaves memory (its chunk unloads or its owner leaves), before its
     * state is saved. Types that keep extra state store it here through setBase64AdditionalData.
     */
    public void onUnload() {
        // The base class keeps no state beyond what the player file already stores.
    }

    /**
     * Adds an item to the linked chest, as Inventory.addItem does
     *
     * @return the items that did not fit, keyed by their index in the call
     */
    public HashMap<Integer, ItemStack> addItemToChest(ItemStack itemStack) {
        return this.minionEntity.getAttachedChest().getInventory().addItem(itemStack);
    }

    /**
     * The last space-separated token of the form NxNxN in a level setting is the area, so
     * "Collects 3x1x3" gives half-widths 3, 1 and 3. Without one, or without a setting, it is 5x5x5.
     */
    protected int[] workoutArea(String setting) {
        String area = "5x5x5";
        if (setting != null) {
            for (String token : setting.toLowerCase().split(" ")) {
                if (token.matches("\\d+x\\d+x\\d+"))
                    area = token;
            }
        }
        String[] split = area.split("x");
        return new int[]{Integer.valueOf(split[0]), Integer.valueOf(split[1]), Integer.valueOf(split[2])};
    }

    public void dropItemsOnFloor(ItemStack itemStack, Location location) {
        location.getWorld().dropItemNaturally(location, itemStack);
    }

    public String getBase64AdditionalData() {
        return base64AdditionalData;
    }

    public void setBase64AdditionalData(String base64AdditionalData) {
        this.base64AdditionalData = base64AdditionalData;
    }

    /**
     * @return the additional data Base64-encoded, as it is written to the player file ("" when
     * there is none)
     */
    public String getRawBase64() {
        if (base64AdditionalData == null) return "";
        return Base64.getEncoder().encodeToString(base64AdditionalData.getBytes());
    }

    /**
     * Decodes the stored raw value back into the additional data; null or "" means none.
     */
    public void setRawBase64(String rawBase64) {
        this.base64AdditionalData = rawBase64 == null || rawBase64.isEmpty() ? null : new String(Base64.getDecoder().decode(rawBase64));
    }
}
