/* Stand-in host runner, written for this project's tests and runner: starts a stand-in server with the plugin,
   lets the players named on the command line join and plays standard input: "NAME: text" is what that player
   types (a command when it starts with "/"), any other line is a console command; 20 ticks pass after each line
   and every new message is printed as "[to NAME] message" (colour codes stripped); at the end of input each
   player's items are printed, then the plugin is disabled. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Runner {
    private final Server server = new Server();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<Object, Integer> printed = new java.util.IdentityHashMap<>();

    public static void main(String[] args) throws IOException {
        new Runner().run(args);
    }

    private void run(String[] args) throws IOException {
        File dataFolder = new File("target/standin/plugins/Minions");
        dataFolder.mkdirs();
        JavaPlugin plugin = server.loadPlugin(dataFolder);
        for (String name : args) {
            players.put(name, server.addPlayer(name));
        }
        server.tick(20);
        printNew();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int colon = line.indexOf(": ");
            Player player = colon > 0 ? server.getPlayerExact(line.substring(0, colon)) : null;
            if (player != null) {
                server.chat(player, line.substring(colon + 2).trim());
            } else {
                server.dispatchCommand(server.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
            }
            server.tick(20);
            printNew();
        }
        for (Player player : players.values()) {
            for (org.bukkit.inventory.ItemStack item : player.getInventory().getContents()) {
                if (item != null) {
                    String name = item.hasItemMeta() ? " " + ChatColor.stripColor(item.getItemMeta().getDisplayName()) : "";
                    System.out.println("[inventory " + player.getName() + "] " + item.getAmount() + " x " + item.getType() + name);
                }
            }
        }
        server.getPluginManager().disablePlugin(plugin);
        printNew();
    }

    private void printNew() {
        for (Player player : server.getOnlinePlayers()) {
            players.putIfAbsent(player.getName(), player);
        }
        for (Player player : players.values()) {
            print(player, player.getName(), player.getReceivedMessages());
        }
        print(server.getConsoleSender(), "CONSOLE", server.getConsoleSender().getReceivedMessages());
    }

    private void print(Object receiver, String name, List<String> messages) {
        int from = printed.getOrDefault(receiver, 0);
        for (int i = from; i < messages.size(); i++) {
            System.out.println("[to " + name + "] " + ChatColor.stripColor(messages.get(i)));
        }
        printed.put(receiver, messages.size());
    }
}
