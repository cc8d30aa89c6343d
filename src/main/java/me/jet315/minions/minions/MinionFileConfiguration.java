/*
 * Loads one minion type's upgrade YAML from the minionupgrades folder. It creates the folder and
 * file if needed, copying a bundled default when the plugin jar has one. Reads go straight to the
 * loaded configuration, except per-level settings, which are cached in memory after the first
 * lookup.
 */
package me.jet315.minions.minions;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import me.jet315.minions.Core;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * This is used to store the contents of a minion's file in the minionupgrades folder.
 */
public class MinionFileConfiguration {
    private String minion;
    private File file;
    private FileConfiguration config;
    /**
     * Maps each level to its setting string; null results are cached as well.
     */
    HashMap<Integer, String> settingsCache = new HashMap<Integer, String>();

    /**
     * @param minion The name of the minion (its file in the minionupgrades folder is loaded, or created if missing).
     */
    public MinionFileConfiguration(String minion) {
        this.minion = minion;
        // The folder must exist before the file is made, so loadFolder runs first and its result
        // decides whether anything loads.
        loadFileConfiguration(loadFolder());
    }

    public void setMaxUpgradeLevel(int maxLevel) {
        // Acts only on an empty file and saves it, so later reads of MaxLevel find a value: a max
        // level of 1 or less writes MaxLevel 1, a higher one writes each level's cost, setting and
        // message and that MaxLevel.
        if ((this.file.length() == 0) || (this.file.length() == 0 && maxLevel > 1)) {
            if (maxLevel <= 1) {
                config.set("MaxLevel", 1);
            } else {
                for (int i = 1; i <= maxLevel; i++) {
                    if (i == 1) {
                        config.set("Settings.SettingsAtLevel" + i, null);
                        continue;
                    }
                    config.set("Levels.CostToUpgradeToLevel" + i, 100);
                    config.set("Settings.SettingsAtLevel" + i, "CustomMinionSetting");
                    config.set("Messages.MessageOnUpgradeTo" + i, "&aYou have upgraded the minion to level " + i + "!");
                }
                config.set("MaxLevel", maxLevel);
            }
            try {
                config.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getStringValue(String path) {
        // Missing keys give an empty string here, and false in getBooleanValue, rather than null.
        return config.getString(path,"");
    }


    public boolean getBooleanValue(String path) {
        return config.getBoolean(path,false);
    }

    public boolean getBooleanValue(String path, boolean defaultValue) {
        return config.getBoolean(path,defaultValue);
    }

    public int getIntegerValue(String path) {
        // A missing key gives -1, which callers read as "not set".
        return config.getInt(path,-1);
    }


    public int getMaxMinionLevel() {
        return config.getInt("MaxLevel");
    }

    public int getCostForNextUpgrade(int currentLevel) {
        // Costs are keyed by the target level: at level 2 this reads Levels.CostToUpgradeToLevel3,
        // and a missing key gives 0.
        return config.getInt("Levels.CostToUpgradeToLevel" + (currentLevel + 1));
    }

    public String getUpgradeMessage(int currentLevel) {
        // Unlike the cost lookup, the key uses the given level as it is, and & colour codes are
        // turned into chat colours.
        return ChatColor.translateAlternateColorCodes('&', config.getString("Messages.MessageOnUpgradeTo" + currentLevel));
    }

    public String getSettingAtLevel(int currentLevel) {
        //Cache the settings per level
        try {
            // The first lookup for a level reads the configuration and caches the result; a level
            // with no setting, or any exception, gives an empty string.
            if (settingsCache.containsKey(currentLevel)) return settingsCache.get(currentLevel);
            String setting = config.getString("Settings.SettingsAtLevel" + currentLevel, "");
            settingsCache.put(currentLevel, setting);
            return setting;
        } catch (Exception ex) {
            return "";
        }
    }

    private void loadFileConfiguration(boolean folderExists) {
        if (folderExists == true) {
            this.file = new File(Core.getInstance().getDataFolder() + "/minionupgrades", minion + ".yml");
            if (!file.exists()) {
                try {
                    // A bundled default of the same name is copied out when present; otherwise an
                    // empty file is created, which setMaxUpgradeLevel later fills in.
                    if (Core.getInstance().getResource("minionupgrades/" + minion + ".yml") != null) {
                        Core.getInstance().saveResource("minionupgrades/" + minion + ".yml", false);
                    } else {
                        file.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            this.config = YamlConfiguration.loadConfiguration(file);
        } else {
            System.out.println("[JetsMinions] >> Error occurred while trying to load MinionSettings folder");
        }
    }



    private boolean loadFolder() {
        File folder = new File(Core.getInstance().getDataFolder() + "/minionupgrades");
        if (!folder.exists()) {
            // Returns whether mkdir succeeded; false stops the configuration from loading.
            return folder.mkdir();
        }
        return true;
    }
}
