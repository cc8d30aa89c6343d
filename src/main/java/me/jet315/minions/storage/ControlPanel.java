/*
 * Reads controlpanel.yml: one GUI per minion type (its key is the type's identifier) and the Skins
 * GUI, each added to the GUIManager. Clicks are matched to a GUI by its title, so every GUI needs
 * a title of its own.
 */
package me.jet315.minions.storage;

import java.util.ArrayList;

import me.jet315.minions.Core;
import me.jet315.minions.storage.gui.GUIItem;
import me.jet315.minions.storage.gui.InventorySettings;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class ControlPanel extends DataFile {

    public ControlPanel(String fileName, Core plugin) {
        super(fileName, plugin);
        ConfigurationSection guis = getConfig().getConfigurationSection("GUIs");
        if (guis == null)
            return;
        for (String identifier : guis.getKeys(false))
            plugin.getGuiManager().getInventorySettings().add(loadInventory(identifier, guis.getConfigurationSection(identifier)));
    }

    /**
     * A GUI from a section with Title, Slots (a multiple of 9) and Items. Each item has the keys
     * of DataFile.loadItem plus Slot (-1 for the filler of empty slots), Action, and optionally
     * Cost, UseDefaultSkin and UsePlayersHead. Items whose material is unknown are left out.
     */
    static InventorySettings loadInventory(String identifier, ConfigurationSection section) {
        ArrayList<GUIItem> guiItems = new ArrayList<>();
        ConfigurationSection items = section.getConfigurationSection("Items");
        if (items != null) {
            for (String key : items.getKeys(false)) {
                ConfigurationSection item = items.getConfigurationSection(key);
                ItemStack itemStack = loadItem(item);
                if (itemStack != null)
                    guiItems.add(new GUIItem(itemStack, item.getString("Action", "none"), item.getInt("Slot"),
                            item.getBoolean("UseDefaultSkin"), item.getBoolean("UsePlayersHead"), item.getInt("Cost")));
            }
        }
        return new InventorySettings(identifier, section.getInt("Slots", 27), colour(section.getString("Title", identifier)), guiItems);
    }
}
