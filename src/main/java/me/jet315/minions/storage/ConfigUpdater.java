/*
 * Runs first on enable. config.yml, messages.yml and hooks.yml already in the data folder get every
 * setting the bundled default has and they lack, so settings added by an update reach old
 * installs; values the file has are kept. Files that list things (skins, GUIs, store) are left
 * alone, so entries a server removed do not come back.
 */
package me.jet315.minions.storage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import me.jet315.minions.Core;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigUpdater {

    public ConfigUpdater(Core plugin) {
        for (String fileName : new String[]{"config.yml", "messages.yml", "hooks.yml"}) {
            File file = new File(plugin.getDataFolder(), fileName);
            InputStream resource = plugin.getResource(fileName);
            // A missing file is written whole from the default when it is first loaded.
            if (!file.exists() || resource == null)
                continue;
            YamlConfiguration defaults = YamlConfiguration.loadConfiguration(new InputStreamReader(resource, StandardCharsets.UTF_8));
            YamlConfiguration config = new YamlConfiguration();
            try {
                config.load(file);
            } catch (IOException | InvalidConfigurationException e) {
                // A file that can't be read is left as the server owner wrote it.
                System.out.println("Minions > Could not read " + fileName + ", not updating it: " + e.getMessage());
                continue;
            }
            boolean changed = false;
            for (String key : defaults.getKeys(true)) {
                if (!defaults.isConfigurationSection(key) && !config.contains(key)) {
                    config.set(key, defaults.get(key));
                    changed = true;
                }
            }
            if (!changed)
                continue;
            try {
                config.save(file);
                System.out.println("Minions > Added new settings to " + fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
