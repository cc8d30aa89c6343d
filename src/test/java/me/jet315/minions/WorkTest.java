/*
 * Plays each minion type through whole work cycles on a fresh server, using a chest linked through
 * the same click the plugin listens for and then the floor once that chest is gone. Minions are
 * placed by put on top of y 64, so they and everything they work on sit at y 65. The tests wait
 * with until, which ticks the server, and restart edits yml settings and re-enables Core. The Hook
 * listener reads the shared mode field to veto or change the minions' events; it is registered
 * only by restart or by hand.
 */
package me.jet315.minions;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import me.jet315.minions.events.FisherFishEvent;
import me.jet315.minions.events.MinionWoodChopEvent;
import me.jet315.minions.events.SlayerSlayEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.utils.NBTUtils;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.brcdev.shopgui.ShopGuiPlugin;
import net.milkbowl.vault.Vault;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class WorkTest extends PluginTest {
    /**
     * Read by Hook on each event: "veto" cancels, "swap" redirects the slayer, and null leaves
     * events as they are.
     */
    private String mode;
    private Player p;

    /**
     * The only target the "swap" mode hands to the slayer.
     */
    private LivingEntity cow;
    /** Vetoes or changes the minions' events as the test's mode says. */
    private final class Hook implements Listener {
        /**
         * The two checks are independent, so "veto" only cancels and "swap" only replaces the kill
         * list with the cow.
         */
        @EventHandler void slay(SlayerSlayEvent e) {
            if ("veto".equals(mode)) e.setCancelled(true);
            if ("swap".equals(mode)) { e.getEntitiesToKill().clear(); e.getEntitiesToKill().add(cow); }
        }
        /**
         * Sets the flag both ways, so outside "veto" it also clears a cancel set earlier.
         */
        @EventHandler void fish(FisherFishEvent e) { e.setCancelled("veto".equals(mode)); }
        /**
         * Runs in every mode, adding one apple to each chop event's items.
         */
        @EventHandler void chop(MinionWoodChopEvent e) { e.getItems().add(new ItemStack(APPLE)); }
    }

    /** Writes the settings (file, key, value, ...) into the data folder and enables the plugin again. */
    private void restart(Object... fkv) throws Exception {
        // Core is disabled before the edits, so the reload below reads the changed files.
        server.disablePlugin(core);
        // Reads the arguments as triples; a file is loaded, changed by one key and saved again for
        // each triple, so several keys may target one file.
        for (int i = 0; i < fkv.length; i += 3) {
            File f = new File(dataFolder, (String) fkv[i]);
            YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
            c.set((String) fkv[i + 1], fkv[i + 2]);
            c.save(f);
        }
        core = (Core) server.loadPlugin(dataFolder);
        // The new Core instance gets its own Hook, since the old registration belonged to the
        // disabled one.
        server.getPluginManager().registerEvents(new Hook(), core);
    }

    /** Places a minion item tagged with the level and health; the console gives it by the prefixed label,
     *  which (unlike the plain one) follows a re-enabled plugin. */
    private Minion put(String type, int level, int health, int x, int z) {
        // Steve joins once per test, so every minion of a test shares one owner.
        if (p == null) p = join("Steve");
        // Level and health go into the item tags as strings, e.g. level 2 becomes "2".
        HashMap<String, String> tags = new HashMap<>(Map.of("level", "" + level, "health", "" + health));
        server.dispatchCommand(server.getConsoleSender(), "minions:minions give " + p.getName() + " " + type + " 1");
        ItemStack item = p.getInventory().getItem(p.getInventory().first(PLAYER_HEAD));
        p.getInventory().remove(item);
        p.getInventory().setItemInHand(NBTUtils.setNBTData(item, tags));
        // The click lands on the top face at y 64, so the minion stands at y 65.
        rightClickTop(p, x, 64, z);
        return minionAt(x, 65, z);
    }

    /** Links a chest at x, 65, z as ChestListeners does after the GUI's attachchest: the owner clicks it. */
    private Inventory link(Minion m, int x, int z) {
        Block b = world.getBlockAt(x, 65, z);
        b.setType(CHEST);
        // Marks p as picking a chest for m; the click below on the chest completes the link.
        core.getMinionManager().getMinionsToChest().put(p, m);
        // An empty hand: the click carries no item.
        server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, b, BlockFace.UP));
        return ((Chest) b.getState()).getInventory();
    }

    /**
     * Checks after each tick, stopping early once true; after 500 ticks the final assert fails the
     * test if the condition never held.
     */
    private void until(BooleanSupplier c) {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) server.tick();
        assertTrue(c.getAsBoolean());
    }

    /**
     * Every kind a Fisher catch is counted as, taken together.
     */
    private static final Material[] FISH = {COD, SALMON, TROPICAL_FISH, PUFFERFISH};

    /**
     * Sums stack amounts of the given materials, skipping empty slots.
     */
    private int count(Iterable<ItemStack> items, Material... ms) {
        int n = 0;
        for (ItemStack i : items) if (i != null && Arrays.asList(ms).contains(i.getType())) n += i.getAmount();
        return n;
    }

    private int floor(Material... ms) {
        // Counts dropped item entities in the world, i.e. what landed outside a chest.
        return count(world.getEntitiesByClass(Item.class).stream().map(Item::getItemStack).toList(), ms);
    }

    private long mobs(EntityType t) { return world.getEntities().stream().filter(e -> e.getType() == t).count(); }

    /**
     * Fixed at the minions' height; callers pass x.5 and z.5 to aim at block centres.
     */
    private Location loc(double x, double z) { return new Location(world, x, 65, z); }

    private void set(int x, int y, int z, Material m) { world.getBlockAt(x, y, z).setType(m); }
    private Material at(int x, int y, int z) { return world.getBlockAt(x, y, z).getType(); }

    @Test
    void minerMinesItsLevelsLineIntoChestThenOntoFloor() {
        for (int z = 1; z <= 3; z++) set(0, 65, z, COBBLESTONE);
        // Level 2 should clear two blocks of the line at z 1 and z 2 and leave z 3.
        Minion m = put("Miner", 2, 20, 0, 0);
        Inventory chest = link(m, 2, 0);
        until(() -> at(0, 65, 1) == AIR);
        assertEquals(AIR, at(0, 65, 2));
        assertEquals(COBBLESTONE, at(0, 65, 3));
        assertEquals(2, count(chest, COBBLESTONE));
        set(2, 65, 0, AIR);
        set(0, 65, 1, COBBLESTONE);
        until(() -> at(0, 65, 1) == AIR);
        assertEquals(1, floor(COBBLESTONE));
        // Two actions in total: the first took both blocks of the line in one go, the second the
        // single new block.
        assertEquals(2, m.getTotalActionsProcessed());
        // A level with no setting in Miner.yml mines one block.
        set(20, 65, 1, COBBLESTONE);
        set(20, 65, 2, COBBLESTONE);
        put("Miner", 5, 20, 20, 0);
        until(() -> at(20, 65, 1) == AIR);
        assertEquals(COBBLESTONE, at(20, 65, 2));
    }

    @Test
    void minerStopsAtDisabledBlockSmeltsAndWaitsWhileProtectionRefuses() throws Exception {
        // The plugin is installed before the restart so the hook enabled in hooks.yml finds it on
        // enable.
        GriefPrevention gp = (GriefPrevention) server.installPlugin(new GriefPrevention(), "GriefPrevention");
        restart("hooks.yml", "Hooks.UseGriefPrevention", true);
        set(0, 65, 1, COBBLESTONE);
        set(0, 65, 2, BEDROCK);
        set(0, 65, 3, COBBLESTONE);
        put("Miner", 3, 20, 0, 0);
        // Level 3 reaches z 3, but bedrock at z 2 stops the line, so z 3 survives another 200
        // ticks.
        until(() -> at(0, 65, 1) == AIR);
        server.tick(200);
        assertEquals(COBBLESTONE, at(0, 65, 3));
        // The mined cobblestone comes out smelted as one stone on the floor, since no chest is
        // linked.
        assertEquals(1, floor(STONE));

        // A claim owned by an unrelated UUID around the block the minion at 10, 0 would mine.
        var claim = gp.addClaim(world, 10, 1, 10, 1, UUID.randomUUID());
        set(10, 65, 1, COBBLESTONE);
        put("Miner", 1, 20, 10, 0);
        // The minion is still placed, but its owner is told it cannot work there.
        assertTrue(messages(p).contains(core.getProperties().getPluginPrefix() + core.getMessages().getMinionCannotPerformHere()));
        server.tick(300);
        assertEquals(COBBLESTONE, at(10, 65, 1));
        // Once the owner is a member of the claim, the waiting minion mines the block.
        claim.addMember(p.getUniqueId());
        until(() -> at(10, 65, 1) == AIR);
    }

    @Test
    void slayerKillsCountsTakesOrbsFillsChestAndKeepsExpOverSaveAndLoad() throws Exception {
        Minion m = put("Slayer", 1, 20, 10, 0);
        Inventory chest = link(m, 10, 3);
        for (int i = 0; i < 2; i++) world.spawnEntity(loc(11.5, 1.5), EntityType.ZOMBIE);
        // getStats counts kills here: two zombies give 2.
        until(() -> m.getStats() == 2);
        server.tick(5);
        assertEquals(0, mobs(EntityType.ZOMBIE));
        assertEquals(2, count(chest, ROTTEN_FLESH));
        // Kills alone give 10 exp; the orbs they drop add 10 more once taken, for 20.
        assertEquals(10, m.getExp());
        until(() -> world.getEntitiesByClass(ExperienceOrb.class).isEmpty());
        assertEquals(20, m.getExp());

        server.removePlayer(p);
        server.disablePlugin(core);
        // The saved minion data holds its exp as the Base64 of "EXP:20", so the file is searched
        // for that text.
        String raw = Base64.getEncoder().encodeToString("EXP:20".getBytes());
        assertTrue(Files.readString(new File(dataFolder, "players.yml").toPath()).contains(raw));
        core = (Core) server.loadPlugin(dataFolder);
        // Rejoining the owner brings the minion back at 10, 65, 0 with its 20 exp.
        join("Steve");
        assertEquals(20, minionAt(10, 65, 0).getExp());
    }

    @Test
    void slayerSparesPlayersAndStandsLeavesOrbsNearPlayersAndObeysItsEvent() {
        Player alex = join("Alex");
        Minion m = put("Slayer", 1, 20, 10, 0);
        // Alex stands inside the slayer's reach, next to the zombie.
        alex.teleport(loc(11.5, 0.5));
        Entity stand = world.spawnEntity(loc(9.5, 0.5), EntityType.ARMOR_STAND);
        LivingEntity zombie = (LivingEntity) world.spawnEntity(loc(11.5, 1.5), EntityType.ZOMBIE);
        // Far from the minion, so only the "swap" mode can make the slayer kill it.
        cow = (LivingEntity) world.spawnEntity(loc(30.5, 0.5), EntityType.COW);
        server.getPluginManager().registerEvents(new Hook(), core);
        mode = "veto";
        // A vetoed kill still raises the stat to 1, yet the zombie keeps its full 20 health.
        until(() -> m.getStats() == 1);
        assertEquals(20, zombie.getHealth());
        mode = "swap";
        until(() -> m.getStats() == 2);
        assertTrue(cow.isDead());
        assertFalse(zombie.isDead());
        mode = null;
        until(zombie::isDead);
        int exp = m.getExp();
        // While Alex stands near the orbs the minion's exp does not grow over 110 ticks.
        server.tick(110);
        assertEquals(exp, m.getExp());
        // Neither the player nor the armor stand was hit.
        assertEquals(20, alex.getHealth());
        assertFalse(stand.isDead());
        // With Alex moved away the orbs are taken and exp rises.
        alex.teleport(loc(0.5, 0.5));
        until(() -> m.getExp() > exp);
    }

    @Test
    void slayerLootingAndSmeltSettingsApply() {
        Minion m = put("Slayer", 4, 20, 10, 0);
        Inventory chest = link(m, 10, 3);
        for (int i = 0; i < 80; i++) world.spawnEntity(loc(11.5, 1.5), EntityType.COW);
        until(() -> m.getStats() == 80);
        server.tick(5);
        // All beef is smelted, and more than 80 cooked beef from 80 cows means some cow dropped
        // more than one.
        assertEquals(0, count(chest, BEEF));
        assertTrue(count(chest, COOKED_BEEF) > 80);
    }

    @Test
    void fisherCatchesByItsSettingIntoChestThenOntoFloorButNotWhenVetoedOrDry() throws Exception {
        // Level 1 gets the catch speed from Fisher.yml's SettingsAtLevel1 line.
        restart("minionupgrades/Fisher.yml", "Settings.SettingsAtLevel1", "Catch speed 10");
        set(0, 65, 2, WATER);
        Minion m = put("Fisher", 1, 20, 0, 0);
        Inventory chest = link(m, 2, 0);
        until(() -> m.getStats() == 1);
        assertEquals(1, count(chest, FISH));
        set(2, 65, 0, AIR);
        until(() -> m.getStats() == 2);
        assertEquals(1, floor(FISH));
        mode = "veto";
        until(() -> m.getTotalActionsProcessed() == 3);
        mode = null;
        set(0, 65, 2, AIR);
        until(() -> m.getTotalActionsProcessed() == 4);
        // The vetoed and the dry action raise the stat by one between them, and no new fish lands
        // on the floor.
        assertEquals(3, m.getStats());
        assertEquals(1, floor(FISH));
    }

    /**
     * A trunk from y 65 to top on dirt, with one leaf above and one beside the top log.
     */
    private void tree(int top) {
        set(2, 64, 0, DIRT);
        for (int y = 65; y <= top; y++) set(2, y, 0, OAK_LOG);
        set(2, top + 1, 0, OAK_LEAVES);
        set(1, top, 0, OAK_LEAVES);
    }

    @Test
    void lumberjackFellsTheTreeReplantsAndDeliversTheWood() {
        tree(67);
        Minion m = put("Lumberjack", 1, 20, 0, 0);
        Inventory chest = link(m, -2, 0);
        // tree(67) has logs at y 65, 66 and 67, so three logs give a stat of 3.
        until(() -> m.getStats() == 3);
        // A sapling is planted where the bottom log stood, on the dirt at y 64.
        assertEquals(OAK_SAPLING, at(2, 65, 0));
        for (int y = 66; y <= 68; y++) assertEquals(AIR, at(2, y, 0));
        assertEquals(AIR, at(1, 67, 0));
        assertEquals(3, count(chest, OAK_LOG));
    }

    @Test
    void lumberjackBoxModeChopsOnlyItsAreaAndTheEventChangesTheItems() throws Exception {
        // Turning this off makes the minion cut only a fixed area instead of following the tree.
        restart("minionupgrades/Lumberjack.yml", "IntelligentWoodChopping", false);
        tree(75);
        Minion m = put("Lumberjack", 1, 20, 0, 0);
        Inventory chest = link(m, -2, 0);
        until(() -> at(2, 66, 0) == AIR);
        assertEquals(OAK_SAPLING, at(2, 65, 0));
        // tree(75) has eleven logs; those from y 65 through 71, seven in all, are cut, and y 72
        // stays.
        assertEquals(AIR, at(2, 71, 0));
        assertEquals(OAK_LOG, at(2, 72, 0));
        assertEquals(7, count(chest, OAK_LOG));
        // The apple comes from the Hook, which restart registered for this test.
        assertEquals(1, count(chest, APPLE));
    }

    private Vault shop(Object... settings) throws Exception {
        Vault vault = (Vault) server.installPlugin(new Vault(), "Vault");
        ((ShopGuiPlugin) server.installPlugin(new ShopGuiPlugin(), "ShopGUIPlus")).setSellPrice(DIAMOND, 10.3);
        // Puts the ShopGUIPlus hook first and appends any further setting triples into one
        // argument array.
        restart(Stream.concat(Stream.of("hooks.yml", "Hooks.UseShopGUIPlus", true), Stream.of(settings)).toArray());
        return vault;
    }

    @Test
    void sellerSellsPricedItemsAndPaysTheOwnerTimesItsMultiplierRounded() throws Exception {
        Vault vault = shop();
        Minion m = put("Seller", 2, 20, 0, 0);
        Inventory chest = link(m, 2, 0);
        chest.addItem(new ItemStack(DIAMOND, 2), new ItemStack(DIRT, 5));
        until(() -> m.getStats() == 1);
        // 2 diamonds × 10.3 = 20.6, times the level 2 multiplier of 1.25 is 25.75, rounded to 26.
        assertEquals(26, vault.getEconomy().getBalance(p));
        assertEquals(0, count(chest, DIAMOND));
        assertEquals(5, count(chest, DIRT));
    }

    @Test
    void sellerPaysNothingForUnpricedItemsAndExactAmountsWhenNotRounding() throws Exception {
        Vault vault = shop("minionupgrades/Seller.yml", "RoundSellPriceToWholeNumber", false);
        Minion m = put("Seller", 2, 20, 0, 0);
        Inventory chest = link(m, 2, 0);
        chest.addItem(new ItemStack(DIRT, 5));
        server.tick(250);
        assertEquals(0, vault.getEconomy().getBalance(p));
        // Unpriced dirt never counts as an action and pays nothing over 250 ticks.
        assertEquals(0, m.getTotalActionsProcessed());
        chest.addItem(new ItemStack(DIAMOND, 2));
        until(() -> m.getStats() == 1);
        // Without rounding the owner gets the exact 2 × 10.3 × 1.25 = 25.75.
        assertEquals(25.75, vault.getEconomy().getBalance(p), 0.01);
    }

    @Test
    void healthDrainsEveryNActionsStopsAtZeroAndADeadStandRemovesTheMinion() throws Exception {
        // One health is lost per two Fisher actions.
        restart("config.yml", "Minions.Fisher.Health.ActionsPerHealth", 2);
        Minion m = put("Fisher", 1, 1, 0, 0);
        server.tick(600);
        // With health 1 the minion works two actions, drops to 0 and then stops.
        assertEquals(2, m.getTotalActionsProcessed());
        assertEquals(0, m.getHealth());
        m.getMinion().getArmorStand().remove();
        server.tick(110);
        // Within 110 ticks of its armor stand going, the minion is removed from the manager, the
        // owner's count and the saved players config.
        assertNull(minionAt(0, 65, 0));
        assertEquals(0, core.getMinionManager().getMinionPlayer(p).getTotalMinions());
        assertTrue(core.getPlayers().getConfig().getStringList("Players." + p.getUniqueId()).isEmpty());
    }
}
