/*
 * Checks the plugin's outside-facing API on a simulated server: loading minion types from archives
 * in the minions folder, the place event and MinionAPI lookups, limit permissions, and the
 * scheduled metrics task. Tests use the server, world, core and dataFolder fields from PluginTest.
 * The archive test disables core, writes the jar and config, then builds a new Server and loads
 * the plugin again, so that startup reads the prepared files.
 */
package me.jet315.minions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import me.jet315.minions.events.PostMinionPlaceEvent;
import me.jet315.minions.loader.ChildFirstClassLoader;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.web.Metrics;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;
import org.junit.jupiter.api.Test;

/**
 * Each test runs with its own server state from PluginTest, so a minion placed in one test is not
 * seen by another.
 */
class ApiTest extends PluginTest {

    /** An outside minion type; NoAuthor and NoEntry are refused (no author, no config.yml entry). */
    public static class Tester extends Minion {
        /**
         * Takes Minion's ten constructor arguments in order and passes them on unchanged; the
         * short parameter names are kept as they stand.
         */
        public Tester(Player p, boolean h, int a, int he, int m, int t, MinionEntity e, MinionFace f, ItemStack i, int l) {
            super(p, h, a, he, m, t, e, f, i, l);
        }
        /**
         * The identifier has to equal the Minions.Tester section and the minionupgrades/Tester.yml
         * file written by the archive test, because Properties keys MinionProperties by section
         * name.
         */
        public String getIdentifier() { return "Tester"; }
        public String getAuthor() { return "Tests"; }
    }

    /**
     * Differs from Tester only in identifier and a null author, which the loader rejects with
     * "Author for NoAuthor does not exist".
     */
    public static class NoAuthor extends Tester {
        public NoAuthor(Player p, boolean h, int a, int he, int m, int t, MinionEntity e, MinionFace f, ItemStack i, int l) {
            super(p, h, a, he, m, t, e, f, i, l);
        }
        public String getIdentifier() { return "NoAuthor"; }
        public String getAuthor() { return null; }
    }

    /**
     * Keeps Tester's author but gets no config.yml section, so no MinionProperties exist and
     * loading ends in a properties error; its max level of 3 still shapes the NoEntry upgrades
     * file checked later.
     */
    public static class NoEntry extends Tester {
        public NoEntry(Player p, boolean h, int a, int he, int m, int t, MinionEntity e, MinionFace f, ItemStack i, int l) {
            super(p, h, a, he, m, t, e, f, i, l);
        }
        public String getIdentifier() { return "NoEntry"; }
        public int getMaxLevel() { return 3; }
    }

    /**
     * Keeps every PostMinionPlaceEvent so a test can count them and compare their player and
     * minion.
     */
    public static class PlaceListener implements Listener {
        final List<PostMinionPlaceEvent> seen = new ArrayList<>();
        @EventHandler
        public void onPlace(PostMinionPlaceEvent e) { seen.add(e); }
    }

