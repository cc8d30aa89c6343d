/*
 * Defines the contract every minion type must meet: identity and author, owner and armour stand
 * wrapper, health with its action counters, level and exp, facing, skin and display name,
 * lifecycle hooks, and the action and animation entry points. The scheduler tasks call
 * canPerformAction first and only then performAction or performAnimation, so that check gates all
 * repeating work. In Minion, performAction counts an action and, when health is on, removes one
 * health after the configured number of actions. That is why implementations call it after
 * finishing their own work.
 */
package me.jet315.minions.minions;

import me.jet315.minions.skins.MinionSkin;
import me.jet315.minions.utils.MinionFace;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * These are the public interactions with JetsMinions plugin that every minion must have.
 * Either implement this interface or extend the Minion class (this is usually a better idea)
 */
public interface IMinion {


    /**
     * Gets the minion id
     * @return The Minion id
     */
    public String getIdentifier();

    /**
     * Gets the minion's creator
     * @return The creator's name
     */
    public String getAuthor();


    /**
     * Get the health of the minion, as stored by the plugin.
     * @return The minion's health
     */
    public int getHealth();

    /**
     * Get the max level for this minion.
     * @return Max level
     */
    public int getMaxLevel();

    /**
     * Get the minion's exp (if using levels)
     * @return Minion's Exp
     */
    public int getExp();

    /**
     * Set exp of minion
     */
    public void setExp(int exp);

    /**
     * Gets the entities associated with this minion
     * @return A MinionEntity Object containing the ArmorStand and Chest associated with this minion
     */
    public MinionEntity getMinion();

    /**
     * Gets the player this minion is associated with
     * @return Minion's owner's Player instance
     */
    public Player getPlayer();


    /**
     * Set the health that is stored by the minion
     * @param health The amount of health to set
     */
    public void setHealth(int health);

    /**
     * Get the amount of actions that the minion has processed since losing a health point
     * @return Amount of interactions the minion has made since losing the last hp
     */
    public int getActionsProcessedSinceHealthDrop();

    /**
     * Set the amount of actions that the minion has processed since losing a health point
     * @param actionsProcessedSinceHealthDrop Amount to set to the growing value to
     */
    public void setActionsProcessedSinceHealthDrop(int actionsProcessedSinceHealthDrop);

    /**
     * Get the amount of actions that the minion has performed
     * @return The amount of actions the minion has performed
     */
    public int getTotalActionsProcessed();

    /**
     * Set the total amount of actions that the minion has processed
     * @param totalActionsProcessed The amount of actions to set
     */
    public void setTotalActionsProcessed(int totalActionsProcessed);

    /**
     * Set the direction of the minion
     * @param direction The MinionFace the minion should face
     */
    public void setRotation(MinionFace direction);

    /**
     * Gets the MinionFace of the minion
     * @return The direction of the minion (MinionFace)
     */
    public MinionFace getRotation();

    /**
     * Sets the skin of a the minion
     * @param minionSkin MinionSkin Object (containing the skin information)
     */
    public void setMinionSkin(MinionSkin minionSkin);

    /**
     * Set the minions custom name
     * @param name
     */
    public void setMinionName(final String name);

    /**
     * Get the total stats of the minion
     * @return Amount of stats
     */
    public int getStats();

    /**
     * Get the minion's current level
     * @return Minion's level
     */
    public int getLevel();

    /**
     * Set the minion's current level
     */
    public void setLevel(int level);

    /**
     * Called when the minion is spawned for the first time
     */
    public void onFirstSpawn();

    /**
     * Called when the minion is loaded
     */
    public void onLoad();

    /**
     * Called when the minion levels up
     */
    public void onLevelUp();

    /**
     * Get the item that the minion has in hand.
     * @return ItemStack that was in left/right hand of minion (whichever was used to perform the minions action)
     */
    public ItemStack getItemInMinionsHand();


    /**
     * This is where the minion performs its tasks. Below is accessible by calling getMinion():
     * The armourstand object
     * The attached chest object (if they have got one)
     */
    public void performAction();

    /**
     * Called on each run of the type's animation timer, which exists only when the type's
     * animation delay is positive. The default in Minion does nothing during the spawn animation.
     * On first use it moves the right arm into a start pose over several ticks, and after that
     * each call shows the next pickaxe frame, looping through 26 frames.
     */
    public void performAnimation();

    /**
     * This is used to determine if a minion is able to perform an action.
     * @return result of whatever deems as valid or invalid. Default is to make sure minion armour_stand is not null or dead, or that it is not out of lives (if minion is using health)
     *
     */
    public boolean canPerformAction();
}
