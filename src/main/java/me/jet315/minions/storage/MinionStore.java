/*
 * Reads store.yml. Enabled is read by the store commands; the GUI (Title, Slots, Items, laid out as
 * in controlpanel.yml) is added to the GUIManager as "store". A store item's Action is the minion
 * type it sells, exactly as named in config.yml, and its Cost the price; lore may show
 * %PLAYERSMINIONS% and %MAXMINIONS%.
 */
package me.jet315.minions.storage;

import me.jet315.minions.Core;

public class MinionStore extends DataFile {

    public MinionStore(String fileName, Core plugin) {
        super(fileName, plugin);
        plugin.getGuiManager().getInventorySettings().add(ControlPanel.loadInventory("store", getConfig()));
    }
}
