/*
 * Checks Core's hooks into other plugins on a mock server. Protection plugins decide where a Miner
 * may be placed and mine, and island plugins remove minions when an island is deleted or a member
 * is kicked or leaves. Sell-price plugins set what a Seller is paid through Vault, stacker plugins
 * limit what a Slayer picks up, and HeadDatabase supplies heads. Each case calls restart() to
 * build a fresh Server, install the plugins and then load Core into a new data folder. This order
 * lets Core find those plugins when it enables. restart() replaces the inherited server, world and
 * core fields, so the tests read them only after it returns.
 */
package me.jet315.minions;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.*;
import java.util.stream.Stream;

import br.net.fabiozumbi12.RedProtect.Bukkit.RedProtect;
import com.Zrips.CMI.CMI;
import com.bekvon.bukkit.residence.Residence;
import com.bgsoftware.superiorskyblock.SuperiorSkyblockPlugin;
import com.bgsoftware.wildstacker.WildStackerPlugin;
import com.earth2me.essentials.Essentials;
import com.massivecraft.factions.FactionsPlugin;
import com.palmergames.bukkit.towny.Towny;
import com.plotsquared.bukkit.BukkitMain;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.songoda.skyblock.SkyBlock;
import com.songoda.ultimatestacker.UltimateStacker;
import com.vk2gpz.maxstack.MaxStack;
import com.wasteofplastic.askyblock.ASkyBlock;
import me.angeschossen.lands.Lands;
import me.angeschossen.lands.api.enums.LandRole;
import me.arcaniax.hdb.api.DatabaseLoadEvent;
import me.jet315.minions.hooks.listeners.HBDLoadListener;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.reflection.ReflectionUtils;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.brcdev.shopgui.ShopGuiPlugin;
import net.milkbowl.vault.Vault;
import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.*;
import pl.islandworld.IslandWorld;
import standin.plugins.Area;
import world.bentobox.bentobox.BentoBox;

class HooksTest extends PluginTest {

    /** Installs a protection plugin; an area it returns gets the owner and the member. */
    interface Setup { Object run(Server s, World w, UUID owner, UUID member); }

    /**
     * Applies a stacker plugin to the dropped item and returns a supplier that reads the stack's
     * amount later, after the Slayer has run.
     */
    interface Stacker { IntSupplier stack(Server s, Item item); }

    /**
     * Counts restarts so each one loads Core into a new folder: d1, d2 and so on.
     */
    private int restarts;

