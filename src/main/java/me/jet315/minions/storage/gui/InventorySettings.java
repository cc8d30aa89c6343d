/*
 * Groups the settings for one inventory screen: an identifier, a slot count, a display name and
 * its list of GUIItem entries, all set in the constructor.
 */
package me.jet315.minions.storage.gui;

import java.util.ArrayList;

public class InventorySettings {

    private String inventoryIdentifier;
    private int slots;
    private String displayName;
    private ArrayList<GUIItem> guiItems;

    public InventorySettings(String inventoryIdentifier, int slots, String displayName, ArrayList<GUIItem> guiItems) {
        this.inventoryIdentifier = inventoryIdentifier;
        this.slots = slots;
        this.displayName = displayName;
        this.guiItems = guiItems;
    }

    public int getSlots() {
        return slots;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Hands back the stored list itself, so changes made through it alter these settings.
     */
    public ArrayList<GUIItem> getGuiItems() {
        return guiItems;
    }

    public String getInventoryIdentifier() {
        return inventoryIdentifier;
    }

    /**
     * Scans in list order and returns the first entry flagged as filler (built with slot -1), or
     * null when none is flagged.
     */
    public GUIItem getInventoryFiller() {
        for(GUIItem item : guiItems){
            if(item.isFillerItem())
                return item;
        }
        return null;
    }

}
