/*
 * Holds the armour stand that represents a placed minion, plus an optional chest link that is
 * dropped lazily once the linked block stops being a chest.
 */
package me.jet315.minions.minions;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.ArmorStand;

/**
 * This class stores the entities that make up a placed minion in game:
 * its armour stand and, optionally, an attached chest.
 */
public class MinionEntity {

    private ArmorStand armorStand;
    /**
     * Null when no chest is linked.
     */
    private Chest attachedChest;

    /**
     * Starts with no chest linked.
     */
    public MinionEntity(ArmorStand armorStand) {
        this.armorStand = armorStand;
    }

    /**
     * This method will return the ArmourStand for a minion. This should be used when editing the ArmorStand (To give righ equipment and so on)
     *
     * @return The ArmorStand for that minion.
     */
    public ArmorStand getArmorStand() {
        return armorStand;
    }

    /**
     * Sets the armour stand of this minion
     *
     * @param armorStand The armour stand to use
     */
    public void setArmorStand(ArmorStand armorStand) {
        // Called when setRotation replaces the stand, so callers should not keep the old one.
        this.armorStand = armorStand;
    }

    /**
     * This method will check if the block that the chest was linked to is still a chest (it hasn't been broken).
     * If it is not, then the attached chest will be set to null (which means recalling the method will return false always).
     *
     * @return Whether or not the minion is linked to a chest that still exists
     */
    public boolean hasMinionGotAttachedChest() {
        // Checks the block type on every call; on a mismatch the link is cleared, so later calls
        // return false until a new chest is set, even if a chest is placed back.
        if (attachedChest != null) {
            Block block = this.attachedChest.getBlock();
            if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST)
                return true;
            attachedChest = null;
        }
        return false;
    }

    /**
     * Sets the chest attached to this minion (null for none)
     *
     * @param attachedChest
     */
    public void setAttachedChest(Chest attachedChest) {
        this.attachedChest = attachedChest;
    }

    /**
     * This method will return the minions attached chest
     *
     * @return the minion Attached chest for that minion (Chest Block) or null if no Chest
     */
    public Chest getAttachedChest() {
        return this.attachedChest;
    }

    /**
     * @return Whether a chest is linked and the chunk it stands in is loaded
     */
    public boolean isChestChunkLoaded() {
        return attachedChest != null && attachedChest.getWorld().isChunkLoaded(attachedChest.getX() >> 4, attachedChest.getZ() >> 4);
    }

}