    /**
     * Builds a name-based UUID from "OfflinePlayer:" plus the name, so an owner or member can be
     * set on an area before that player joins. The protection cases rely on this id matching the
     * joined player's id.
     */
    static UUID id(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /**
     * The authors are passed on to installPlugin. They are the only thing that tells apart the two
     * plugins both installed as "Factions".
     */
    static <T extends JavaPlugin> T in(Server s, T plugin, String name, String... authors) { s.installPlugin(plugin, name, authors); return plugin; }

    /** A fresh server where the plugins are installed before Core enables in a fresh data folder. */
    private void restart(Consumer<Server> installs) {
        // The old Core is disabled before the server object is replaced.
        server.disablePlugin(core);
        server = new Server();
        world = server.getWorlds().get(0);
        installs.accept(server);
        // ++restarts is applied before the concatenation, so the first restart loads from d1.
        core = (Core) server.loadPlugin(new File(dataFolder, "d" + ++restarts));
    }

    private Material at(int x, int z) { return world.getBlockAt(x, 65, z).getType(); }

    /** Links a chest at x, 65, z through the minion's GUI (slot 12) and a click on the chest. */
    private Inventory link(Player p, Minion m, int x, int z) {
        Block b = world.getBlockAt(x, 65, z);
        b.setType(CHEST);
        p.setPermission("minions.player.linkchest", true);
        // Unlike GuiTest there is no tick between the right click and the slot click.
        server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(p, m.getMinion().getArmorStand(), new Vector()));
        p.click(12, ClickType.LEFT);
        server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, b, BlockFace.UP));
        return ((Chest) b.getState()).getInventory();
    }

    private static int count(Inventory inv, Material type) {
        // Empty slots are null and are skipped. The amounts of every matching stack are added
        // together.
        return Stream.of(inv.getContents()).filter(i -> i != null && i.getType() == type).mapToInt(ItemStack::getAmount).sum();
    }

    /**
     * member says whether a member of the area may place a minion, and outside says whether
     * placing outside every area is allowed.
     */
    static Arguments c(String name, boolean member, boolean outside, Setup setup) { return Arguments.of(name, member, outside, setup); }

    static Stream<Arguments> protections() {
        // A region over x and z 0 to 15 at full height. Both WorldGuard cases use it and differ
        // only in the serverVersion the test sets.
        Setup wg = (s, w, a, b) -> in(s, new WorldGuardPlugin(), "WorldGuard").addRegion(w, 0, 0, 0, 15, 255, 15);
        return Stream.of(c("WorldGuard 6", true, true, wg), c("WorldGuard 7", true, true, wg),
            c("ASkyBlock", true, true, (s, w, a, b) -> { var p = in(s, new ASkyBlock(), "ASkyBlock"); p.setIslandWorld(w); return p.addIsland(new Location(w, 8, 64, 8), 16); }),
            c("AcidIsland", true, true, (s, w, a, b) -> { var p = in(s, new com.wasteofplastic.acidisland.ASkyBlock(), "AcidIsland"); p.setIslandWorld(w); return p.addIsland(w, 0, 0, 15, 15); }),
            c("Towny", true, true, (s, w, a, b) -> in(s, new Towny(), "Towny").addTown(w, 0, 0, 15, 15)),
            c("Residence", true, true, (s, w, a, b) -> in(s, new Residence(), "Residence").addResidence(w, 0, 0, 0, 15, 255, 15)),
            c("FactionsUUID", true, false, (s, w, a, b) -> { var p = in(s, new FactionsPlugin(), "Factions", "drtshock"); var f = p.addFaction("f"); f.addMember(a); f.addMember(b); p.claim(f, w.getChunkAt(0, 0)); return f; }),
            c("MassiveCore Factions", true, false, (s, w, a, b) -> { var p = in(s, new com.massivecraft.factions.Factions(), "Factions", "Cayorion"); var f = p.addFaction("f"); f.addMember(a); f.addMember(b); p.claim(f, w.getChunkAt(0, 0)); return f; }),
            c("PlotSquared", true, false, (s, w, a, b) -> in(s, new BukkitMain(), "PlotSquared").addPlot(w, 0, 0, 15, 15)),
            // Lands lets only a land's owner in, not its members.
            c("Lands", false, false, (s, w, a, b) -> in(s, new Lands(), "Lands").claim(w.getChunkAt(0, 0)).setRole(a, LandRole.OWNER).setRole(b, LandRole.MEMBER)),
            c("FabledSkyBlock", true, true, (s, w, a, b) -> in(s, new SkyBlock(), "FabledSkyBlock").addIsland(w, 0, 0, 15, 15)),
            c("GriefPrevention", true, true, (s, w, a, b) -> in(s, new GriefPrevention(), "GriefPrevention").addClaim(w, 0, 0, 15, 15, a)),
            c("IslandWorld", true, false, (s, w, a, b) -> in(s, new IslandWorld(), "IslandWorld").addIsland(w, 0, 0, 15, 15)),
            c("RedProtect", true, true, (s, w, a, b) -> in(s, new RedProtect(), "RedProtect").addRegion(w, 0, 0, 0, 15, 255, 15)),
            c("SuperiorSkyblock2", true, false, (s, w, a, b) -> in(s, new SuperiorSkyblockPlugin(), "SuperiorSkyblock2").createIsland(a, w, 0, 0, 15, 15)),
            c("BentoBox", true, false, (s, w, a, b) -> in(s, new BentoBox(), "BentoBox").getIslands().createIsland(new Location(w, 7, 64, 7), 7, a)));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("protections")
    void protectionHookLetsOwnersAndMembersPlaceAndMineAndRefusesOthers(String name, boolean member, boolean outside, Setup setup) {
        String version = ReflectionUtils.serverVersion;
        // While Core enables in the WorldGuard 7 case, serverVersion reads v1_13_R2. The finally
        // block restores the prior value even if restart throws, so later tests see the original.
        if (name.endsWith("7")) ReflectionUtils.serverVersion = "v1_13_R2";
        try {
            UUID a = id("Alex"), b = id("Bob");
            // Only setups that return an Area get the owner and member here. The Factions setups
            // add both themselves, and the island setups are given the owner directly.
            restart(s -> { if (setup.run(s, s.getWorlds().get(0), a, b) instanceof Area area) area.addOwner(a).addMember(b); });
        } finally {
            ReflectionUtils.serverVersion = version;
        }
        Player owner = join("Alex"), other = join("Carl");
        // Cobblestone beside the minions at x 2 and 8 is what the Miners have to mine.
        world.getBlockAt(2, 65, 3).setType(COBBLESTONE);
        world.getBlockAt(8, 65, 3).setType(COBBLESTONE);
        assertNotNull(place(owner, "Miner", 2, 64, 2));
        assertEquals(member, place(join("Bob"), "Miner", 5, 64, 2) != null);
        assertNull(place(other, "Miner", 8, 64, 2));
        // Ops skip the hook when placing, but their Miner still asks it before mining.
        other.setOp(true);
        assertNotNull(place(other, "Miner", 8, 64, 2));
        // After 200 ticks the owner's Miner has mined its block. The op's Miner inside the same
        // area has not, because the hook refused it.
        server.tick(200);
        assertEquals(AIR, at(2, 3));
        assertEquals(COBBLESTONE, at(8, 3));
        // Where no region, claim or island lies, the protection plugin's own answer stands.
        assertEquals(outside, place(owner, "Miner", 40, 64, 2) != null);
    }

    @Test
    void enabledHooksWhosePluginIsAbsentAreTurnedOffInHooksYml() {
        // This is the data folder from the base setup, where none of those plugins is installed.
        YamlConfiguration hooks = YamlConfiguration.loadConfiguration(new File(dataFolder, "hooks.yml"));
        // WorldGuard's and Vault's keys are left as they are.
        for (String key : hooks.getConfigurationSection("Hooks").getKeys(false))
            if (!key.equals("UseWorldGuard") && !key.equals("UseVault")) assertFalse(hooks.getBoolean("Hooks." + key), key);
    }

    @Test
    void islandDeletionKickAndLeaveRemoveThatPlayersMinionsOnTheIsland() {
        ASkyBlock asb = new ASkyBlock();
        SuperiorSkyblockPlugin ss = new SuperiorSkyblockPlugin();
        BentoBox bb = new BentoBox();
        restart(s -> { in(s, asb, "ASkyBlock").setIslandWorld(s.getWorlds().get(0)); in(s, ss, "SuperiorSkyblock2"); in(s, bb, "BentoBox"); });
        // The islands span x 0 to 15 (ASkyBlock), 32 to 47 (SuperiorSkyblock2) and a range of 7
        // around x 71 (BentoBox). Alex's minion at x 100 lies on none of them.
        var aIsland = asb.addIsland(new Location(world, 8, 64, 8), 16);
        var sIsland = ss.createIsland(id("Alex"), world, 32, 0, 47, 15);
        var bIsland = bb.getIslands().createIsland(new Location(world, 71, 64, 7), 7, id("Alex"));
        // Ops place wherever they like, so the islands can lie apart.
        Player alex = join("Alex"), bob = join("Bob"), carl = join("Carl");
        for (Player p : List.of(alex, bob, carl)) p.setOp(true);
        for (int x : new int[]{2, 34, 66, 100}) place(alex, "Miner", x, 64, 2);
        place(bob, "Miner", 69, 64, 2);
        place(carl, "Miner", 72, 64, 2);
        bb.getIslands().kickMember(bIsland, bob.getUniqueId());
        assertNull(minionAt(69, 65, 2));
        bb.getIslands().leaveIsland(bIsland, carl.getUniqueId());
        assertNull(minionAt(72, 65, 2));
        assertNotNull(minionAt(66, 65, 2));
        bb.getIslands().deleteIsland(bIsland);
        assertNull(minionAt(66, 65, 2));
        // Six stands were placed. The minions at x 69, 72 and 66 are gone, which leaves Alex's
        // stands at x 2, 34 and 100.
        assertEquals(3, world.getEntitiesByClass(ArmorStand.class).size());
        asb.deleteIsland(aIsland);
        assertNull(minionAt(2, 65, 2));
        assertNotNull(minionAt(34, 65, 2));
        ss.disbandIsland(sIsland);
        assertNull(minionAt(34, 65, 2));
        // Only Alex's minion off every island remains saved for him.
        assertEquals(List.of(new Location(world, 100, 65, 2)), core.getPlayers().getMinionLocationsFromUUID(alex.getUniqueId()));
        assertEquals(List.of(), core.getPlayers().getMinionLocationsFromUUID(bob.getUniqueId()));
    }

    static Stream<Arguments> sellers() {
        // At 2.5 per diamond, 10 diamonds pay 25.
        Consumer<Server> cmi = s -> in(s, new CMI(), "CMI").getWorthManager().setSellPrice(DIAMOND, 2.5);
        Consumer<Server> shop = s -> in(s, new ShopGuiPlugin(), "ShopGUIPlus").setSellPrice(DIAMOND, 2.5);
        Consumer<Server> ess = s -> { var e = in(s, new Essentials(), "Essentials"); e.getWorth().setPrice(e, new ItemStack(DIAMOND), 2.5); };
        Consumer<Server> cheap = s -> in(s, new CMI(), "CMI").getWorthManager().setSellPrice(DIAMOND, 1);
        // CMI prices diamonds at 1 and Essentials at 2.5. The balance still comes out at 25, which
        // shows Essentials' price is the one used.
        return Stream.of(Arguments.of("CMI", cmi), Arguments.of("ShopGUIPlus", shop), Arguments.of("CMI and Essentials: Essentials wins", cheap.andThen(ess)));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("sellers")
    void sellPluginPricesEachStackAndTheSellerIsPaidThroughVault(String name, Consumer<Server> installs) {
        Vault vault = new Vault();
        restart(installs.andThen(s -> in(s, vault, "Vault")));
        Player p = join("Alex");
        Inventory chest = link(p, place(p, "Seller", 0, 64, 0), 2, 0);
        chest.addItem(new ItemStack(DIAMOND, 10), new ItemStack(COBBLESTONE, 5));
        server.tick(140);
        assertEquals(25, vault.getEconomy().getBalance(p));
        assertEquals(0, count(chest, DIAMOND));
        // Cobblestone has no price in these setups and stays in the chest.
        assertEquals(5, count(chest, COBBLESTONE));
    }

    static Stream<Arguments> stackers() {
        // stacked is the amount on the dropped item and left is what should remain after the
        // pickup. For example, 100 minus the 64 picked up leaves 36. MaxStack's 30 are all taken,
        // the item goes away and the expected amount is 0.
        return Stream.of(Arguments.of("WildStacker", 100, 36, (Stacker) (s, i) -> { var w = in(s, new WildStackerPlugin(), "WildStacker"); w.setStackAmount(i, 100); return () -> w.getStackAmount(i); }),
            Arguments.of("UltimateStacker", 100, 36, (Stacker) (s, i) -> in(s, new UltimateStacker(), "UltimateStacker").getEntityStackManager().addStack(i, 100)::getAmount),
            Arguments.of("MaxStack", 30, 0, (Stacker) (s, i) -> { in(s, new MaxStack(), "MaxStack").setAmount(i, 30); return () -> MaxStack.getAmount(i); }),
            Arguments.of("UltimateStacker, untracked item", 100, 36, (Stacker) (s, i) -> { in(s, new UltimateStacker(), "UltimateStacker"); i.getItemStack().setAmount(100); return i.getItemStack()::getAmount; }),
            Arguments.of("no stacker", 100, 36, (Stacker) (s, i) -> { i.getItemStack().setAmount(100); return i.getItemStack()::getAmount; }));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("stackers")
    void slayerPicksUpAtMost64OfAStackAndLowersTheStackersAmount(String name, int stacked, int left, Stacker stacker) {
        // Arrays let the restart lambda store both the item dropped in the new world and the
        // stacker's supplier.
        Item[] item = new Item[1];
        IntSupplier[] amount = new IntSupplier[1];
        restart(s -> amount[0] = stacker.stack(s, item[0] = s.getWorlds().get(0).dropItem(new Location(s.getWorlds().get(0), 1.5, 65, 1.5), new ItemStack(DIAMOND))));
        Player p = join("Alex");
        Minion slayer = place(p, "Slayer", 0, 64, 0);
        Inventory chest = link(p, slayer, 3, 0);
        // The cow next to the Slayer is its target, and the test then checks that neither the
        // owner nor the Slayer's own stand is hurt.
        world.spawnEntity(new Location(world, 1.5, 65, 0.5), EntityType.COW);
        server.tick(140);
        assertEquals(Math.min(64, stacked), count(chest, DIAMOND));
        // If the whole stack was picked up the item is no longer valid, and 0 stands for its
        // amount.
        assertEquals(left, item[0].isValid() ? amount[0].getAsInt() : 0);
        // Neither the owner beside it nor its own stand is slain.
        assertEquals(20, p.getHealth());
        assertTrue(slayer.getMinion().getArmorStand().isValid());
    }

    @Test
    void headDatabaseHeadsComeFromItsApiAndItsLoadEventReloadsTheSettings() throws Exception {
        try {
            // An empty plugin named HeadDatabase is installed so Core finds that plugin present.
            restart(s -> s.installPlugin(new JavaPlugin() { }, "HeadDatabase"));
            Player p = join("Alex");
            File skins = new File(core.getDataFolder(), "skins.yml");
            YamlConfiguration c = YamlConfiguration.loadConfiguration(skins);
            c.set("Skins.Miner.UsePlayersHead", false);
            c.set("Skins.Miner.Head", "hbd-7");
            c.save(skins);
            // The flag is cleared first, so the assertion after the event shows that the event set
            // it. The finally block clears it again because the field is static and shared with
            // other tests.
            HBDLoadListener.isHBDLoaded = false;
            server.getPluginManager().callEvent(new DatabaseLoadEvent(1));
            assertTrue(HBDLoadListener.isHBDLoaded);
            // The API-only HeadDatabase jar gives no item for any id: the helmet is what it gave.
            assertEquals(AIR, place(p, "Miner", 3, 64, 0).getMinion().getArmorStand().getHelmet().getType());
        } finally {
            HBDLoadListener.isHBDLoaded = false;
        }
    }
}
