/*
 * Starts and stops the minions plugin and holds its managers and file-backed settings for
 * everything else to use. On enable it builds the managers and YAML wrappers, then registers the
 * minion types, the command, the Vault economy and the listeners. It then loads minions for
 * players already online and starts the minion task and Metrics last. Other classes reach each piece through
 * the static instance and its getters, so a getter returns null until onEnable has reached that
 * step. Reload rebuilds settings and skins only, and disable cancels tasks and saves player data.
 */
package me.jet315.minions;

import me.jet315.minions.commands.CommandHandler;
import me.jet315.minions.hooks.Hooks;
import me.jet315.minions.listeners.ChatListener;
import me.jet315.minions.listeners.ChestListeners;
import me.jet315.minions.listeners.ChunkListeners;
import me.jet315.minions.listeners.CraftingListener;
import me.jet315.minions.listeners.InventoryClickListener;
import me.jet315.minions.listeners.InventoryCloseListener;
import me.jet315.minions.listeners.MinionDestroyListener;
import me.jet315.minions.listeners.MinionInteractListener;
import me.jet315.minions.listeners.MinionPlaceListener;
import me.jet315.minions.listeners.PistonListener;
import me.jet315.minions.listeners.PlayerJoinListener;
import me.jet315.minions.listeners.PlayerLeaveListener;
import me.jet315.minions.loader.ExternalClassLoader;
import me.jet315.minions.manager.GUIManager;
import me.jet315.minions.manager.MinionManager;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.manager.MinionTask;
import me.jet315.minions.manager.SkinManager;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.types.CollectorMinion;
import me.jet315.minions.minions.types.FarmerMinion;
import me.jet315.minions.minions.types.FeederMinion;
import me.jet315.minions.minions.types.FisherMinion;
import me.jet315.minions.minions.types.LumberjackMinion;
import me.jet315.minions.minions.types.MinerMinion;
import me.jet315.minions.minions.types.SellerMinion;
import me.jet315.minions.minions.types.SlayerMinion;
import me.jet315.minions.storage.ConfigUpdater;
import me.jet315.minions.storage.ControlPanel;
import me.jet315.minions.storage.Messages;
import me.jet315.minions.storage.MinionSkins;
import me.jet315.minions.storage.MinionStore;
import me.jet315.minions.storage.Players;
import me.jet315.minions.storage.Properties;
import me.jet315.minions.web.Metrics;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    /**
     * Set in onEnable and never cleared, so it still points to this plugin after onDisable even
     * though most fields are then null.
     */
    private static Core instance;

    private MinionManager minionManager;
    private GUIManager guiManager;
    private SkinManager skinManager;
    private MinionTask minionTask;
    private Properties properties;
    private Players players;
    private MinionStore store;
    private MinionSkins minionSkin;
    private ControlPanel controlPanel;

    /**
     * Public and static so any class can use Vault through it. It stays null when Vault use is off
     * in hooks.yml, when Vault classes are absent, or when no economy provider is registered.
     */
    public static Economy economy = null;

    private Messages messages;
    private Hooks hooks;


    @Override
    public void onEnable() {

        long startTime = System.currentTimeMillis();
        System.out.println("[JetsMinions] Initialising Plugin.. ");
        //Instance
        instance = this;
        //Config File & Updater
        new ConfigUpdater(this);
        //Manager Classes
        skinManager = new SkinManager();
        minionManager = new MinionManager();
        guiManager = new GUIManager();
        //File Manager's
        hooks = new Hooks("hooks.yml",this);
        // Hooks, just above, must exist before setupEconomy reads it, and players must exist
        // before the online-player loop below.
        minionSkin = new MinionSkins("skins.yml",this);
        properties = new Properties("config.yml",this);
        messages = new Messages("messages.yml",this);
        controlPanel = new ControlPanel("controlpanel.yml",this);
        players = new Players("players.yml",this);
        store  = new MinionStore("store.yml",this);

        //Register System Minions
        minionManager.registerMinion(MinerMinion.class);
        // Built-in types are registered by class before the external loader runs.
        minionManager.registerMinion(SlayerMinion.class);
        minionManager.registerMinion(CollectorMinion.class);
        minionManager.registerMinion(FeederMinion.class);
        minionManager.registerMinion(LumberjackMinion.class);
        minionManager.registerMinion(FarmerMinion.class);
        minionManager.registerMinion(FisherMinion.class);
        minionManager.registerMinion(SellerMinion.class);
        //Register External Minions
        new ExternalClassLoader(this);
        //Register Command's
        getCommand("minions").setExecutor(new CommandHandler());
        //Setup Economy
        setupEconomy();
        //Register Listeners
        registerListeners();
        //Load data for already online players.
        for(Player p : Bukkit.getOnlinePlayers()){
            // Players already on the server when the plugin enables get no join event. So each one
            // is wrapped here; loading puts their minions into its list, and the total counts them.
            MinionPlayer mP = new MinionPlayer(p);
            getInstance().getPlayers().loadPlayersMinions(mP);
            mP.setTotalMinions(mP.getPlayersMinions().size());
            // Added before MinionTask is created below, so the task starts with these players
            // already known.
            getInstance().getMinionManager().getMinionPlayers().add(mP);
        }
        //Run MinionTask
        minionTask = new MinionTask();
        //Start Metrics
        new Metrics();
        System.out.println("[JetsMinions] Initialising Complete in " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");
    }

    @Override
    public void onDisable(){
        // cancelTasks stops every task this plugin scheduled, so none of them runs while
        // players.yml is saved or after the fields below are cleared.
        Bukkit.getScheduler().cancelTasks(this);
        //Save player data before shutting down, storing online players' minions as on leaving
        for(MinionPlayer minionPlayer : minionManager.getMinionPlayers()) {
            for(Minion minion : minionPlayer.getPlayersMinions())
                minion.onUnload();
            players.updateMinionsHealthAndStatsInFile(minionPlayer.getPlayer(), minionPlayer.getPlayersMinions());
        }
        players.saveFile();

        // Only some references are cleared; guiManager, players, minionSkin and controlPanel keep
        // their objects.
        minionTask = null;
        minionManager= null;
        hooks= null;
        messages= null;
        properties= null;
        skinManager= null;
        store= null;
    }

    /**
     * Rebuilds the skin and GUI managers and every YAML wrapper except players.yml. minionManager
     * and players are left alone, so placed minions and loaded player data carry over. The running
     * MinionTask and the economy field are not touched.
     */
    public void reloadConfiguration(){
        hooks= null;
        messages= null;
        properties= null;
        skinManager= null;
        minionSkin = null;
        controlPanel = null;
        store = null;

        skinManager = new SkinManager();
        guiManager = new GUIManager();

        minionSkin = new MinionSkins("skins.yml",this);
        properties = new Properties("config.yml",this);
        messages = new Messages("messages.yml",this);
        hooks = new Hooks("hooks.yml",this);
        controlPanel = new ControlPanel("controlpanel.yml",this);
        store = new MinionStore("store.yml",this);
    }


    /**
     * Each listener is a fresh instance bound to this plugin.
     */
    private void registerListeners() {
        Bukkit.getPluginManager().registerEvents(new MinionPlaceListener(), this);
        Bukkit.getPluginManager().registerEvents(new MinionInteractListener(), this);
        Bukkit.getPluginManager().registerEvents(new MinionDestroyListener(), this);
        Bukkit.getPluginManager().registerEvents(new InventoryClickListener(), this);
        Bukkit.getPluginManager().registerEvents(new InventoryCloseListener(), this);
        Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerJoinListener(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerLeaveListener(), this);
        Bukkit.getPluginManager().registerEvents(new ChunkListeners(), this);
        Bukkit.getPluginManager().registerEvents(new CraftingListener(), this);
        Bukkit.getPluginManager().registerEvents(new ChestListeners(), this);
        Bukkit.getPluginManager().registerEvents(new PistonListener(), this);
    }

    /**
     * Looks up Vault's economy provider only when hooks.yml enables Vault and returns true when a
     * provider was found. If Vault is not installed, touching the Economy class throws
     * NoClassDefFoundError, which is treated as no economy.
     */
    private boolean setupEconomy() {
        if(hooks.isUseVault()){
            try {
                RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
                if (rsp != null) {
                    economy = rsp.getProvider();
                }
                return (economy != null);
            } catch (NoClassDefFoundError fail) {
                //--- No Vault
                return false;
            }
        } else {
            economy = null;
            return false;
        }

    }

    /**
     * Cancels all of this plugin's scheduled tasks, not only the minion ones, and then builds a
     * new MinionTask.
     */
    public void resetMinionTasks(){
        Bukkit.getScheduler().cancelTasks(this);
        minionTask = null;
        minionTask = new MinionTask();
    }



    public static Core getInstance() {
        return instance;
    }

    public MinionManager getMinionManager() {
        return minionManager;
    }

    public MinionTask getMinionTask(){
        return minionTask;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public Properties getProperties(){
        return properties;
    }

    public Messages getMessages(){
        return messages;
    }

    public Hooks getHooks() {
        return hooks;
    }

    public GUIManager getGuiManager() {
        return guiManager;
    }

    public Players getPlayers() {
        return players;
    }

    public MinionStore getStore(){return store;}



}
