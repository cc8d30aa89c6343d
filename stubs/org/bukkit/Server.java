/* Stand-in for the Bukkit API, written for this project's tests and runner: the server, a plain class with
   a test harness (SI members: worlds, players joining and leaving, plugin loading, ticks, chat). */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, OfflinePlayer> known = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final Logger logger = Logger.getLogger("Minecraft");
    private ItemFactory itemFactory;
    private File pluginsFolder = new File("target/standin/plugins");
    private long currentTick;
    /** The thread that built the server drives its ticks: the server thread. */
    private final Thread primaryThread = Thread.currentThread();

    /** SI: a fresh server with one world named "world"; every HandlerList is cleared and Bukkit points here. */
    public Server() {
        HandlerList.unregisterAll();
        Bukkit.setServer(this);
        addWorld("world");
    }

    // ---- SI harness ----

    public World addWorld(String name) {
        return worlds.computeIfAbsent(name, n -> new World(this, n));
    }

    public Player addPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        World world = worlds.values().iterator().next();
        Player player = new Player(name, id, new Location(world, 0.5, 65, 0.5));
        online.put(id, player);
        known.put(id, player);
        world.addEntity(player);
        // Only PlayerJoinEvent fires, while a Bukkit login fires AsyncPlayerPreLoginEvent and
        // PlayerLoginEvent before it, so listeners of those never run.
        pluginManager.callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game"));
        return player;
    }

    public void removePlayer(Player player) {
        // as CraftBukkit: the open view closes (InventoryCloseEvent), then PlayerQuitEvent, then the player is gone
        if (online.get(player.getUniqueId()) != player) {
            return;
        }
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game"));
        online.remove(player.getUniqueId());
        if (player.getWorld() != null) {
            player.getWorld().removeEntity(player);
        }
    }

    /** Reads plugin.yml from the classpath, creates its main class, registers its commands and enables it. */
    public JavaPlugin loadPlugin(File dataFolder) {
        PluginDescriptionFile description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("plugin.yml is not on the classpath");
            }
            description = new PluginDescriptionFile(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JavaPlugin plugin;
        try {
            plugin = Class.forName(description.getMain()).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + description.getMain(), e);
        }
        if (dataFolder.getParentFile() != null) {
            pluginsFolder = dataFolder.getParentFile();
        }
        return enable(plugin, description, dataFolder);
    }

    /** Installs another plugin's stand-in under the given name and authors, enabled. */
    public JavaPlugin installPlugin(JavaPlugin plugin, String name, String... authors) {
        Map<String, Object> yaml = new LinkedHashMap<>();
        yaml.put("name", name);
        yaml.put("version", "1.0");
        yaml.put("main", plugin.getClass().getName());
        yaml.put("authors", Arrays.asList(authors));
        return enable(plugin, new PluginDescriptionFile(yaml), new File(pluginsFolder, name));
    }

    private JavaPlugin enable(JavaPlugin plugin, PluginDescriptionFile description, File dataFolder) {
        plugin.init(this, description, dataFolder);
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> props = entry.getValue() == null ? Collections.emptyMap() : entry.getValue();
            Object aliases = props.get("aliases");
            if (aliases instanceof List) {
                List<String> list = new ArrayList<>();
                for (Object o : (List<?>) aliases) {
                    list.add(String.valueOf(o));
                }
                command.setAliases(list);
            } else if (aliases != null) {
                command.setAliases(Collections.singletonList(aliases.toString()));
            }
            if (props.get("description") != null) command.setDescription(props.get("description").toString());
            if (props.get("usage") != null) command.setUsage(props.get("usage").toString());
            if (props.get("permission") != null) command.setPermission(props.get("permission").toString());
            if (props.get("permission-message") != null) command.setPermissionMessage(props.get("permission-message").toString());
            String prefix = description.getName().toLowerCase(Locale.ROOT) + ":";
            // A disabled plugin's commands give way, as on a restarted server.
            commands.values().removeIf(c -> !c.getPlugin().isEnabled());
            commands.putIfAbsent(command.getName().toLowerCase(Locale.ROOT), command);
            commands.put(prefix + command.getName().toLowerCase(Locale.ROOT), command);
            for (String alias : command.getAliases()) {
                commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
                commands.put(prefix + alias.toLowerCase(Locale.ROOT), command);
            }
        }
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public void disablePlugin(Plugin plugin) {
        pluginManager.disablePlugin(plugin);
    }

    /** One server tick: due scheduler tasks first, then every entity in a loaded chunk. */
    public void tick() {
        currentTick++;
        scheduler.mainThreadHeartbeat(currentTick);
        for (World world : new ArrayList<>(worlds.values())) {
            world.tickEntities();
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    public long getCurrentTick() {
        return currentTick;
    }

    /** What a player typing a line does: "/..." runs a command, anything else is chat. */
    public void chat(Player player, String message) {
        // A "/" line goes straight to dispatchCommand without the PlayerCommandPreprocessEvent
        // that Bukkit fires first for a command a player types, so listeners of that event never
        // see it here.
        if (message.startsWith("/")) {
            dispatchCommand(player, message.substring(1));
            return;
        }
        Set<Player> recipients = new HashSet<>(online.values());
        // The chat event fires synchronously on the calling thread with its async flag false,
        // whereas Bukkit fires it off the server thread with the flag true for chat a player
        // types.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, player, message, recipients);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String line = String.format(event.getFormat(), player.getName(), event.getMessage());
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(line);
        }
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    // ---- real Server members ----

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        String label = parts[0].toLowerCase(Locale.ROOT);
        Command command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public int broadcastMessage(String message) {
        // Every online player and the console get the message with no permission check, where
        // Bukkit sends only to holders of bukkit.broadcast.user; the count returned leaves out the
        // console.
        for (Player player : online.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
        return online.size();
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // A snapshot copied at the call that does not follow later joins and quits, unlike
        // Bukkit's live read-only view.
        return Collections.unmodifiableList(new ArrayList<>(online.values()));
    }

    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    public Player getPlayerExact(String name) {
        for (Player player : online.values()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) {
            return found;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        int delta = Integer.MAX_VALUE;
        for (Player player : online.values()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(lower) && player.getName().length() - lower.length() < delta) {
                found = player;
                delta = player.getName().length() - lower.length();
            }
        }
        return found;
    }

    @Deprecated
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayerExact(name);
        if (player != null) {
            return player;
        }
        for (OfflinePlayer offline : known.values()) {
            if (name.equalsIgnoreCase(offline.getName())) {
                return offline;
            }
        }
        // The UUID is derived from the name as in offline mode, whereas Bukkit with online mode on
        // resolves the name through its profile lookup.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return known.computeIfAbsent(id, k -> new KnownPlayer(name, k));
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return known.computeIfAbsent(id, k -> new KnownPlayer(null, k));
    }

    public World getWorld(String name) {
        // Case-sensitive, unlike Bukkit, which ignores case in world names: "World" does not find
        // "world" here.
        return worlds.get(name);
    }

    public World getWorld(UUID id) {
        for (World world : worlds.values()) {
            if (world.getUID().equals(id)) {
                return world;
            }
        }
        return null;
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ItemFactory getItemFactory() {
        if (itemFactory == null) {
            itemFactory = new ItemFactory();
        }
        return itemFactory;
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    public String getName() { return "StandIn"; }
    public String getVersion() { return "git-StandIn (MC: 1.20.4)"; }
    public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
    /**
     * The address, port, shutdown message and online mode below are fixed, where Bukkit reads them
     * from the server's configuration.
     */
    public String getIp() { return ""; }
    public int getPort() { return 25565; }
    public String getShutdownMessage() { return "Server closed"; }
    public boolean getOnlineMode() { return true; }

    /** A player known by name or UUID who is not (or no longer) a Player object of this server. */
    private final class KnownPlayer implements OfflinePlayer {
        private final String name;
        private final UUID id;
        private boolean op;

        KnownPlayer(String name, UUID id) {
            this.name = name;
            this.id = id;
        }

        public String getName() { return name; }
        public UUID getUniqueId() { return id; }
        public boolean isOnline() { return online.containsKey(id); }
        public Player getPlayer() { return online.get(id); }
        /**
         * Op status lives only on this object, with no shared operator list as Bukkit keeps; once
         * addPlayer puts a Player under the same UUID in known, lookups no longer return this
         * object or its flag.
         */
        public boolean isOp() { return op; }
        public void setOp(boolean value) { op = value; }
    }
}
