/*
 * Checks that minions survive leaving, a plugin disable and enable, chunk unloads and reloads, and
 * a stand that has vanished. Each scenario places minions, changes their state, triggers the save,
 * and then compares the players file lines with the restored minions. A restore must bring back
 * the owner, health, level, stats, exp and linked chest. It must also keep three counts equal: the
 * player's minion list, MinionAPI.currentMinions and the manager's active list. Other tests cover
 * config.yml default merging, players keyed by name when UUIDs are off, the older health field,
 * and entries in a world that is not loaded.
 */
package me.jet315.minions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import me.jet315.minions.events.MinionLoadEvent;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class PersistenceTest extends PluginTest {

    /** Links the minion to a chest at x, y, z as the GUI's attachchest and a chest click do. */
    private Block linkChest(Player player, Minion minion, int x, int y, int z) {
        Block chest = world.getBlockAt(x, y, z);
        chest.setType(Material.CHEST);
        core.getMinionManager().getMinionsToChest().put(player, minion);
        // Fires the right-click directly, with no held item, on the chest's top face, which is how
        // the pending link in getMinionsToChest is completed.
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, null, chest, BlockFace.UP));
        return chest;
    }

    private MinionPlayer mp(Player player) {
        return core.getMinionManager().getMinionPlayer(player);
    }

    private List<String> saved(Player player) {
        // Reads the saved lines from the loaded players file, keyed by the player's UUID under
        // Players.
        return core.getPlayers().getConfig().getStringList("Players." + player.getUniqueId());
    }

    /**
     * The player's list, the API count and the manager's active list must agree, so a restore or
     * removal that updates only one of them fails here.
     */
    private void assertCounted(Player player, int n) {
        assertEquals(n, mp(player).getPlayersMinions().size());
        assertEquals(n, MinionAPI.currentMinions(player));
        assertEquals(n, core.getMinionManager().getAllActiveMinions().size());
    }

    @Test
    void leavingSavesAndRejoiningRestoresWorkingMinionWithChest() {
        Player steve = join("Steve");
        Minion m = place(steve, "Miner", 0, 64, 0);
        Block chest = linkChest(steve, m, 2, 65, 0);
        assertEquals(chest, m.getMinion().getAttachedChest().getBlock());
        m.setHealth(7);
        m.setTotalActionsProcessed(33);
        m.setLevel(2);
        place(steve, "Slayer", 80, 64, 80).setExp(250);
        // Leaving must both save the minions and unload them, so no minion stays active and the
        // player record is cleared.
        server.removePlayer(steve);
        assertTrue(core.getMinionManager().getAllActiveMinions().isEmpty());
        assertNull(mp(steve));
        // The line reads as type, world, x 0, y 65, z 0, yaw 0, health 7/20, chest world, chest x
        // 2, y 65, z 0, stats 33, level 2, then an empty last field.
        assertEquals("Miner,world,0,65,0,0,7/20,world,2,65,0,33,2,", saved(steve).get(0));

        // The cobblestone appears beside the stand while the owner is offline, so mining it after
        // rejoin shows the restored Miner works and still sends to the same chest.
        world.getBlockAt(0, 65, 1).setType(Material.COBBLESTONE);
        Player again = join("Steve");
        Minion back = minionAt(0, 65, 0);
        assertNotNull(back);
        assertSame(again, back.getPlayer());
        assertEquals(7, back.getHealth());
        assertEquals(2, back.getLevel());
        assertEquals(chest, back.getMinion().getAttachedChest().getBlock());
        assertEquals(250, minionAt(80, 65, 80).getExp());
        assertCounted(again, 2);
        server.tick(200);
        assertEquals(Material.AIR, world.getBlockAt(0, 65, 1).getType());
        assertTrue(((Chest) chest.getState()).getInventory().contains(Material.COBBLESTONE));
        // Stats above the saved 33 show that counting goes on from the restored value.
        assertTrue(back.getStats() > 33);
        // Both the Miner and the Slayer are still in the file after rejoin.
        assertEquals(2, saved(again).size());
    }

    @Test
    void disableSavesPlayersFileAndEnableLoadsOnlineOwnersMinions() throws Exception {
        Player steve = join("Steve");
        Minion m = place(steve, "Slayer", 0, 64, 0);
        m.setHealth(19);
        m.setExp(250);
        File players = new File(dataFolder, "players.yml");
        // Deleting the file first means what is read back can only come from the save made on
        // disable.
        players.delete();
        server.disablePlugin(core);
        // With no chest the chest fields are null,0,0,0; stats are 0 and level is 1; the last
        // field is no longer empty now that exp was set.
        assertEquals(List.of("Slayer,world,0,65,0,0,19/20,null,0,0,0,0,1,RVhQOjI1MA=="), YamlConfiguration.loadConfiguration(players).getStringList("Players." + steve.getUniqueId()));
        // Steve stays online across the reload, so enabling must load minions for owners who are
        // already online.
        core = (Core) server.loadPlugin(dataFolder);
        assertSame(steve, minionAt(0, 65, 0).getPlayer());
        assertEquals(250, minionAt(0, 65, 0).getExp());
        assertCounted(steve, 1);
    }

    @Test
    void chunkUnloadSavesAndChunkLoadRestoresThroughVetoableEvent() {
        Player steve = join("Steve");
        // Block x 80 and z 80 fall in chunk 5,5 (80 / 16 = 5), the chunk that is unloaded and
        // reloaded below.
        Minion m = place(steve, "Slayer", 80, 64, 80);
        Block chest = linkChest(steve, m, 82, 65, 80);
        m.setExp(250);
        world.unloadChunk(5, 5);
        assertNull(minionAt(80, 65, 80));
        assertCounted(steve, 0);
        // After unload the saved line keeps the chest at 82,65,80, stats 0, level 1 and the same
        // exp field.
        assertTrue(saved(steve).get(0).endsWith(",world,82,65,80,0,1,RVhQOjI1MA=="), saved(steve).toString());

        // The listener cancels the first MinionLoadEvent; the chunk load fires it exactly once,
        // and the minion must then stay absent.
        Veto veto = new Veto();
        server.getPluginManager().registerEvents(veto, core);
        world.loadChunk(5, 5);
        assertEquals(1, veto.calls);
        assertNull(minionAt(80, 65, 80));
        // The chunk is unloaded again so the next load fires a fresh event, this time not
        // cancelled.
        world.unloadChunk(5, 5);
        veto.cancel = false;
        world.loadChunk(5, 5);
        // The minion appears only after a few ticks, so the load goes through a queue that must be
        // empty once it is done.
        server.tick(10);
        Minion back = minionAt(80, 65, 80);
        assertNotNull(back);
        assertEquals(250, back.getExp());
        assertEquals(chest, back.getMinion().getAttachedChest().getBlock());
        assertCounted(steve, 1);
        assertTrue(core.getMinionManager().getMinionsToLoad().isEmpty());
    }

    @Test
    void minionInUnloadedChunkAtJoinWaitsForTheChunkAndLeavingDropsTheWait() {
        Player steve = join("Steve");
        Minion m = place(steve, "Miner", 80, 64, 80);
        Block chest = linkChest(steve, m, 82, 65, 80);
        server.removePlayer(steve);
        // The chunk is unloaded while the owner is away, so the rejoin cannot place the minion and
        // must queue it instead.
        world.unloadChunk(5, 5);
        Player again = join("Steve");
        assertCounted(again, 0);
        // No minion counts yet, but one entry waits in getMinionsToLoad for chunk 5,5.
        assertEquals(1, core.getMinionManager().getMinionsToLoad().size());
        world.loadChunk(5, 5);
        server.tick(10);
        Minion back = minionAt(80, 65, 80);
        assertSame(again, back.getPlayer());
        assertEquals(chest, back.getMinion().getAttachedChest().getBlock());
        assertCounted(again, 1);

        // The chunk is unloaded again before the owner leaves, so the minion goes back into the
        // wait, and leaving must clear it.
        world.unloadChunk(5, 5);
        server.removePlayer(again);
        assertTrue(core.getMinionManager().getMinionsToLoad().isEmpty());
    }

    @Test
    void minionWhoseStandIsGoneIsRemovedFromFileAndCount() {
        Player steve = join("Steve");
        Minion m = place(steve, "Miner", 0, 64, 0);
        String stand = m.getMinion().getArmorStand().getUniqueId().toString();
        // 140 ticks let the minion run before its stand is removed; the next 100 ticks give the
        // plugin time to notice the stand is gone.
        server.tick(140);
        m.getMinion().getArmorStand().remove();
        server.tick(100);
        assertEquals(List.of(), saved(steve));
        // Both the player's line and the stand's entry under MinionUUIDs must be removed.
        assertFalse(core.getPlayers().getConfig().contains("MinionUUIDs." + stand));
        assertCounted(steve, 0);
    }

    @Test
    void configUpdaterAddsMissingDefaultsKeepsValuesAndLeavesUnreadableFiles() throws Exception {
        server.disablePlugin(core);
        File config = new File(dataFolder, "config.yml");
        // A config with only two keys; loading must add every missing default while keeping these
        // two values.
        Files.writeString(config.toPath(), "PluginPrefix: \"P> \"\nMaxMinionsInAChunk: 3\n");
        core = (Core) server.loadPlugin(dataFolder);
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
        assertEquals("P> ", saved.getString("PluginPrefix"));
        assertEquals(3, saved.getInt("MaxMinionsInAChunk"));
        // 60 is the default Miner delay that the merge added; the config holds 8 valid minion
        // kinds.
        assertEquals(60, saved.getInt("Minions.Miner.DelayInAction"));
        assertEquals(3, core.getProperties().getMaxMinionsInAChunk());
        assertEquals(8, core.getMinionManager().getValidMinions().size());

        server.disablePlugin(core);
        // The unclosed quote makes the YAML unreadable; the file must then be left exactly as
        // written.
        Files.writeString(config.toPath(), "PluginPrefix: \"P> \n");
        core = (Core) server.loadPlugin(dataFolder);
        assertEquals("PluginPrefix: \"P> \n", Files.readString(config.toPath()));
    }

    @Test
    void namesKeyWithoutUuidsOldHealthFormAndUnloadedWorldsAreKept() throws Exception {
        server.disablePlugin(core);
        // With UseUUIDs false the players file is keyed by name, so the entries sit under
        // Players.Steve.
        Files.writeString(new File(dataFolder, "config.yml").toPath(), "UseUUIDs: false\n");
        // The first entry uses the older health form, a bare 15 with no maximum; the second names
        // a world that does not exist on this server.
        Files.writeString(new File(dataFolder, "players.yml").toPath(), "Players:\n  Steve:\n  - Miner,world,0,65,0,0,15,null,0,0,0,4,1\n"
                + "  - Miner,elsewhere,5,65,5,0,20/20,null,0,0,0,0,1,\nMinionUUIDs: {}\n");
        // An unrelated armor stand already stands where the minion will load, and the minion must
        // still load there.
        world.spawnEntity(new Location(world, 0.5, 65, 0.5), EntityType.ARMOR_STAND);
        core = (Core) server.loadPlugin(dataFolder);
        Player steve = join("Steve");
        Minion back = minionAt(0, 65, 0);
        assertEquals(15, back.getHealth());
        assertEquals(20, back.getMaxHealth());
        // The 4 comes from the stats field of the older line; its health restores as 15 out of a
        // maximum of 20.
        assertEquals(4, back.getStats());
        assertNull(back.getMinion().getAttachedChest());
        assertCounted(steve, 1);
        server.removePlayer(steve);
        // On save the older line is rewritten as 15/20 with a trailing field, and the entry in the
        // missing world is kept unchanged.
        assertEquals(List.of("Miner,world,0,65,0,0,15/20,null,0,0,0,4,1,", "Miner,elsewhere,5,65,5,0,20/20,null,0,0,0,0,1,"),
                core.getPlayers().getConfig().getStringList("Players.Steve"));
    }

    /**
     * Counts MinionLoadEvent calls and cancels each one while cancel is true, which is its
     * starting value.
     */
    public static class Veto implements Listener {
        int calls;
        boolean cancel = true;

        @EventHandler
        public void onLoad(MinionLoadEvent event) {
            calls++;
            event.setCancelled(cancel);
        }
    }
}
