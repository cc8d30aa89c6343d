/*
 * One armour set a minion can wear: the helmet, chestplate, leggings and boots items, and the name
 * template given to a minion placed with this skin. A skin may instead put its owner's head on the
 * minion.
 */
package me.jet315.minions.skins;

import me.jet315.minions.loader.SkinLoader;

import org.bukkit.inventory.ItemStack;

public class MinionSkin {

    private String displayName;
    private boolean usePlayersHead;
    private ItemStack headSlot, bodySlot, legsSlot, bootsSlot;
    /**
     * A head given by texture, player name or hbd-&lt;id&gt; rather than by material. It is turned into
     * an item on first use: skins are read before config.yml, and SkinLoader hands out plain heads
     * until the properties exist (and HeadDatabase may finish loading later still).
     */
    private String headSkinName;

    public MinionSkin(String displayName, boolean usePlayersHead, ItemStack headSlot, String headSkinName, ItemStack bodySlot, ItemStack legsSlot, ItemStack bootsSlot) {
        this.displayName = displayName;
        this.usePlayersHead = usePlayersHead;
        this.headSlot = headSlot;
        this.headSkinName = headSkinName;
        this.bodySlot = bodySlot;
        this.legsSlot = legsSlot;
        this.bootsSlot = bootsSlot;
    }

    /**
     * The minion's name template (%PLAYERNAME%, %LEVEL%, %STATS%).
     */
    public String getDisplayName() {
        return displayName;
    }

    public boolean isUsePlayersHead() {
        return usePlayersHead;
    }

    /**
     * Null when the skin has no head of its own.
     */
    public ItemStack getHeadSlot() {
        if (headSlot == null && headSkinName != null) {
            headSlot = SkinLoader.getHead(headSkinName);
            // Keeps any skin URL fetched for a player name for the next start.
            SkinLoader.saveCacheToConfig();
        }
        return headSlot;
    }

    public ItemStack getBodySlot() {
        return bodySlot;
    }

    public ItemStack getLegsSlot() {
        return legsSlot;
    }

    public ItemStack getBootsSlot() {
        return bootsSlot;
    }
}
