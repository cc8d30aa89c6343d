/*
 * Drives the plugin's chest-style menus from inventory clicks. A click is matched to a menu by
 * comparing the view title with each InventorySettings display name, then resolved to a GUIItem by
 * raw slot or the menu's filler, and its lower-cased action is dispatched per menu: the store
 * sells minion items for economy money, the skins menu changes the selected minion's skin, and a
 * minion's own menu rotates, heals, levels, renames or links a chest. The skins and minion
 * branches read the player's entry in GUIManager's previous-inventory map, so that entry must be
 * recorded before such a menu is clicked. Chest linking puts the player in the minion manager's
 * pending map, which ChestListeners consumes and a delayed task here clears.
 */
package me.jet315.minions.listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import me.jet315.minions.Core;
import me.jet315.minions.events.MinionLevelUpEvent;
import me.jet315.minions.events.MinionPickupEvent;
import me.jet315.minions.manager.GUIManager;
import me.jet315.minions.manager.MinionGUI;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionFileConfiguration;
import me.jet315.minions.reflection.ReflectionUtils;
import me.jet315.minions.skins.MinionSkin;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.storage.gui.GUIItem;
import me.jet315.minions.storage.gui.InventorySettings;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.NBTUtils;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryClickListener implements Listener {


    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getInventory() == null){
            return;
        }
        // A click with no current item is ignored before any menu lookup.
        if (event.getCurrentItem() == null){
            return;
        }
        // Stop minion items being taken out of a grindstone's result slot
        if (ReflectionUtils.isNewVersion && event.getRawSlot() == 2 && event.getClickedInventory().getType().toString().equalsIgnoreCase("grindstone")) {
            // Every configured minion type is asked whether the result item is its own; the first
            // match cancels the click.
            for (MinionProperties minionProperties : Core.getInstance().getMinionManager().getMinionProperties().values()){
                if (minionProperties.isItemStack(event.getCurrentItem())){
                    event.setCancelled(true);
                    return;
                }
            }
        }

        // Menus are tried in turn; when titles repeat, a minion menu whose identifier differs from
        // the selected minion's falls through to the next match.
        for (InventorySettings inventorySettings : Core.getInstance().getGuiManager().getInventorySettings()){
            if (event.getView().getTitle().equals(inventorySettings.getDisplayName())) {

                // Every click in a matched view is cancelled first, including clicks in the
                // player's own inventory below, so no item moves in or out; only top-inventory
                // clicks go on to an action.
                event.setCancelled(true);
                if (!event.getClickedInventory().equals(event.getView().getTopInventory())){
                    return;
                }
                // The cast relies on the clicker being a player.
                Player player = (Player) event.getWhoClicked();

                GUIManager guiManager = Core.getInstance().getGuiManager();
                //Get whatever the player wanted to do.
                GUIItem guiItem = null;
                // Filler items are skipped so a real item on the slot wins; the first non-filler
                // item on the clicked raw slot is taken.
                for (GUIItem item : inventorySettings.getGuiItems()){
                    if (!item.isFillerItem()){
                        if (item.getSlot() == event.getRawSlot()){
                            guiItem = item;
                            break;
                        }
                    }
                }
                // A slot with no item of its own uses the menu's filler action; without a filler
                // the click does nothing more.
                if (guiItem == null){
                    guiItem = inventorySettings.getInventoryFiller();
                    if (guiItem == null){
                        return;
                    }
                }
                // Only the switch uses the lower-cased action; the type and skin lookups below use
                // guiItem.getAction() as written, so those map keys are matched in the configured
                // case.
                String action = guiItem.getAction().toLowerCase();
                if (inventorySettings.getInventoryIdentifier().equalsIgnoreCase("store")){
                        // In the store, any action other than none and close names the minion type
                        // to sell.
                        switch (action){
                            case "none":
                                break;
                            case "close":
                                player.closeInventory();
                                break;
                            default:
                                // The menu is closed before the sale is tried, so every outcome
                                // ends with it shut.
                                player.closeInventory();
                                String minionType = guiItem.getAction();
                                MinionProperties minionProperties = Core.getInstance().getMinionManager().getMinionProperties().get(minionType);
                                // The price is the clicked item's own cost.
                                long cost = guiItem.getCost();
                                // A type missing from the properties map gets an error naming it
                                // and nothing is charged.
                                if (minionProperties == null){
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.RED + minionType + " is not a valid minions type!");
                                    break;
                                }
                                // A null Core.economy sends the Vault-missing message and sells
                                // nothing.
                                if (Core.economy != null){
                                    // A balance equal to the cost is enough; a balance of 500 buys
                                    // an item costing 500 and leaves 0.
                                    if (Core.economy.getBalance(player) >= cost){
                                        Core.economy.withdrawPlayer(player,cost);
                                        // These NBT entries mark the item as a fresh minion: level
                                        // 1, 0 stats, its type and the default skin's display
                                        // name.
                                        HashMap<String, String> data = new HashMap<>();
                                        data.put("stats", String.valueOf(0));
                                        data.put("level", String.valueOf(1));
                                        data.put("type", minionType);
                                        data.put("oldName", minionProperties.getDefaultMinionSkin().getDisplayName());
                                        // The display item is cloned so the stored template keeps
                                        // its placeholders for later sales.
                                        ItemStack newItem = NBTUtils.setNBTData(minionProperties.getDisplayItem().clone(),data);
                                        ItemMeta itemMeta = newItem.getItemMeta();
                                        // %LEVEL% and %STATS% in the name, and below in each lore
                                        // line, are filled with the fresh values 1 and 0.
                                        if(itemMeta.hasDisplayName()) {
                                            itemMeta.setDisplayName(itemMeta.getDisplayName().replaceAll("%LEVEL%", "1").replaceAll("%STATS%", "0"));
                                        }
                                        //Loop through Lore and Replace Placeholders
                                        List<String> newLore = new ArrayList<>();
                                        if (itemMeta.getLore() != null) {
                                            if (itemMeta.getLore().size() > 0) {
                                                for (String line : itemMeta.getLore()) {
                                                    newLore.add(line.replaceAll("%LEVEL%", "1").replaceAll("%STATS%", "0"));
                                                }
                                                itemMeta.setLore(newLore);
                                            }
                                        }
                                        newItem.setItemMeta(itemMeta);
                                        // The pickup event is announced to other listeners; its
                                        // state is not read afterwards, so the item is handed over
                                        // in every case.
                                        MinionPickupEvent pickupEvent = new MinionPickupEvent(player, newItem);
                                        Bukkit.getPluginManager().callEvent(pickupEvent);
                                        // addItem returns what did not fit; that remainder is
                                        // dropped at the player's feet instead of being lost.
                                        HashMap<Integer, ItemStack> overflow = player.getInventory().addItem(newItem);
                                        if (overflow.size() > 0) {
                                            for (ItemStack leftover : overflow.values()) {
                                                player.getWorld().dropItemNaturally(player.getLocation(), leftover);
                                            }
                                        }

                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getMinionStorePurchase()
                                        .replaceAll("%MONEYNEEDED%",String.valueOf(cost))
                                                .replaceAll("%MINIONTYPE%",minionProperties.getMinionNamePlaceholder())
                                        );

                                    } else {
                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getMinionStoreNotEnoughMoney()
                                                .replaceAll("%MONEYNEEDED%",String.valueOf(cost))
                                                .replaceAll("%MINIONTYPE%",minionProperties.getMinionNamePlaceholder())
                                        );
                                    }
                                }  else {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getVaultNotInstalled());
                                }
                                break;
                        }
                        // A store click never goes on to other menus.
                        return;
                } else if (inventorySettings.getInventoryIdentifier().equalsIgnoreCase("skins")){
                        // Skins menu actions are back, default or a skin name; back, default and a
                        // skin change all rely on the previous-inventory entry for this player.
                        switch (action){
                            case "none":
                                return;
                            case "close":
                                player.closeInventory();
                                return;
                            case "back":
                                // Reopens the minion's own menu by its properties' identifier,
                                // passing null as the menu to return to.
                                MinionGUI minionGUI = guiManager.getPreviousInventorySetting().get(player);
                                player.closeInventory();
                                player.openInventory(guiManager.getInventory(player, minionGUI.getMinionProperties().getIdentifier(), minionGUI.getMinionProperties(), minionGUI.getMinion(), null));
                                return;
                            case "default":
                                // Resets the skin to the default of the minion's type.
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setMinionSkin(guiManager.getPreviousInventorySetting().get(player).getMinionProperties().getDefaultMinionSkin());
                                player.closeInventory();
                                return;
                            default:
                                // Unknown skin names close the menu silently; a known skin needs
                                // the wildcard permission or minions.skins. followed by the
                                // action.
                                if (Core.getInstance().getSkinManager().getValidMinionSkins().get(guiItem.getAction()) != null){
                                    if (player.hasPermission("minions.skins.*") || player.hasPermission("minions.skins."+guiItem.getAction())){
                                        guiManager.getPreviousInventorySetting().get(player).getMinion().setMinionSkin(Core.getInstance().getSkinManager().getValidMinionSkins().get(guiItem.getAction()));
                                    } else {
                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+ Core.getInstance().getMessages().getNoPermissionForSkin().replaceAll("%SKIN%",guiItem.getAction()));
                                    }
                                }
                                player.closeInventory();
                                return;
                        }
                } else {
                    // Both values come from the player's previous-inventory entry.
                    MinionProperties properties = guiManager.getPreviousInventorySetting().get(player).getMinionProperties();
                    Minion minion = guiManager.getPreviousInventorySetting().get(player).getMinion();
                    // The menu is handled only when its identifier equals the selected minion's;
                    // otherwise the loop tries the next configured menu.
                    if (inventorySettings.getInventoryIdentifier().equalsIgnoreCase(minion.getIdentifier())) {

                        switch (action) {
                            case "none":
                                return;
                            case "close":
                                player.closeInventory();
                                return;

                            // The fixed rotations set a facing and report a fixed direction word.
                            case "rotate_north":
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setRotation(MinionFace.NORTH);
                                player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getMinionRotatedMessage()
                                        .replaceAll("%DIRECTION%","North"));
                                player.closeInventory();
                                return;
                            case "rotate_east":
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setRotation(MinionFace.EAST);
                                player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getMinionRotatedMessage()
                                        .replaceAll("%DIRECTION%","East"));
                                player.closeInventory();
                                return;
                            case "rotate_south":
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setRotation(MinionFace.SOUTH);
                                player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getMinionRotatedMessage()
                                        .replaceAll("%DIRECTION%","South"));
                                player.closeInventory();
                                return;
                            case "rotate_west":
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setRotation(MinionFace.WEST);
                                player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getMinionRotatedMessage()
                                        .replaceAll("%DIRECTION%","West"));
                                player.closeInventory();
                                return;
                            case "rotate":
                                // Yaw is truncated to whole degrees and advanced by 90; a yaw of
                                // 360 or more first drops to -90 so the next value is 0. For
                                // example yaw 90 passes 180 to Utils.getDirection, and yaw 360
                                // passes 0.
                                int currentYaw = (int)guiManager.getPreviousInventorySetting().get(player).getMinion().getMinion().getArmorStand().getLocation().getYaw();
                                if (currentYaw >= 360){
                                    currentYaw = -90;
                                }
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setRotation(Utils.getDirection(currentYaw + 90));
                                // The message reads the rotation back from the minion after it was
                                // set.
                                player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getMinionRotatedMessage()
                                        .replaceAll("%DIRECTION%", minion.getRotation().toString()));
                                player.closeInventory();
                                return;
                            case "skins":
                                player.closeInventory();
                                // The current inventory is handed over as the menu the skins
                                // screen came from.
                                player.openInventory(guiManager.getInventory(player, "skins", properties, minion, event.getInventory()));
                                return;
                            case "attachchest":
                                // Either the specific permission or the player wildcard allows
                                // linking.
                                if (player.hasPermission("minions.player.linkchest") || player.hasPermission("minions.player.*")) {
                                    // Works as a toggle: an existing link is removed and saved
                                    // instead of starting a new one.
                                    if (minion.getMinion().hasMinionGotAttachedChest()){
                                        minion.getMinion().setAttachedChest(null);
                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getLinkAChestUnattached());
                                        Core.getInstance().getPlayers().updateChestOrLevelToFile(minion.getPlayer(), minion);
                                        player.closeInventory();
                                        return;
                                    }
                                    // The player stays in this pending map until ChestListeners
                                    // links a chest or the timeout task below removes the entry; a
                                    // fresh expiry task is scheduled for each request.
                                    Core.getInstance().getMinionManager().getMinionsToChest().put(player, minion);
                                    removePlayerFromChest(player);
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getLinkAChestMessage());
                                } else {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getNoPermission());
                                }
                                player.closeInventory();
                                return;
                            case "rename":
                                if (player.hasPermission("minions.player.rename") || player.hasPermission("minions.player.*")) {
                                    // Stores the player with the minion for a rename that happens
                                    // outside this menu.
                                    Core.getInstance().getMinionManager().getMinionsToRename().put(player, guiManager.getPreviousInventorySetting().get(player).getMinion());
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+ Core.getInstance().getMessages().getRenameMessage());
                                } else {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getNoPermission());
                                }
                                player.closeInventory();
                                return;
                            case "payheal":
                                // If paying for heals is off for this type, the click only closes
                                // the menu.
                                if (properties.isFeedWithMoney()) {
                                    if (Core.economy != null) {
                                        // A minion already at or above full health is not charged.
                                        if (minion.getHealth() >= minion.getMaxHealth()) {
                                            player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getHealNotNeeded());
                                        } else if (Core.economy.getBalance(player) >= properties.getFeedWithMoneyCost()) {
                                            Core.economy.withdrawPlayer(player, properties.getFeedWithMoneyCost());
                                            minion.setHealth(minion.getMaxHealth());
                                            player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getHealSuccessful().replaceAll("%HEALAMOUNT%", String.valueOf(minion.getMaxHealth())));
                                        } else {
                                            player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getNotEnoughMoneyToHealMinion()
                                                    .replaceAll("%MONEYNEEDED%", String.valueOf(properties.getFeedWithMoneyCost()))
                                            );
                                        }
                                    } else {
                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getVaultNotInstalled());
                                    }
                                }
                                player.closeInventory();
                                return;
                            case "heal":
                                // Heals to the maximum at no cost.
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setHealth(guiManager.getPreviousInventorySetting().get(player).getMinion().getMaxHealth());
                                player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getHealSuccessful()
                                        .replaceAll("%HEALAMOUNT%", String.valueOf(guiManager.getPreviousInventorySetting().get(player).getMinion().getMaxHealth())));
                                player.closeInventory();
                                return;
                            case "exp":
                                // The stored exp is read and reset to 0 before being given, so a
                                // second click yields nothing.
                                int exp = guiManager.getPreviousInventorySetting().get(player).getMinion().getExp();
                                guiManager.getPreviousInventorySetting().get(player).getMinion().setExp(0);
                                player.closeInventory();
                                // Zero or negative stored exp only gives a message and is not
                                // saved; a positive amount is paid out and persisted.
                                if (exp <= 0) {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getMinionNoExpToCollect());
                                } else {
                                    // Given as experience points rather than levels.
                                    player.giveExp(exp);
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getMinionExpGiven()
                                            .replaceAll("%EXP%", String.valueOf(exp)));
                                    Core.getInstance().getPlayers().updateChestOrLevelToFile(minion.getPlayer(), minion);
                                }
                                return;
                            case "levelup":
                                player.closeInventory();
                                // The level cap comes from the minion type's file configuration,
                                // looked up by identifier.
                                if (minion.getLevel() >= Core.getInstance().getMinionManager().getMinionFile().get(minion.getIdentifier()).getMaxMinionLevel()) {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getMinionAlreadyMaxLevel());
                                    return;
                                }
                                // The price is for moving from the current level to the next, so a
                                // level 3 minion asks getCostForNextUpgrade(3) for going to 4.
                                long currentUpgradePrice = Core.getInstance().getMinionManager().getMinionFile().get(minion.getIdentifier()).getCostForNextUpgrade(minion.getLevel());
                                if (Core.economy != null) {
                                    if (Core.economy.getBalance(player) >= currentUpgradePrice) {
                                        // The level-up event fires before any money is taken, so a
                                        // cancelling listener leaves balance and level unchanged.
                                        MinionLevelUpEvent levelUpEvent = new MinionLevelUpEvent(player,minion,minion.getLevel(),minion.getLevel()+1,currentUpgradePrice);
                                        Core.getInstance().getServer().getPluginManager().callEvent(levelUpEvent);
                                        if (levelUpEvent.isCancelled()){
                                            return;
                                        }
                                        Core.economy.withdrawPlayer(player,currentUpgradePrice);
                                        // The upgrade message is picked for the new level,
                                        // computed before setLevel raises it.
                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMinionManager().getMinionFile().get(minion.getIdentifier()).getUpgradeMessage(minion.getLevel() + 1));
                                        // The level is raised before onLevelUp runs, then the new
                                        // level is saved.
                                        minion.setLevel(minion.getLevel() + 1);
                                        minion.onLevelUp();
                                        Core.getInstance().getPlayers().updateChestOrLevelToFile(minion.getPlayer(), minion);
                                    } else {
                                        player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getNotEnoughMoneyToUpgradeMinion().replaceAll("%MONEYNEEDED%", String.valueOf(currentUpgradePrice)));
                                    }
                                } else {
                                    player.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+Core.getInstance().getMessages().getVaultNotInstalled());
                                }
                                return;

                            // Unrecognised actions just close the menu.
                            default:
                                player.closeInventory();
                                return;
                        }
                    }
                }
            }
        }
    }
    /**
     * Schedules the expiry of a pending chest link after the configured timeout in seconds,
     * converted to server ticks at 20 per second, so a timeout of 30 waits 600 ticks.
     */
    private void removePlayerFromChest(Player p){
        Bukkit.getScheduler().runTaskLater(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                // Acts only if the player is still pending; a player who linked a chest in time
                // was already removed by ChestListeners and hears nothing.
                if (Core.getInstance().getMinionManager().getMinionsToChest().containsKey(p)){
                    Core.getInstance().getMinionManager().getMinionsToChest().remove(p);
                    // The entry is removed either way, but the failure message goes only to an
                    // online player.
                    if (p.isOnline()){
                        p.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getLinkAChestFail());
                    }
                }
            }
        }, Core.getInstance().getProperties().getChestLinkTimeout() *20L);
    }
}
