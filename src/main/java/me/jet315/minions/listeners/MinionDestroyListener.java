/*
 * Turns clicks and damage on minion armor stands into either picking the minion up as an item or
 * opening its GUI, and shields minions from all other harm. The configured pickup click type is
 * read as a string, and its "LEFT", "RIGHT" and "SHIFT" parts decide which path a click takes.
 * Both handlers cancel the event first and call minionDestroy, which returns false only when the
 * event should be let through again. minionDestroy converts a minion back into an item and removes
 * it from the player file, the UUID config, the active list and the owner's MinionPlayer, in that
 * order.
 */
package me.jet315.minions.listeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;
import me.jet315.minions.events.MinionBreakEvent;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.utils.NBTUtils;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MinionDestroyListener implements Listener {

    /**
     * Cancels every damage cause except ENTITY_ATTACK on a minion, so fire, falling or explosions
     * never hurt it; direct hits still reach minionDestroyListener.
     */
    @EventHandler
    public void minionHurtListener(EntityDamageEvent e){
        if(e.getEntity().getType() == EntityType.ARMOR_STAND){
            if(MinionAPI.isMinion(e.getEntity())){
                if(!(e.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK)){
                    e.setCancelled(true);
                }
            }
        }
    }
    /**
     * Cancels any combustion of an entity that MinionAPI reports as a minion, whatever the cause.
     */
    @EventHandler
    public void ignite(EntityCombustEvent e){
        if(MinionAPI.isMinion(e.getEntity())){
            e.setCancelled(true);
        }
    }
    /**
     * Right-click pickup path; with ignoreCancelled it never sees an event another plugin has
     * already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH,ignoreCancelled = true)
    public void minionInteract(PlayerInteractAtEntityEvent e){
        if(e.getRightClicked().getType() == EntityType.ARMOR_STAND) {
            // If the configured click type has no "RIGHT" part, right clicks are left for
            // MinionInteractListener, which opens the GUI or heals.
            if(!(Core.getInstance().getProperties().getClickTypeToPickupMinion()).contains("RIGHT")){
                return;
            }
            // With "SHIFT" in the click type only sneaking clicks pick up; without it, sneaking
            // clicks are skipped so they can open the GUI instead.
            if(Core.getInstance().getProperties().getClickTypeToPickupMinion().contains("SHIFT")){
                if(!e.getPlayer().isSneaking()){
                    return;
                }
            }else{
                if(e.getPlayer().isSneaking()){
                    return;
                }
            }
            if (MinionAPI.isMinion(e.getRightClicked())) {
                e.setCancelled(true);
            }
            // minionDestroy runs even for plain armor stands; for those it only acts for players
            // with the admin break permission, and a false result removes the cancel.
            if (!minionDestroy(e.getRightClicked(), e.getPlayer())) {
                e.setCancelled(false);
            }
        }
    }
    /**
     * Left-click path: any player hit on a minion is cancelled up front, and non-player damagers
     * end here with the damage blocked.
     */
    @EventHandler(priority = EventPriority.HIGH,ignoreCancelled = true)
    public void minionDestroyListener(EntityDamageByEntityEvent e){
        if (e.getEntity().getType() == EntityType.ARMOR_STAND) {
            if (MinionAPI.isMinion(e.getEntity())) {
                e.setCancelled(true);
                if (!(e.getDamager() instanceof Player)) {
                    return;
                }
                Player p = (Player) e.getDamager();
                // When left click is not a pickup click, hitting the minion opens its GUI instead.
                if(!Core.getInstance().getProperties().getClickTypeToPickupMinion().contains("LEFT")){
                    openMinionInventory(e.getEntity(), p);
                    return;
                }
                if(Core.getInstance().getProperties().getClickTypeToPickupMinion().contains("SHIFT")){
                    if(!p.isSneaking()){
                        return;
                    }
                }else{
                    // Without "SHIFT" configured, a sneaking left click opens the GUI and a normal
                    // left click picks up.
                    if(p.isSneaking()){
                        openMinionInventory(e.getEntity(), p);
                        return;
                    }
                }
                // A false result means an admin hit a stand with no stored entry at its location;
                // the damage then goes through to the stand.
                if(!minionDestroy(e.getEntity(),p)){
                    e.setCancelled(false);
                }

            }
        }
    }

    /**
     * Finds the active minion whose armor stand is this entity and opens its GUI for the owner or
     * a player with either admin permission; otherwise nothing opens.
     */
    public void openMinionInventory(Entity e, Player player){
        for (Minion storedMinion : Core.getInstance().getMinionManager().getAllActiveMinions()) {
            if (e.equals(storedMinion.getMinion().getArmorStand()) && (storedMinion.getPlayer().getUniqueId().equals(player.getUniqueId()) || player.hasPermission("minions.admin.*") || player.hasPermission("minions.admin.viewminion"))) {
                MinionProperties prop = Core.getInstance().getMinionManager().getMinionProperties().get(storedMinion.getIdentifier());
                player.openInventory(Core.getInstance().getGuiManager().getInventory(player, prop.getIdentifier(), prop, storedMinion, null));
                return;
            }
        }
    }

    /**
     * Returns true when the click was handled and the event should stay cancelled, and false only
     * when an admin hit a stand with no config entry at its location. Only the first active minion
     * on this armor stand is checked; a non-owner breaks out of the loop into the admin path.
     */
    public boolean minionDestroy(final Entity e, Player p){
        for (Minion storedMinion : Core.getInstance().getMinionManager().getAllActiveMinions()) {
            if (e.equals(storedMinion.getMinion().getArmorStand())) {
                if (storedMinion.getPlayer().getUniqueId().equals(p.getUniqueId())) {
                    // Health is compared against 20, the maximum used elsewhere; for example, at
                    // health 19 with full-health pickup enabled the player only gets a message and
                    // the minion stays.
                    if (storedMinion.getHealth() < 20 && Core.getInstance().getProperties().isOnlyAllowMinionPickupIfFullHealth()) {
                        p.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getMinionMustBeFullHealthToDestroy());
                        return true;
                    }
                    // Other plugins can veto the pickup through MinionBreakEvent; a vetoed break
                    // still returns true, so the click stays cancelled.
                    MinionBreakEvent breakEvent = new MinionBreakEvent(p, storedMinion);
                    Core.getInstance().getServer().getPluginManager().callEvent(breakEvent);
                    if (breakEvent.isCancelled()) {
                        return true;
                    }
                    MinionProperties prop = Core.getInstance().getMinionManager().getMinionProperties().get(storedMinion.getIdentifier());
                    // These NBT keys are the ones MinionPlaceListener reads back on placement, so
                    // renaming one here loses that value.
                    HashMap<String, String> nbtValue = new HashMap<String, String>();
                    nbtValue.put("stats", String.valueOf(storedMinion.getStats()));
                    nbtValue.put("level", String.valueOf(storedMinion.getLevel()));
                    nbtValue.put("health", String.valueOf(storedMinion.getHealth()));
                    nbtValue.put("type", storedMinion.getIdentifier());
                    nbtValue.put("oldName", storedMinion.getOriginalName());

                    // The configured display item is cloned before tagging, so the template in
                    // MinionProperties keeps no per-minion data.
                    ItemStack minionItem = NBTUtils.setNBTData(prop.getDisplayItem().clone(), nbtValue);
                    ItemMeta meta = minionItem.getItemMeta();
                    meta.setDisplayName(
                            Utils.putLevelAndStatsPlaceHolder(storedMinion, meta.getDisplayName()));
                    ArrayList<String> newLore = new ArrayList<>();
                    if(meta.getLore() != null && meta.getLore().size() > 0) {
                        for (String s : meta.getLore()) {
                            newLore.add(Utils.putLevelAndStatsPlaceHolder(storedMinion, s));
                        }
                        meta.setLore(newLore);
                    }
                    minionItem.setItemMeta(meta);
                    // firstEmpty() returns -1 when no slot is empty; the item is then dropped at
                    // the minion's location instead.
                    if (p.getInventory().firstEmpty() == -1) {
                        p.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getBreakMinionWithFullInventory());
                        e.getWorld().dropItemNaturally(e.getLocation(), minionItem);
                    } else {
                        p.getInventory().addItem(minionItem);
                    }


                    Core.getInstance().getPlayers().removeMinionFromPlayerFile(p, storedMinion);
                    // The UUID removal is scheduled one tick later, so it runs after this handler
                    // has returned.
                    Bukkit.getScheduler().runTaskLater(Core.getInstance(), new Runnable() {
                        @Override
                        public void run() {
                            Core.getInstance().getPlayers().removeMinionUUIDFromConfig(e.getUniqueId());
                        }
                    }, 1L);
                    // The minion is removed from the active list before the entity is removed, so
                    // scans of active minions stop matching it.
                    Core.getInstance().getMinionManager().removeMinionFromActiveMinions(storedMinion);
                    MinionPlayer mp = Core.getInstance().getMinionManager().getMinionPlayer(p);
                    mp.setTotalMinions(mp.getTotalMinions() - 1);
                    // Iterates a clone so the owner's list can be changed; only the first matching
                    // entry is removed.
                    for (Minion ownedMinion : (ArrayList<Minion>) mp.getPlayersMinions().clone()) {
                        if (ownedMinion.equals(storedMinion)) {
                            mp.getPlayersMinions().remove(ownedMinion);
                            break;
                        }
                    }


                    e.remove();
                    return true;
                }
                // The armor stand matched but the clicker is not the owner, so the search stops
                // and the admin check below decides.
                break;
            }
        }

        // Admin removal works by location only: with no entry stored at this spot,
        // deleteMinionFromConfig returns false and the stand is left alone.
        if(p.hasPermission("minions.admin.break")){
            if(Core.getInstance().getPlayers().deleteMinionFromConfig(e.getLocation())){
                Core.getInstance().getPlayers().removeMinionUUIDFromConfig(e.getUniqueId());
                p.sendMessage(Core.getInstance().getProperties().getPluginPrefix()+ChatColor.RED + "Minion Destroyed.");
                e.remove();
                return true;
            }else {
                return false;
            }
        }
        // Non-owners without admin rights get nothing, but true keeps the click cancelled.
        return true;
    }
}
