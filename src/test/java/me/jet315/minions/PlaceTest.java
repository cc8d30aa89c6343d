/*
 * Checks placing, picking up, admin breaking and protecting minions on a simulated server from
 * PluginTest. Placement goes through a right-click on a block's top with a minion item in hand.
 * Tests check the stand's pose, equipment and name, the owner's lists, the saved line, and each
 * refusal message. Pickup goes through PlayerInteractAtEntityEvent or an attack, under the
 * configured click type, with sneaking, vetoes, health, ownership and a full inventory all
 * changing the result. Changes to config.yml are written to disk and then made live by the reload
 * command, so each test's later steps see the new setting. The last test fires damage, combust,
 * name-tag, crafting, grindstone and piston events and expects each to be cancelled.
 */
package me.jet315.minions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import me.jet315.minions.events.MinionBreakEvent;
import me.jet315.minions.events.PostMinionPlaceEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.utils.NBTUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class PlaceTest extends PluginTest {

    /** Records the place events and vetoes breaks when asked. */
    public static class Events implements Listener {
        /**
         * Keeps every PostMinionPlaceEvent so a test can check which minion it carried.
         */
        final List<Event> placed = new ArrayList<>();
        boolean veto;
        @EventHandler public void placed(PostMinionPlaceEvent e) { placed.add(e); }
        /**
         * Cancels a break only while veto is true, so a test can switch vetoing on and off between
         * clicks.
         */
        @EventHandler public void broken(MinionBreakEvent e) { e.setCancelled(veto); }
    }

    private Events events() {
        Events events = new Events();
        server.getPluginManager().registerEvents(events, core);
        return events;
    }

    /** Sets a config.yml value and reloads the settings from the console. */
    private void config(String key, Object value) throws Exception {
        File file = new File(dataFolder, "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        config.set(key, value);
        config.save(file);
        // Writing the file alone changes nothing in the plugin; the console reload is what applies
        // the value.
        server.dispatchCommand(server.getConsoleSender(), "minions reload");
    }

    private List<String> saved(Player player) {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "players.yml")).getStringList("Players." + player.getUniqueId());
    }

    /**
     * Messages reach the player with the configured prefix in front, so expected texts are built
     * the same way.
     */
    private String msg(String message) {
        return core.getProperties().getPluginPrefix() + message;
    }

    private boolean cancelled(Event event) {
        server.getPluginManager().callEvent(event);
        // The event goes through the plugin manager before its cancelled flag is read, so the
        // result reflects what the listeners decided.
        return ((Cancellable) event).isCancelled();
    }

    /** A right click (PlayerInteractAtEntityEvent) or a left click (the player's attack) on the entity. */
    private boolean click(Player player, Entity entity, boolean right, boolean sneaking) {
        player.setSneaking(sneaking);
        // Only a right click fires an event whose cancelled flag is returned; a left click goes
        // through player.attack, so it always returns false.
        boolean cancelled = right && cancelled(new PlayerInteractAtEntityEvent(player, entity, new Vector(0, 0.5, 0)));
        if (!right) player.attack(entity);
        // Two ticks pass after each click so a pickup or GUI opening has taken effect before the
        // test checks.
        server.tick(2);
        return cancelled;
    }

    private boolean isMinionItem(ItemStack item) {
        // Matches against the Miner's item properties, so this helper recognises Miner items only.
        return core.getMinionManager().getMinionProperties().get("Miner").isItemStack(item);
    }

    private ItemStack minionItem(Player player) {
        // Returns the first Miner item in the inventory, or null when none is there.
        for (ItemStack i : player.getInventory().getContents()) if (isMinionItem(i)) return i;
        return null;
    }

    private boolean guiOpen(Player player) {
        boolean open = player.getOpenInventory().getType() == InventoryType.CHEST;
        // Closing the inventory after the check means a later call sees only a newly opened GUI.
        player.closeInventory();
        return open;
    }

    @Test
    void placeCarriesTheItemOntoAnActiveSavedMinion() {
        Player p = join("Steve");
        Events events = events();
        give(p, "Miner");
        ItemStack held = p.getInventory().getItemInHand();
        // Stats 7, level 2, health 15 and a name template are stored on the held item; placing
        // must carry each of them onto the minion.
        NBTUtils.setNBTData(held, new HashMap<>(Map.of("stats", "7", "level", "2", "health", "15", "oldName", "Bob %LEVEL%/%STATS%")));
        // With 2 in hand, one placement must leave exactly 1.
        held.setAmount(2);
        // The player stands south of the spot with yaw 100; the stand then faces yaw 90, and 90 is
        // also the yaw field of the saved line.
        p.teleport(new Location(world, 0.5, 65, 3.5, 100, 0));
        rightClickTop(p, 0, 64, 0);

        Minion m = minionAt(0, 65, 0);
        ArmorStand stand = m.getMinion().getArmorStand();
        Location l = stand.getLocation();
        assertEquals("0.5 65.0 0.5 90.0 true", l.getX() + " " + l.getY() + " " + l.getZ() + " " + l.getYaw() + " " + stand.isSmall());
        assertEquals("DIAMOND_PICKAXE PLAYER_HEAD LEATHER_CHESTPLATE", stand.getItemInHand().getType() + " " + stand.getHelmet().getType() + " " + stand.getChestplate().getType());
        // The template's %LEVEL% and %STATS% are filled from the item's level 2 and stats 7, which
        // gives Bob 2/7.
        assertEquals("Bob 2/7", stand.getCustomName());
        assertEquals("7 2 15", m.getStats() + " " + m.getLevel() + " " + m.getHealth());
        assertEquals(1, p.getInventory().getItemInHand().getAmount());
        assertEquals(1, core.getMinionManager().getMinionPlayer(p).getTotalMinions());
        assertEquals(List.of(m), core.getMinionManager().getMinionPlayer(p).getPlayersMinions());
        // Health is saved as 15/20, there is no chest (null,0,0,0), stats are 7 and level is 2.
        assertEquals(List.of("Miner,world,0,65,0,90,15/20,null,0,0,0,7,2,"), saved(p));
        assertTrue(MinionAPI.isMinion(stand));
        assertEquals(m, ((PostMinionPlaceEvent) events.placed.get(0)).getMinion());
    }

    /** A click that must be refused with the message, keeping the item in hand. */
    private void refused(Player player, int x, int z, String message) {
        give(player, "Miner");
        rightClickTop(player, x, 64, z);
        // The refusal must produce this message, and the item must stay in hand.
        assertEquals(msg(message), lastMessage(player));
        assertTrue(isMinionItem(player.getInventory().getItemInHand()));
    }

    @Test
    void placeRefusalsEachSayTheirMessage() throws Exception {
        Player p = join("Steve");
        String here = core.getMessages().getCannotPlaceMinionHere();
        // The block above the target is solid, so the spot is refused; next, a spot that already
        // holds a minion is refused too.
        world.getBlockAt(0, 65, 0).setType(Material.STONE);
        refused(p, 0, 0, here);
        place(p, "Miner", 2, 64, 0);
        refused(p, 2, 0, here);

        // Installing WorldGuard and reloading makes the plugin check regions; the region from
        // 20,0,20 to 30,255,30 refuses a non-op at 25,25, and op lets the placement through.
        WorldGuardPlugin worldGuard = (WorldGuardPlugin) server.installPlugin(new WorldGuardPlugin(), "WorldGuard");
        server.dispatchCommand(server.getConsoleSender(), "minions reload");
        worldGuard.addRegion(world, 20, 0, 20, 30, 255, 30);
        refused(p, 25, 25, here);
        p.setOp(true);
        assertNotNull(place(p, "Miner", 25, 64, 25));
        p.setOp(false);

        // The world named disabled_world refuses placement; the world is then switched back so the
        // later placements land in the first world.
        world = server.addWorld("disabled_world");
        refused(p, 0, 0, here);
        world = server.getWorlds().get(0);

        // With limit.3 and not limit.10, Steve already owns minions at 2,0 and 25,25; the one at
        // 4,0 makes 3, so 6,0 is refused with the limit 3.
        p.setPermission("minions.limit.10", false);
        p.setPermission("minions.limit.3", true);
        place(p, "Miner", 4, 64, 0);
        refused(p, 6, 0, core.getMessages().getMaxMinionAmount().replace("%MAXAMOUNTALLOWED%", "3"));
        // The bypass permission lets the fourth minion through at 6,0.
        p.setPermission("minions.admin.bypasslimit", true);
        rightClickTop(p, 6, 64, 0);
        assertNotNull(minionAt(6, 65, 0));

        // Chunk 0,0 now holds minions at x 2, 4 and 6 on z 0, so with a chunk limit of 3 the spot
        // at 8,0 is refused.
        config("MaxMinionsInAChunk", 3);
        refused(p, 8, 0, core.getMessages().getChunkMinionPlaceLimit().replace("%CHUNKLIMIT%", "3"));
    }

    @Test
    void ownerPicksUpWithTheConfiguredClickAndTheMinionIsForgotten() {
        Player p = join("Steve");
        Minion m = place(p, "Miner", 0, 64, 0);
        m.setTotalActionsProcessed(12);
        m.setLevel(3);
        m.setHealth(18);
        ArmorStand stand = m.getMinion().getArmorStand();
        // In the default setup a sneaking right-click by the owner picks the minion up, and the
        // interact event comes back cancelled.
        assertTrue(click(p, stand, true, true));

        ItemStack item = minionItem(p);
        // The item keeps stats 12, level 3, health 18 and the original name in its NBT, which is
        // what a later placement reads back.
        assertEquals("12 3 18 " + m.getOriginalName(), NBTUtils.getNBTValue(item, "stats") + " " + NBTUtils.getNBTValue(item, "level") + " "
                + NBTUtils.getNBTValue(item, "health") + " " + NBTUtils.getNBTValue(item, "oldName"));
        String shown = item.getItemMeta().getDisplayName() + item.getItemMeta().getLore();
        assertTrue(shown.contains("(Level 3)") && shown.contains("Actions done: §f12"), shown);
        // After pickup the stand must be gone from the world, from the active list and from the
        // API's minion check.
        assertFalse(world.getEntities().contains(stand) || core.getMinionManager().getAllActiveMinions().contains(m) || MinionAPI.isMinion(stand));
        assertTrue(core.getMinionManager().getMinionPlayer(p).getPlayersMinions().isEmpty() && saved(p).isEmpty());
        assertEquals(0, core.getMinionManager().getMinionPlayer(p).getTotalMinions());
    }

    @Test
    void aMinionPlacedAgainKeepsItsLevelAndStats() {
        Player p = join("Steve");
        Minion m = place(p, "Miner", 0, 64, 0);
        m.setTotalActionsProcessed(40);
        m.setLevel(3);
        click(p, m.getMinion().getArmorStand(), true, true);
        ItemStack item = minionItem(p);
        // The item is moved into the main hand so the next top click places it.
        p.getInventory().remove(item);
        p.getInventory().setItemInHand(item);
        rightClickTop(p, 2, 64, 0);
        Minion again = minionAt(2, 65, 0);
        assertEquals("40 3", again.getStats() + " " + again.getLevel());
    }

    @Test
    void pickupClicksFollowTheClickTypeAndTheOtherClickOpensTheGui() throws Exception {
        Player p = join("Steve");
        ArmorStand stand = place(p, "Miner", 0, 64, 0).getMinion().getArmorStand();
        // With the default click type, a plain left click and a plain right click both open the
        // GUI instead of picking up.
        click(p, stand, false, false);
        assertTrue(guiOpen(p));
        click(p, stand, true, false);
        assertTrue(guiOpen(p));

        // With LEFT, a sneaking left-click still opens the GUI, and only a plain left-click picks
        // up.
        config("ClickTypeToPickupMinion", "LEFT");
        click(p, stand, false, true);
        assertTrue(guiOpen(p));
        assertFalse(stand.isDead());
        click(p, stand, false, false);
        assertTrue(stand.isDead());

        // With RIGHT, a sneaking right-click leaves the stand, and a plain right-click picks it
        // up.
        config("ClickTypeToPickupMinion", "RIGHT");
        stand = place(p, "Miner", 2, 64, 0).getMinion().getArmorStand();
        click(p, stand, true, true);
        assertFalse(stand.isDead());
        click(p, stand, true, false);
        assertTrue(stand.isDead());
    }

    @Test
    void pickupIsRefusedByVetoHurtMinionOrAnotherPlayerAndAdminsBreakByLocation() throws Exception {
        Player p = join("Steve");
        Player a = join("Alex");
        Events events = events();
        Minion m = place(p, "Miner", 0, 64, 0);
        ArmorStand stand = m.getMinion().getArmorStand();
        // A vetoed MinionBreakEvent keeps the stand in place.
        events.veto = true;
        click(p, stand, true, true);
        assertFalse(stand.isDead());
        events.veto = false;

        // Once full health is required, 19 out of 20 is refused with the health message.
        config("OnlyAllowMinionPickupIfFullHealth", true);
        m.setHealth(19);
        click(p, stand, true, true);
        assertFalse(stand.isDead());
        assertEquals(msg(core.getMessages().getMinionMustBeFullHealthToDestroy()), lastMessage(p));
        m.setHealth(20);

        // Alex does not own the minion: the click is cancelled, the stand stays, and Alex gets no
        // item.
        assertTrue(click(a, stand, true, true));
        assertFalse(stand.isDead());
        assertNull(minionItem(a));

        // Filling all 36 storage slots leaves no room, so the pickup still breaks the minion but
        // drops its item on the ground and sends the full-inventory message.
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        click(p, stand, true, true);
        assertTrue(stand.isDead());
        assertEquals(msg(core.getMessages().getBreakMinionWithFullInventory()), lastMessage(p));
        assertTrue(world.getEntities().stream().anyMatch(e -> e instanceof Item && isMinionItem(((Item) e).getItemStack())));

        p.getInventory().clear();
        stand = place(p, "Miner", 2, 64, 0).getMinion().getArmorStand();
        // With the break permission Alex can remove Steve's minion, and it disappears from the
        // saved file, the active list and Steve's count.
        a.setPermission("minions.admin.break", true);
        click(a, stand, true, true);
        assertTrue(stand.isDead() && saved(p).isEmpty() && core.getMinionManager().getAllActiveMinions().isEmpty());
        assertFalse(MinionAPI.isMinion(stand));
        assertEquals(0, MinionAPI.currentMinions(p));

        // The admin break must also work when minions are tracked without UUIDs.
        config("UseUUIDs", false);
        stand = place(p, "Miner", 4, 64, 0).getMinion().getArmorStand();
        click(a, stand, true, true);
        assertTrue(stand.isDead() && core.getMinionManager().getAllActiveMinions().isEmpty());
        assertEquals(0, MinionAPI.currentMinions(p));
    }

    @Test
    void minionsAreProtectedFromHarmRenamingCraftingGrindstonesAndPistons() {
        Player p = join("Steve");
        ArmorStand stand = place(p, "Miner", 0, 64, 0).getMinion().getArmorStand();
        // Fall damage, a zombie's attack and fire must all be cancelled on the stand.
        assertTrue(cancelled(new EntityDamageEvent(stand, EntityDamageEvent.DamageCause.FALL, 4)));
        Entity zombie = world.spawnEntity(new Location(world, 1, 65, 1), EntityType.ZOMBIE);
        assertTrue(cancelled(new EntityDamageByEntityEvent(zombie, stand, EntityDamageEvent.DamageCause.ENTITY_ATTACK, 4)));
        assertTrue(cancelled(new EntityCombustEvent(stand, 5)));
        // Right-clicking the stand with a name tag must be cancelled, so the minion cannot be
        // renamed.
        p.getInventory().setItemInHand(new ItemStack(Material.NAME_TAG));
        assertTrue(cancelled(new PlayerInteractEntityEvent(p, stand)));

        ItemStack item = give(p, "Miner");
        // In the player's own crafting view, slot 0 is the result and slot 1 is a grid slot;
        // taking the result while a minion item lies in the grid is refused, and the item stays
        // put.
        p.getOpenInventory().setItem(1, item);
        p.getOpenInventory().setItem(0, new ItemStack(Material.STONE));
        assertTrue(p.click(0, ClickType.LEFT).isCancelled());
        assertTrue(isMinionItem(p.getOpenInventory().getItem(1)));

        // A grindstone's slot 2 is its output; taking a minion item from it must be cancelled, and
        // the item stays in the slot.
        Inventory grindstone = new Inventory(null, 3, "Repair & Disenchant", InventoryType.GRINDSTONE) { };
        grindstone.setItem(2, item);
        p.openInventory(grindstone);
        assertTrue(p.click(2, ClickType.LEFT).isCancelled());
        assertTrue(isMinionItem(grindstone.getItem(2)));

        world.getBlockAt(-1, 65, 0).setType(Material.STONE);
        // A piston at -2 pushing the stone at -1 east toward the stand at 0 must be cancelled.
        assertTrue(cancelled(new BlockPistonExtendEvent(world.getBlockAt(-2, 65, 0), List.of(world.getBlockAt(-1, 65, 0)), BlockFace.EAST)));
    }
}
