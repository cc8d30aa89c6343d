package me.jet315.minions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jet315.minions.minions.Minion;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A fresh stand-in server per test with Core enabled from plugin.yml in a temporary data folder,
 * and the few steps most tests share: a player joining, a minion item given by the console, and the
 * right click that places it.
 */
public abstract class PluginTest {

    @TempDir
    protected File dataFolder;
    protected Server server;
    protected World world;
    protected Core core;

    @BeforeEach
    void startServer() {
        server = new Server();
        world = server.getWorlds().get(0);
        core = (Core) server.loadPlugin(dataFolder);
    }

    @AfterEach
    void stopServer() {
        if (core.isEnabled()) server.disablePlugin(core);
    }

    /** A player who may own up to ten minions. */
    protected Player join(String name) {
        Player player = server.addPlayer(name);
        player.setPermission("minions.limit.10", true);
        return player;
    }

    /** The console gives one minion item of the type; it is put in the player's hand. */
    protected ItemStack give(Player player, String type) {
        server.dispatchCommand(server.getConsoleSender(), "minions give " + player.getName() + " " + type + " 1");
        ItemStack item = null;
        for (ItemStack i : player.getInventory().getContents()) if (i != null && i.getType() == Material.PLAYER_HEAD) item = i;
        player.getInventory().remove(item);
        player.getInventory().setItemInHand(item);
        return item;
    }

    /** Right-clicks the top of a stone block at x, y, z with the held item, as the server delivers it. */
    protected PlayerInteractEvent rightClickTop(Player player, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        if (block.getType() == Material.AIR) block.setType(Material.STONE);
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getInventory().getItemInHand(), block, BlockFace.UP);
        server.getPluginManager().callEvent(event);
        server.tick(5);
        return event;
    }

    /** Gives and places a minion of the type on top of x, y, z; returns it. */
    protected Minion place(Player player, String type, int x, int y, int z) {
        give(player, type);
        rightClickTop(player, x, y, z);
        return minionAt(x, y + 1, z);
    }

    protected Minion minionAt(int x, int y, int z) {
        for (Minion m : core.getMinionManager().getAllActiveMinions()) {
            Location l = m.getMinion().getArmorStand().getLocation();
            if (l.getBlockX() == x && l.getBlockY() == y && l.getBlockZ() == z) return m;
        }
        return null;
    }

    protected List<String> messages(Player player) {
        return new ArrayList<>(player.getReceivedMessages());
    }

    protected String lastMessage(Player player) {
        List<String> m = player.getReceivedMessages();
        return m.isEmpty() ? null : m.get(m.size() - 1);
    }
}
