/*
 * Runs the /minions subcommands from the console and from simulated players: give, permission and
 * usage routing, reload, and the Vault-backed store with purchase, refusal and full-inventory
 * cases. Messages are compared as whole strings beginning with the prefix P, so changing the
 * default prefix or any message text breaks these tests. The store tests install Vault and enable
 * Core again, because Core looks up the economy only on enable.
 */
package me.jet315.minions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.jet315.minions.events.MinionPickupEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.utils.NBTUtils;

import net.milkbowl.vault.Vault;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest extends PluginTest {

    /**
     * P is the default PluginPrefix with its & colour codes turned into §; STORE is the title of
     * the store inventory.
     */
    private static final String P = "§8[§eMinions§8] §7";
    private static final String STORE = "§8Minion Store";

    /** Core looks the economy up on enable, so Vault is installed and Core enabled again. */
    private Vault enableWithVault(boolean economy) {
        // Core is disabled first, so that enabling it again after Vault is installed repeats the
        // economy lookup.
        server.disablePlugin(core);
        Vault vault = (Vault) server.installPlugin(new Vault(), "Vault");
        // Unregistering Vault's services leaves Vault installed with no economy registered.
        if (!economy) server.getServicesManager().unregisterAll(vault);
        server.getPluginManager().enablePlugin(core);
        return vault;
    }

    private Player shopper(String name) {
        Player p = join(name);
        p.setPermission("minions.player.store", true);
        return p;
    }

    /**
     * The console's received messages build up over a test, so assertions compare the whole list
     * in order.
     */
    private List<String> console() {
        return server.getConsoleSender().getReceivedMessages();
    }

    private ItemStack head(Player p) {
        // Returns the first player head in the inventory, or null, which the tests read as no
        // minion given.
        for (ItemStack i : p.getInventory().getContents()) if (i != null && i.getType() == Material.PLAYER_HEAD) return i;
        return null;
    }

    @Test
    void giveByConsolePutsTaggedLevelOneMinionsInTargetsInventory() {
        Player steve = join("Steve");
        server.dispatchCommand(server.getConsoleSender(), "minions give Steve Miner 3");
        ItemStack item = head(steve);
        // Three minions arrive as one stack of three, each tagged at level 1 with zero stats and
        // health 20.
        assertEquals(3, item.getAmount());
        assertEquals("§bMiner Minion §7(Level 1)", item.getItemMeta().getDisplayName());
        assertEquals("§7Actions done: §f0", item.getItemMeta().getLore().get(1));
        assertEquals("Miner", NBTUtils.getNBTValue(item, "type"));
        assertEquals("1", NBTUtils.getNBTValue(item, "level"));
        assertEquals("0", NBTUtils.getNBTValue(item, "stats"));
        assertEquals("20", NBTUtils.getNBTValue(item, "health"));
        // oldName keeps its %PLAYERNAME% and %LEVEL% placeholders unfilled; NBTUtils lower-cases
        // the key on both write and read, so lookup by "oldName" works.
        assertEquals("§b%PLAYERNAME%'s Miner §7[Lv %LEVEL%]", NBTUtils.getNBTValue(item, "oldName"));
        assertEquals(List.of(P + "§aYou were given 3 Miner minion(s)."), messages(steve));
        assertEquals(P + "§a3x Minion's given to Steve", console().get(console().size() - 1));
    }

    @Test
    void giveRefusesOfflineTargetUnknownTypeAndBadAmounts() {
        Player steve = join("Steve");
        // Each of the four bad commands gets its own console message, in order, and Steve is given
        // nothing.
        for (String args : new String[]{"Ghost Miner 1", "Steve Wizard 1", "Steve Miner abc", "Steve Miner 0"})
            server.dispatchCommand(server.getConsoleSender(), "minions give " + args);
        assertEquals(List.of(P + "§cGhost is not online!", P + "§cWizard is not a valid minions type!",
                P + "§cabcis not a number!", P + "§c0is not a valid positive number"), console());
        assertNull(head(steve));
        assertTrue(messages(steve).isEmpty());
    }

    @Test
    void routingRefusesMissingPermissionConsoleOnPlayerCommandAndWrongWordCount() {
        Player steve = join("Steve");
        steve.chat("/minions reload");
        // A missing permission gives the error and then the usage line; after minions.admin.* is
        // granted, the /minion alias works, and its first reply is the third message because the
        // earlier two stay in the list.
        assertEquals(List.of(P + "§cYou do not have permission to do that.", P + "§c/Minion reload"), messages(steve));
        steve.setPermission("minions.admin.*", true);
        steve.chat("/minion reload");
        assertEquals(P + "§aStarting Reload..", messages(steve).get(2));

        // The console cannot open a store, and give with only two words prints the wrong-arguments
        // message and its usage.
        server.dispatchCommand(server.getConsoleSender(), "minions store");
        server.dispatchCommand(server.getConsoleSender(), "minions give Steve Miner");
        assertEquals(List.of(P + "§cOnly players can use this command.", P + "§c/Minion store",
                P + "§cWrong number of arguments. Usage:", P + "§c/Minion give <player> <type> <amount>"), console());
        assertNull(head(steve));

        List<String> usages = List.of(P + "§e/Minion give <player> <type> <amount>", P + "§e/Minion reload",
                P + "§e/Minion store", P + "§e/Minion storeother <player>");
        Player alex = join("Alex");
        // A bare /minions and an unknown subcommand each print all four usage lines.
        alex.chat("/minions");
        alex.chat("/minions fly");
        List<String> both = new ArrayList<>(usages);
        both.addAll(usages);
        assertEquals(both, messages(alex));
    }

    @Test
    void reloadRereadsSettingsButKeepsPlacedMinionsAndPlayers() throws Exception {
        Player steve = join("Steve");
        steve.setOp(true);
        Minion minion = place(steve, "Miner", 0, 64, 0);
        assertNotNull(minion);
        File config = new File(dataFolder, "config.yml");
        // Only the prefix text in config.yml changes; the reply shows the new prefix, while the
        // placed minion, found one block above its placement, and the player's minion list remain
        // the same objects.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("\"&8[&eMinions&8] &7\"", "\"&6[New] \""));
        steve.chat("/minions reload");
        assertTrue(lastMessage(steve).startsWith("§6[New] §aReload complete in "), lastMessage(steve));
        assertSame(minion, minionAt(0, 65, 0));
        assertTrue(core.getMinionManager().getMinionPlayer(steve).getPlayersMinions().contains(minion));
    }

    @Test
    void storeAndStoreOtherOpenTheStoreWithVault() {
        enableWithVault(true);
        Player steve = shopper("Steve");
        Player alex = join("Alex");
        steve.chat("/minions store");
        assertEquals(STORE, steve.getOpenInventory().getTitle());
        Inventory top = steve.getOpenInventory().getTopInventory();
        int heads = 0;
        for (ItemStack i : top.getContents()) if (i != null && i.getType() == Material.PLAYER_HEAD) heads++;
        // The store shows eight minion heads; slot 10's lore gives the player's count against a
        // limit of 10.
        assertEquals(8, heads);
        assertEquals("§7Your minions: §f0/10", top.getItem(10).getItemMeta().getLore().get(1));
        // storeother, sent from the console, opens the store for the named online player.
        server.dispatchCommand(server.getConsoleSender(), "minions storeother Alex");
        assertEquals(STORE, alex.getOpenInventory().getTitle());
    }

    @Test
    void storeWithoutVaultOrEconomyRefuses() {
        Player steve = shopper("Steve");
        Player alex = join("Alex");
        steve.chat("/minions store");
        // Without Vault both commands are refused, and the storeother refusal goes to the target
        // player, not to the console.
        server.dispatchCommand(server.getConsoleSender(), "minions storeother Alex");
        String vault = P + "§cThis needs Vault and an economy plugin.";
        assertEquals(List.of(vault), messages(steve));
        assertEquals(List.of(vault), messages(alex));
        assertNotEquals(STORE, steve.getOpenInventory().getTitle());

        // Vault without an economy: the store opens but a purchase says Vault is missing.
        enableWithVault(false);
        // With Vault but no economy the store opens, and clicking slot 10 sends the Vault message
        // and gives nothing.
        steve.chat("/minions store");
        steve.click(10, ClickType.LEFT);
        assertEquals(vault, lastMessage(steve));
        assertNull(head(steve));
    }

    @Test
    void storePurchaseWithdrawsFiresPickupAndGivesMinion() {
        Vault vault = enableWithVault(true);
        Player steve = shopper("Steve");
        // A balance of 1000 drops to 500 after the Miner purchase; the pickup event fires once,
        // and the store closes.
        vault.setBalance(steve, 1000);
        List<ItemStack> picked = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(MinionPickupEvent e) {
                picked.add(e.getItemStack());
            }
        }, core);
        steve.chat("/minions store");
        steve.click(10, ClickType.LEFT);
        assertEquals(500, vault.getEconomy().getBalance(steve));
        ItemStack item = head(steve);
        assertEquals(1, item.getAmount());
        assertEquals("Miner", NBTUtils.getNBTValue(item, "type"));
        assertEquals("1", NBTUtils.getNBTValue(item, "level"));
        assertEquals("§bMiner Minion §7(Level 1)", item.getItemMeta().getDisplayName());
        assertEquals(1, picked.size());
        assertEquals(P + "§aYou bought a §bMiner §aminion for $500.", lastMessage(steve));
        assertNotEquals(STORE, steve.getOpenInventory().getTitle());
    }

    @Test
    void storeClicksRefuseTooLittleMoneyCloseNoneAndDropWhenFull() {
        Vault vault = enableWithVault(true);
        Player steve = shopper("Steve");
        vault.setBalance(steve, 100);
        steve.chat("/minions store");
        // A balance of 100 is below the 500 price, so the balance stays the same and no head is
        // given.
        steve.click(10, ClickType.LEFT);
        assertEquals(100, vault.getEconomy().getBalance(steve));
        assertNull(head(steve));
        assertEquals(P + "§cYou need $500 to buy a §bMiner §cminion.", lastMessage(steve));

        steve.chat("/minions store");
        // Clicking the empty slot 0 is cancelled and the store stays open, while slot 22 closes
        // it.
        assertTrue(steve.click(0, ClickType.LEFT).isCancelled());
        assertEquals(STORE, steve.getOpenInventory().getTitle());
        steve.click(22, ClickType.LEFT);
        assertNotEquals(STORE, steve.getOpenInventory().getTitle());

        // With all 36 slots full, the 1000 Seller purchase from slot 4 is dropped within two
        // blocks of the player.
        for (int i = 0; i < 36; i++) steve.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
        vault.setBalance(steve, 1000);
        steve.chat("/minions store");
        steve.click(4, ClickType.LEFT);
        assertEquals(0, vault.getEconomy().getBalance(steve));
        Item dropped = null;
        for (Entity e : world.getEntities())
            if (e instanceof Item && ((Item) e).getItemStack().getType() == Material.PLAYER_HEAD) dropped = (Item) e;
        assertEquals("Seller", NBTUtils.getNBTValue(dropped.getItemStack(), "type"));
        assertTrue(dropped.getLocation().distance(steve.getLocation()) < 2);
    }
}