    @Test
    void archiveInMinionsFolderRegistersAWorkingTypeAndRefusesBadOnes() throws Exception {
        // Core is disabled before its data folder is changed; the plugin is then loaded into a new
        // Server that reads the files written here.
        server.disablePlugin(core);
        File jar = new File(dataFolder, "minions/tester.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (String name : new String[]{"Tester", "NoAuthor", "NoEntry"}) {
                // Entry names use the nested classes' binary names, so the jar holds the same
                // package and class names; the bytes are the test's own .class resources.
                out.putNextEntry(new ZipEntry("me/jet315/minions/ApiTest$" + name + ".class"));
                try (InputStream in = ApiTest.class.getResourceAsStream("ApiTest$" + name + ".class")) { in.transferTo(out); }
            }
        }
        File configFile = new File(dataFolder, "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        // DefaultSkin and Item are the two values loadMinionProperties needs; leaving either out
        // would make it print its needs-an-Item message and skip Tester.
        config.set("Minions.Tester.DefaultSkin", "Miner");
        config.set("Minions.Tester.Item.Material", "PLAYER_HEAD");
        config.set("Minions.Tester.Item.DisplayName", "Tester Minion");
        config.set("Minions.Tester.DelayInAction", 20);
        config.save(configFile);
        Files.writeString(new File(dataFolder, "minionupgrades/Tester.yml").toPath(), "MaxLevel: 1\nSettings:\n  SettingsAtLevel1: \"Works\"\n");

        // The loader reports refusals on System.out, so stdout is captured while the new server
        // loads the plugin.
        String out = captureOut(() -> {
            server = new Server();
            world = server.getWorlds().get(0);
            core = (Core) server.loadPlugin(dataFolder);
        });
        assertTrue(out.contains("Author for NoAuthor does not exist"), out);
        assertTrue(out.contains("Could not load minion: NoEntry due to a properties error"), out);
        Class<?> type = core.getMinionManager().getValidMinions().get("Tester");
        // Because this loader looks in the jar first, the class differs from ApiTest.Tester.class
        // in the test's loader, which is why the placed minion is compared with type.
        assertTrue(type.getClassLoader() instanceof ChildFirstClassLoader);
        assertFalse(core.getMinionManager().getValidMinions().containsKey("NoAuthor"));
        assertFalse(core.getMinionManager().getValidMinions().containsKey("NoEntry"));
        // The refused NoEntry still gets an upgrades file, built from its getMaxLevel of 3 and a
        // level-3 cost of 100.
        YamlConfiguration upgrades = YamlConfiguration.loadConfiguration(new File(dataFolder, "minionupgrades/NoEntry.yml"));
        assertEquals(3, upgrades.getInt("MaxLevel"));
        assertEquals(100, upgrades.getInt("Levels.CostToUpgradeToLevel3"));

        Player player = join("Steve");
        Minion minion = place(player, "Tester", 0, 64, 0);
        assertNotNull(minion);
        assertSame(type, minion.getClass());
        // A positive stats count after 160 ticks shows the loaded type does work and does not just
        // stand placed.
        server.tick(160);
        assertTrue(minion.getStats() > 0);
    }

    @Test
    void apiAndPlaceEventDescribeAPlacedMinion() {
        // The listener is registered before placing, so the single recorded event is the one from
        // this placement.
        PlaceListener listener = new PlaceListener();
        server.getPluginManager().registerEvents(listener, core);
        Player player = join("Steve");
        Minion minion = place(player, "Miner", 0, 64, 0);
        assertEquals(1, listener.seen.size());
        assertSame(player, listener.seen.get(0).getPlayer());
        assertSame(minion, listener.seen.get(0).getMinion());

        ArmorStand stand = minion.getMinion().getArmorStand();
        assertTrue(MinionAPI.isMinion(stand));
        assertSame(minion, MinionAPI.getMinion(stand));
        // A plain stand spawned away from the minion, and the player, are not minions; getMinion
        // gives null for a non-minion stand.
        Location loc = new Location(world, 5.5, 65, 5.5);
        ArmorStand plain = (ArmorStand) world.spawnEntity(loc, EntityType.ARMOR_STAND);
        assertFalse(MinionAPI.isMinion(plain));
        assertNull(MinionAPI.getMinion(plain));
        assertFalse(MinionAPI.isMinion(player));

        assertEquals(1, MinionAPI.currentMinions(player));
        assertEquals(1, MinionAPI.currentMinionType(player, "Miner"));
        assertEquals(0, MinionAPI.currentMinionType(player, "Slayer"));
        // After the player is removed, currentMinions returns -1, which is distinct from the 0 of
        // a known player with no minions.
        Player gone = join("Alex");
        server.removePlayer(gone);
        assertEquals(-1, MinionAPI.currentMinions(gone));
    }

