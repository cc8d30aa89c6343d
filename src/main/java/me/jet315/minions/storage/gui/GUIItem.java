/*
 * Holds one configured GUI entry: the item shown, an action string, a slot, a cost and two
 * head-skin flags. The constructor sets every field and getters only read them back.
 */
package me.jet315.minions.storage.gui;

import org.bukkit.inventory.ItemStack;

public class GUIItem {

    private ItemStack item;
    private String action;
    private int slot;
    private long cost;
    /**
     * Stays false unless the constructor receives a slot of -1.
     */
    private boolean fillerItem = false;
    private boolean useDefaultSkin, usePlayersHead;

    public GUIItem(ItemStack item, String action ,int slot, boolean useDefaultSkin, boolean usePlayersHead, long cost) {
        this.item = item;
        this.action = action;
        this.useDefaultSkin = useDefaultSkin;
        this.usePlayersHead = usePlayersHead;
        // A slot of -1 marks the entry as the filler. Its slot field is then never assigned and
        // keeps the default 0, so getSlot() returns 0 for a filler.
        if(slot == -1){
            this.fillerItem = true;
        }else{
            this.slot = slot;
        }
        this.cost = cost;
    }

    public ItemStack getItem() {
        return item;
    }

    public String getAction() {
        return action;
    }

    public int getSlot() {
        return slot;
    }

    public boolean isFillerItem() {
        return fillerItem;
    }

    public boolean isUseDefaultSkin() {
        return useDefaultSkin;
    }

    public boolean isUsePlayersHead() {
        return usePlayersHead;
    }

    public long getCost() {
        return cost;
    }
}
