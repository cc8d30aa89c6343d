/*
 * Builds the minion and store menus from the configured InventorySettings. Each slot is first
 * filled with a filler item, then the configured items are placed with their placeholders replaced
 * by live values. getInventory also records, per player, the inventory passed in together with the
 * minion and its properties. The settings list is exposed through a getter and must be filled
 * before either builder runs; an unknown identifier yields null.
 */
package me.jet315.minions.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.storage.gui.GUIItem;
import me.jet315.minions.storage.gui.InventorySettings;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GUIManager {

    /**
     * Searched linearly and case-insensitively by inventory identifier, and the first match wins.
     */
    private ArrayList<InventorySettings> inventorySettings;
    /**
     * Keyed by player, it holds the inventory passed into getInventory plus its minion. Each new
     * menu overwrites that player's previous entry.
     */
    private HashMap<Player, MinionGUI> previousInventorySetting;

    public GUIManager(){
        inventorySettings = new ArrayList<>();
        previousInventorySetting = new HashMap<>();
    }

    /**
     * Each placeholder value is computed once from the minion and its file configuration, then
     * substituted into every item. The minion must be non-null and its identifier must have an
     * entry in the minion file map. The inventory argument is not displayed; it is only stored in
     * previousInventorySetting.
     */
    public Inventory getInventory(Player player, String invIdentifier, MinionProperties minionProperties, Minion minion, Inventory inventory){
        String health = String.valueOf(minion.getHealth());
        String level = String.valueOf(minion.getLevel());
        String stats = String.valueOf(minion.getStats());
        String nextLevelCost = String.valueOf(Core.getInstance().getMinionManager().getMinionFile().get(minion.getIdentifier()).getCostForNextUpgrade(minion.getLevel()));
        String settingValue = String.valueOf(Core.getInstance().getMinionManager().getMinionFile().get(minion.getIdentifier()).getSettingAtLevel(minion.getLevel()));
        // Reads the configuration at level + 1, so a level 3 minion shows the level 3 setting as
        // %SETTINGVALUE% and the level 4 setting as %NEXTSETTINGVALUE%.
        String nextSettingValue = String.valueOf(Core.getInstance().getMinionManager().getMinionFile().get(minion.getIdentifier()).getSettingAtLevel(minion.getLevel()+1));
        String exp = String.valueOf(minion.getExp());


        for(InventorySettings is : inventorySettings){
            if(is.getInventoryIdentifier().equalsIgnoreCase(invIdentifier)){
                 Inventory inv = Bukkit.createInventory(player, is.getSlots(), is.getDisplayName());
                GUIItem inventoryFiller = is.getInventoryFiller();
                if(inventoryFiller != null){
                    // The filler covers every slot first, so the configured items placed below
                    // replace it only in their own slots.
                    for (int i = 0; i < inv.getSize(); i++) {
                        inv.setItem(i, inventoryFiller.getItem().clone());
                    }
                }
                for(GUIItem guiItem : is.getGuiItems()){
                    // An item with the levelup action is left out once the minion has reached the
                    // maximum level in its file configuration, and its slot keeps the filler.
                    if(!(guiItem.getAction().equalsIgnoreCase("levelup") && minion.getLevel() >= Core.getInstance().getMinionManager().getMinionFile().get(minion.getIdentifier()).getMaxMinionLevel())){
                        ItemStack customItem = guiItem.getItem().clone();
                        // The Skins menu keeps its items' names and lore unchanged.
                        if(!invIdentifier.equalsIgnoreCase("Skins") && minion != null){
                            ItemMeta customItemMeta = customItem.getItemMeta();
                            // Placeholders are replaced one after another, so for a level 2 minion
                            // the name Level %LEVEL% becomes Level 2.
                            customItemMeta.setDisplayName(customItemMeta.getDisplayName().replaceAll("%MINIONNAME%", minion.getIdentifier()).replaceAll("%HEALTH%", health).replaceAll("%STATS%", stats).replaceAll("%NEXTLEVELCOST%", nextLevelCost).replaceAll("%SETTINGVALUE%", settingValue).replaceAll("%NEXTSETTINGVALUE%", nextSettingValue).replaceAll("%LEVEL%", level).replaceAll("%EXP%", exp));

                            List<String> lore = customItemMeta.getLore();
                            // Items without lore keep their meta, apart from the renamed display
                            // name.
                            if(lore != null && lore.size() > 0){
                                List<String> newLore = new ArrayList<>();
                                for(String li : lore){
                                    newLore.add(li.replaceAll("%MINIONNAME%", minion.getIdentifier()).replaceAll("%HEALTH%", health).replaceAll("%STATS%", stats).replaceAll("%NEXTLEVELCOST%", nextLevelCost).replaceAll("%SETTINGVALUE%", settingValue).replaceAll("%NEXTSETTINGVALUE%", nextSettingValue).replaceAll("%LEVEL%", level).replaceAll("%EXP%", exp));
                                }

                                customItemMeta.setLore(newLore);

                            }
                            customItem.setItemMeta(customItemMeta);
                        }
                        // Head items take the minion's default skin head when it has one,
                        // otherwise the viewing player's head, and are combined with the
                        // configured item through Utils.copyItemMeta.
                        if(guiItem.isUseDefaultSkin()){
                            if(minionProperties.getDefaultMinionSkin().getHeadSlot() != null){
                                inv.setItem(guiItem.getSlot(), Utils.copyItemMeta(customItem, minionProperties.getDefaultMinionSkin().getHeadSlot().clone()));
                            }else{
                                inv.setItem(guiItem.getSlot(), Utils.copyItemMeta(customItem, Utils.generateHead(player)));
                            }
                        }else if(guiItem.isUsePlayersHead()){
                            inv.setItem(guiItem.getSlot(), Utils.copyItemMeta(customItem, Utils.generateHead(player)));
                        }else{
                            //Set Item cloned
                            inv.setItem(guiItem.getSlot(), customItem.clone());
                        }
                    }
                }
                // Recorded only when a matching setting was found, after the menu is fully built.
                previousInventorySetting.put(player, new MinionGUI(player, inventory, minion, minionProperties));
                return inv;
            }
        }
        return null;
    }
    /**
     * Only the store identifier is handled here. Any other identifier returns null, and so does a
     * store that has no matching settings entry.
     */
    public Inventory getStoreInventory(Player player, String invIdentifier){
        if(invIdentifier.equalsIgnoreCase("store")){
            Inventory inv = null;
            // Both counts are computed once and substituted into lore only; display names stay
            // unchanged.
            String maxMinions = String.valueOf(MinionAPI.getMaximumAllowedMinions(player, null));
            String playersMinions = String.valueOf(MinionAPI.currentMinions(player));
            for(InventorySettings is : inventorySettings){
                if(is.getInventoryIdentifier().equalsIgnoreCase(invIdentifier)){
                    inv = Bukkit.createInventory(player, is.getSlots(), is.getDisplayName());
                    GUIItem inventoryFiller = is.getInventoryFiller();
                    if(inventoryFiller != null){
                        for (int i = 0; i < inv.getSize(); i++) {
                            inv.setItem(i, inventoryFiller.getItem().clone());
                        }
                    }
                    for(GUIItem guiItem : is.getGuiItems()){
                        ItemStack customItem = guiItem.getItem().clone();
                        // Items without meta or lore are placed unchanged.
                        if(customItem.hasItemMeta() && customItem.getItemMeta().hasLore()){
                            List<String> lore = customItem.getItemMeta().getLore();
                            List<String> newLore = new ArrayList<>();
                            for(String li : lore){
                                newLore.add(li.replaceAll("%PLAYERSMINIONS%", playersMinions).replaceAll("%MAXMINIONS%", maxMinions));
                            }

                            ItemMeta customItemMeta = customItem.getItemMeta();
                            customItemMeta.setLore(newLore);
                            customItem.setItemMeta(customItemMeta);

                        }
                        // Unlike getInventory, both head flags use the player's own head here.
                        if(guiItem.isUseDefaultSkin() || guiItem.isUsePlayersHead()){
                            inv.setItem(guiItem.getSlot(), Utils.copyItemMeta(customItem, Utils.generateHead(player)));
                        }else{
                            inv.setItem(guiItem.getSlot(), customItem.clone());
                        }
                    }
                    // Stops at the first matching settings entry.
                    break;
                }
            }
            return inv;
        }
        return null;
    }

    public ArrayList<InventorySettings> getInventorySettings() {
        return inventorySettings;
    }

    public HashMap<Player, MinionGUI> getPreviousInventorySetting() {
        return previousInventorySetting;
    }
}
