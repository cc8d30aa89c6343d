/*
 * Drives a minion's control-panel GUI end to end on a mock server. A player joins and places a
 * minion, and the helpers fire the interact event at its armor stand, click slots of whatever
 * inventory is open and tick the server. The tests then check the open inventory, the minion's
 * state, chat messages, Vault balances and the entry written to players.yml. The helpers share the
 * steve field, which minion() sets, plus the inherited server, core and dataFolder. Because
 * stored() disables Core, it has to be the last step of any test that uses it.
 */
package me.jet315.minions;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.jet315.minions.events.MinionLevelUpEvent;
import me.jet315.minions.minions.Minion;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import net.milkbowl.vault.Vault;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class GuiTest extends PluginTest {

    /**
     * told() puts P in front of every expected message, so NO_PERM is also checked as P followed
     * by that text.
     */
    private static final String P = "§8[§eMinions§8] §7", NO_PERM = "§cYou do not have permission to do that.";
    /**
     * Set by minion(). Tests that place a second minion with place() reuse this same owner.
     */
    private Player steve;

    /** Steve joins and places a minion of the type on top of 0, 64, 0. */
    private Minion minion(String type) {
        steve = join("Steve");
        return place(steve, type, 0, 64, 0);
    }

    /** Core looks the economy up on enable: Vault is installed and Core enabled again. */
    private Vault restartWithVault() {
        server.disablePlugin(core);
        Vault vault = (Vault) server.installPlugin(new Vault(), "Vault");
        // enablePlugin is called on the same Core object, so the inherited core field still points
        // at the running plugin after the restart.
        server.getPluginManager().enablePlugin(core);
        return vault;
    }

    private void rightClick(Player p, Minion m) {
        // The event is called directly on the plugin manager. The tick then runs anything the
        // handler scheduled, so the GUI is open before the caller asserts or clicks.
        server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(p, m.getMinion().getArmorStand(), new Vector(0, 0.5, 0)));
        server.tick();
    }

    /** Opens the minion's GUI and clicks a slot of it. */
    private void click(Player p, Minion m, int slot) {
        rightClick(p, m);
        // The click goes to whatever inventory the right click left open. Clicking therefore only
        // reaches the minion's GUI when the player was allowed to open it.
        p.click(slot, ClickType.LEFT);
        server.tick();
    }

    /**
     * lastMessage compares only the newest message, so an earlier message from the same step is
     * not checked.
     */
    private void told(Player p, String message) { assertEquals(P + message, lastMessage(p)); }

    private String title(Player p) { return p.getOpenInventory().getTitle(); }

    private ItemStack item(Player p, int slot) { return p.getOpenInventory().getTopInventory().getItem(slot); }

    private void clickBlock(Player p, Block block) {
        // The item is null, which makes this an empty-handed right click on the block's top face.
        // This is the click that completes a pending chest link.
        server.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, block, BlockFace.UP));
    }

    private Block chest(World w, int x, int z) {
        Block b = w.getBlockAt(x, 65, z);
        b.setType(Material.CHEST);
        return b;
    }

    /** The owner's first minion entry in players.yml, as the plugin saves it on disable. */
    private String[] stored(Player p) {
        server.disablePlugin(core);
        // Reads the first entry of the owner's list and splits it on commas. The tests read fields
        // by position: 7 to 10 hold the chest's world, x, y and z, 12 holds the level and 13 holds
        // the Base64 of the exp field.
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "players.yml")).getStringList("Players." + p.getUniqueId()).get(0).split(",");
    }

    private void edit(String file, String path, Object value) throws Exception {
        File f = new File(dataFolder, file);
        YamlConfiguration c = YamlConfiguration.loadConfiguration(f);
        c.set(path, value);
        c.save(f);
        // Reloading right after the save makes the next click see the edited value without
        // restarting Core.
        core.reloadConfiguration();
    }

    @Test
    void rightClickOpensTheOwnersGuiWithPlaceholdersFilledAndClosingDropsItsEntry() {
        Minion m = minion("Slayer");
        Player alex = join("Alex");
        // The 7 exp appears as the lore of the stored-exp item in slot 15.
        m.setExp(7);
        rightClick(steve, m);
        assertEquals("§8Slayer Minion", title(steve));
        assertEquals("§eSlayer Minion", item(steve, 4).getItemMeta().getDisplayName());
        // Shows the level 1 defaults after the placeholders are filled: health 20 and mining
        // setting 3x2x3.
        assertEquals(List.of("§7Level: §f1", "§7Health: §f20", "§7Actions done: §f0", "§7Setting: §f3x2x3"), item(steve, 4).getItemMeta().getLore());
        assertEquals(List.of("§7Cost: §f$1000", "§7Now: §f3x2x3", "§7Next: §f4x3x4"), item(steve, 16).getItemMeta().getLore());
        assertEquals(List.of("§7Stored: §f7"), item(steve, 15).getItemMeta().getLore());
        // The GUI manager maps each viewer to the minion whose GUI that viewer has open. The check
        // after closeInventory shows the entry is dropped again.
        assertSame(m, core.getGuiManager().getPreviousInventorySetting().get(steve).getMinion());
        steve.closeInventory();
        assertFalse(core.getGuiManager().getPreviousInventorySetting().containsKey(steve));
        // Others only with an admin permission; at max level the levelup item is left out.
        rightClick(alex, m);
        // "Crafting" is the title of a player's own inventory view, so no GUI opened for a
        // non-owner who lacks the permission.
        assertEquals("Crafting", title(alex));
        alex.setPermission("minions.admin.viewminion", true);
        // Level 4 is the highest level, so slot 16 holds a filler pane instead of the levelup
        // item.
        m.setLevel(4);
        rightClick(alex, m);
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, item(alex, 16).getType());
    }

    @Test
    void rotateButtonsRespawnTheStandFacingTheNewWayWithItsNameAndEquipment() {
        Minion m = minion("Miner");
        ArmorStand old = m.getMinion().getArmorStand();
        String[] dirs = {"North", "East", "South", "West"};
        for (int i = 0; i < 4; i++) {
            // Slots 18 to 21 face the minion North, East, South and West. The expected yaws 180,
            // -90, 0 and 90 are Minecraft's yaws for those directions.
            click(steve, m, 18 + i);
            assertEquals(new float[]{180, -90, 0, 90}[i], m.getMinion().getArmorStand().getLocation().getYaw());
            told(steve, "§aYour minion now faces " + dirs[i] + ".");
        }
        ArmorStand now = m.getMinion().getArmorStand();
        // Rotating kills the old stand and spawns a new one, so getArmorStand() returns a
        // different entity. The new stand keeps the old one's name, armour and held item.
        assertTrue(old.isDead() && !now.isDead());
        assertEquals(old.getCustomName(), now.getCustomName());
        assertEquals(old.getChestplate(), now.getChestplate());
        assertEquals(old.getItemInHand(), now.getItemInHand());

        Minion s = place(steve, "Slayer", 5, 64, 0);
        // In the Slayer's GUI, slot 10 is a rotate button that turns the minion west, and its
        // message writes the direction in capitals.
        click(steve, s, 10);
        assertEquals(90f, s.getMinion().getArmorStand().getLocation().getYaw());
        told(steve, "§aYour minion now faces WEST.");
    }

    /** Opens the Skins GUI from the minion's GUI and clicks a slot. */
    private void skin(Player p, Minion m, int slot) {
        // Slot 11 of the minion GUI opens the Skins GUI, which receives the second click.
        click(p, m, 11);
        p.click(slot, ClickType.LEFT);
    }

    @Test
    void skinsGuiAppliesPermittedSkinsRestoresTheDefaultAndGoesBack() {
        Minion m = minion("Miner");
        ArmorStand stand = m.getMinion().getArmorStand();
        // Slot 20 is the Golden skin. Without minions.skins.Golden it is refused, and the default
        // leather chestplate stays on.
        skin(steve, m, 20);
        told(steve, "§cYou do not have the Golden skin.");
        assertEquals(Material.LEATHER_CHESTPLATE, stand.getChestplate().getType());
        steve.setPermission("minions.skins.Golden", true);
        skin(steve, m, 20);
        assertEquals(Material.GOLDEN_HELMET, stand.getHelmet().getType());
        assertEquals(Material.GOLDEN_CHESTPLATE, stand.getChestplate().getType());
        // Slot 31 restores the default skin: a player head and the leather armour.
        skin(steve, m, 31);
        assertEquals(Material.PLAYER_HEAD, stand.getHelmet().getType());
        assertEquals(Material.LEATHER_BOOTS, stand.getBoots().getType());
        // The wildcard grants every skin, so slot 21 (diamond) applies without its own permission.
        steve.setPermission("minions.skins.*", true);
        skin(steve, m, 21);
        assertEquals(Material.DIAMOND_HELMET, stand.getHelmet().getType());
        click(steve, m, 11);
        assertEquals("§8Minion Skins", title(steve));
        // Slot 30 of the Skins GUI goes back to the minion's own GUI.
        steve.click(30, ClickType.LEFT);
        assertEquals("§8Miner Minion", title(steve));
    }

    @Test
    void attachChestLinksTheNextChestClickedSavesItAndUnlinksOnTheNextClick() {
        Minion m = minion("Miner");
        steve.setPermission("minions.player.linkchest", true);
        Block chest = chest(world, 3, 0);
        // Slot 12 starts a link, and the next chest right-clicked becomes the minion's chest.
        // Clicking slot 12 again while a chest is linked unlinks it instead.
        click(steve, m, 12);
        told(steve, "§eClick the chest your minion should use.");
        clickBlock(steve, chest);
        told(steve, "§aChest linked to your minion.");
        assertEquals(chest, m.getMinion().getAttachedChest().getBlock());
        click(steve, m, 12);
        told(steve, "§eYour minion's chest was unlinked.");
        assertNull(m.getMinion().getAttachedChest());
        click(steve, m, 12);
        clickBlock(steve, chest);
        String[] saved = stored(steve);
        // The relinked chest at 3, 65, 0 is saved into fields 7 to 10 of the entry.
        assertEquals(List.of("world", "3", "65", "0"), List.of(saved[7], saved[8], saved[9], saved[10]));
    }

    @Test
    void chestLinkRulesTimeoutPermissionProtectionWorldRangeAndBreaking() throws Exception {
        // GriefPrevention is installed before the minion is placed. Its claim check only takes
        // part after the hooks.yml edit further down turns the hook on.
        GriefPrevention gp = (GriefPrevention) server.installPlugin(new GriefPrevention(), "GriefPrevention");
        Minion m = minion("Miner");
        click(steve, m, 12);
        told(steve, NO_PERM);
        steve.setPermission("minions.player.*", true);
        click(steve, m, 12);
        // 600 ticks are 30 seconds at 20 ticks a second. Within that time the pending link expires
        // and the player is told so.
        server.tick(600);
        told(steve, "§cYou did not click a chest in time, so none was linked.");

        edit("hooks.yml", "Hooks.UseGriefPrevention", true);
        click(steve, m, 12);
        // The claim covers x 9 to 11 and z -1 to 1 and belongs to a random player, so Steve is
        // refused the chest at 10, 0 inside it.
        gp.addClaim(world, 9, -1, 11, 1, UUID.randomUUID());
        clickBlock(steve, chest(world, 10, 0));
        told(steve, NO_PERM);
        // A chest in another world has no measurable distance, so the message shows UNKNOWN
        // instead of a number.
        clickBlock(steve, chest(server.addWorld("nether"), 1, 0));
        told(steve, "§cThat chest is UNKNOWN blocks away; it must be closer than 15.");
        Block far = chest(world, 20, 0);
        clickBlock(steve, far);
        told(steve, "§cThat chest is 19 blocks away; it must be closer than 15.");
        assertNull(m.getMinion().getAttachedChest());
        // With the maximum distance set to -1, the chest that was too far away now links.
        edit("config.yml", "ChestLink.MaximumDistanceFromMinion", -1);
        clickBlock(steve, far);
        assertEquals(far, m.getMinion().getAttachedChest().getBlock());

        Minion other = place(steve, "Slayer", 20, 64, 2);
        click(steve, other, 12);
        // Both minions are now linked to the same chest. Breaking it unlinks both, and each unlink
        // sends its own message, which is why the count is 2.
        clickBlock(steve, far);
        server.getPluginManager().callEvent(new BlockBreakEvent(far, steve));
        assertNull(m.getMinion().getAttachedChest());
        assertNull(other.getMinion().getAttachedChest());
        assertEquals(2, messages(steve).stream().filter((P + "§cYou broke a chest a minion was linked to.")::equals).count());
    }

    @Test
    void renameTakesTheNextChatMessageUnbroadcastAsTheName() {
        Minion m = minion("Miner");
        Player alex = join("Alex");
        // Slot 13 starts a rename and needs minions.player.rename.
        click(steve, m, 13);
        told(steve, NO_PERM);
        steve.setPermission("minions.player.rename", true);
        click(steve, m, 13);
        told(steve, "§eType the minion's new name in chat.");
        // The next chat line becomes the name. & colour codes are translated and %PLAYERNAME% and
        // %LEVEL% are filled in, and the message is kept from other players. Only that one line is
        // taken, so the following chat is broadcast as usual.
        steve.chat("&c%PLAYERNAME%'s Bob %LEVEL%");
        server.tick();
        assertEquals("§cSteve's Bob 1", m.getMinion().getArmorStand().getCustomName());
        assertTrue(alex.getReceivedMessages().isEmpty());
        steve.chat("hello");
        assertEquals("<Steve> hello", lastMessage(alex));
    }

    @Test
    void healIsFreeAndPayhealChargesThroughVaultBelowMaxHealth() throws Exception {
        Vault vault = restartWithVault();
        // Adds a free item with the heal action at slot 15 of the Miner GUI. Slot 14 is the paid
        // heal.
        edit("controlpanel.yml", "GUIs.Miner.Items.free", Map.of("Slot", 15, "Material", "BREAD", "Action", "heal"));
        Minion m = minion("Miner");
        m.setHealth(3);
        click(steve, m, 15);
        assertEquals(20, m.getHealth());
        told(steve, "§aYour minion was healed by 20.");
        click(steve, m, 14);
        told(steve, "§eYour minion already has full health.");
        m.setHealth(4);
        // 99 is below the $100 price of a paid heal. With 150 the heal goes through and 150 - 100
        // = 50 is left.
        vault.setBalance(steve, 99);
        click(steve, m, 14);
        told(steve, "§cYou need $100 to heal your minion.");
        vault.setBalance(steve, 150);
        click(steve, m, 14);
        assertEquals(20, m.getHealth());
        assertEquals(50, vault.getEconomy().getBalance(steve));
    }

    @Test
    void feedingAFoodItemHealsByItsAmountUpToTwentyUsingOneItem() {
        Minion m = minion("Miner");
        m.setHealth(12);
        steve.getInventory().setItemInHand(new ItemStack(Material.BREAD, 2));
        rightClick(steve, m);
        // Bread heals 5, so health goes from 12 to 17, and only one of the two loaves is used.
        assertEquals(17, m.getHealth());
        assertEquals(1, steve.getInventory().getItemInHand().getAmount());
        told(steve, "§aYour minion was healed by 5.");
        steve.getInventory().setItemInHand(new ItemStack(Material.COOKED_BEEF, 1));
        rightClick(steve, m);
        // Cooked beef from 17 is capped at 20, and the last item is used up, leaving air in the
        // hand.
        assertEquals(20, m.getHealth());
        assertEquals(Material.AIR, steve.getInventory().getItemInHand().getType());
        steve.getInventory().setItemInHand(new ItemStack(Material.BREAD, 1));
        rightClick(steve, m);
        told(steve, "§eYour minion already has full health.");
        // At full health nothing is eaten and the item stays in the hand.
        assertEquals(1, steve.getInventory().getItemInHand().getAmount());
    }

    @Test
    void expGivesTheStoredExpOnceAndSaves() {
        Minion m = minion("Slayer");
        m.setExp(30);
        // Saves the 30 exp first, so the stored entry checked at the end shows the collection was
        // written back.
        core.getPlayers().updateChestOrLevelToFile(steve, m);
        click(steve, m, 15);
        assertEquals(30, steve.getTotalExperience());
        told(steve, "§aYou collected 30 experience from your minion.");
        click(steve, m, 15);
        told(steve, "§eYour minion has no experience to collect.");
        // After the collection, field 13 decodes to EXP:0.
        assertEquals("EXP:0", new String(Base64.getDecoder().decode(stored(steve)[13])));
    }

    @Test
    void levelupChargesTheNextLevelRaisesItAppliesItsSettingAndSaves() {
        Vault vault = restartWithVault();
        Minion m = minion("Miner");
        m.setLevel(3);
        vault.setBalance(steve, 6000);
        click(steve, m, 16);
        assertEquals(4, m.getLevel());
        // Going from level 3 to level 4 costs 5000, so 6000 - 5000 = 1000 is left. The new level
        // is saved in field 12.
        assertEquals(1000, vault.getEconomy().getBalance(steve));
        told(steve, "§aYour Miner now mines 4 blocks with Silk Touch.");
        assertTrue(m.getMinion().getArmorStand().getItemInHand().getItemMeta().hasEnchant(Enchantment.SILK_TOUCH));
        assertEquals("4", stored(steve)[12]);
    }

    @Test
    void levelupRefusedWithoutMoneyWhenVetoedOrAtMaxLevel() {
        Vault vault = restartWithVault();
        Minion m = minion("Miner");
        Player alex = join("Alex");
        alex.setPermission("minions.admin.*", true);
        vault.setBalance(steve, 999);
        click(steve, m, 16);
        // 999 is below the $1000 cost of going from level 1 to level 2.
        told(steve, "§cYou need $1000 to upgrade your minion.");
        vault.setBalance(steve, 1000);
        Listener veto = new Listener() {
            @EventHandler
            void on(MinionLevelUpEvent e) { e.setCancelled(true); }
        };
        server.getPluginManager().registerEvents(veto, core);
        click(steve, m, 16);
        // A cancelled MinionLevelUpEvent leaves both the level and the balance unchanged.
        assertEquals(1, m.getLevel());
        assertEquals(1000, vault.getEconomy().getBalance(steve));
        HandlerList.unregisterAll(veto);
        // Two viewers of a level 3 minion: after one upgrades it, the other's click finds max level.
        m.setLevel(3);
        vault.setBalance(steve, 5000);
        rightClick(alex, m);
        click(steve, m, 16);
        // Alex clicks in the GUI he opened while the minion was at level 3, after Steve has
        // already raised it to the maximum.
        alex.click(16, ClickType.LEFT);
        told(alex, "§eYour minion is already at its highest level.");
        assertEquals(4, m.getLevel());
    }
}