    @Test
    void limitsFollowGeneralAndTypePermissionsAndBypass() throws Exception {
        File configFile = new File(dataFolder, "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
        List<String> perms = config.getStringList("MinionPermissions");
        // Split at the last colon, this entry gives the permission minions.limit.Miner.2 with
        // amount 2; the reload makes Properties read it.
        perms.add("minions.limit.Miner.2:2");
        config.set("MinionPermissions", perms);
        config.save(configFile);
        server.dispatchCommand(server.getConsoleSender(), "minions reload");

        Player player = join("Steve");
        // With minions.limit.10 denied, limit.3 sets the general limit and Miner.2 the Miner
        // limit: Miner gets 2, while Slayer and the no-type query get 3.
        player.setPermission("minions.limit.10", false);
        player.setPermission("minions.limit.3", true);
        player.setPermission("minions.limit.Miner.2", true);
        assertEquals(2, MinionAPI.getMaximumAllowedMinions(player, "Miner"));
        assertEquals(3, MinionAPI.getMaximumAllowedMinions(player, "Slayer"));
        assertEquals(3, MinionAPI.getMaximumAllowedMinions(player, null));
        assertNotNull(place(player, "Miner", 0, 64, 0));
        assertNotNull(place(player, "Miner", 2, 64, 0));
        // The third Miner is refused at the type limit of 2, yet a Slayer still fits until the
        // total reaches the general limit of 3.
        assertNull(place(player, "Miner", 4, 64, 0));
        assertTrue(lastMessage(player).contains("limit of 2 minions"), lastMessage(player));
        assertEquals(2, MinionAPI.currentMinionType(player, "Miner"));
        assertNotNull(place(player, "Slayer", 6, 64, 0));
        assertNull(place(player, "Slayer", 8, 64, 0));
        assertTrue(lastMessage(player).contains("limit of 3 minions"), lastMessage(player));
        assertEquals(3, MinionAPI.currentMinions(player));

        Player none = join("Alex");
        // Denying limit.10 with nothing else granted yields a limit of 0, and bypasslimit raises
        // it to 999.
        none.setPermission("minions.limit.10", false);
        assertEquals(0, MinionAPI.getMaximumAllowedMinions(none, null));
        assertNull(place(none, "Miner", 0, 64, 4));
        assertTrue(lastMessage(none).contains("limit of 0 minions"), lastMessage(none));
        none.setPermission("minions.admin.bypasslimit", true);
        assertEquals(999, MinionAPI.getMaximumAllowedMinions(none, null));
        assertNotNull(place(none, "Miner", 2, 64, 4));
    }

    @Test
    void enableStartsMetricsWithoutBreakingTicksOrDisable() throws Exception {
        boolean metrics = false;
        // The scheduler's task keeps its runnable in a private field, read by reflection; a
        // core-owned task whose runnable class sits inside Metrics counts as the metrics task.
        for (BukkitTask task : server.getScheduler().getPendingTasks()) {
            Field runnable = task.getClass().getDeclaredField("runnable");
            runnable.setAccessible(true);
            metrics |= task.getOwner() == core && runnable.get(task).getClass().getEnclosingClass() == Metrics.class;
        }
        assertTrue(metrics);
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Over 40 ticks stderr is captured and then restored in finally; the scheduler reports a
        // throwing task with "generated an exception".
        System.setErr(new PrintStream(buf, true));
        try {
            server.tick(40);
        } finally {
            System.setErr(err);
        }
        assertFalse(buf.toString().contains("generated an exception"), buf.toString());
        server.disablePlugin(core);
        // Once core is disabled it owns no pending task at all, the metrics timer included.
        assertTrue(server.getScheduler().getPendingTasks().stream().noneMatch(t -> t.getOwner() == core));
    }

    private static String captureOut(Runnable action) {
        // System.out is restored in finally, so an action that throws still leaves the real stream
        // in place.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString();
    }
}
