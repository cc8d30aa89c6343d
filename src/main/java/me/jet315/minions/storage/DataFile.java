/*
 * Base of every YAML file the plugin keeps in its data folder. The file is loaded once on
 * construction; when it is missing, the bundled default of the same name is written out of the jar
 * first, so a fresh install starts from the shipped settings. Changes made through getConfig stay
 * in memory until saveFile writes them back.
 */
package me.jet315.minions.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jet315.minions.Core;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class DataFile {

    private File file;
    private FileConfiguration config;

    public DataFile(String fileName, Core plugin) {
        file = new File(plugin.getDataFolder(), fileName);
        // A file with no bundled default (none is shipped for it) simply starts empty.
        if (!file.exists() && plugin.getResource(fileName) != null)
            plugin.saveResource(fileName, false);
        config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void saveFile() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates & colour codes; a null text stays null.
     */
    protected static String colour(String text) {
        return text == null ? null : ChatColor.translateAlternateColorCodes('&', text);
    }

    /**
     * Builds an item from a section with Material, and optional DisplayName and Lore (colour
     * codes translated). Returns null, after printing the reason, when the material is unknown.
     */
    protected static ItemStack loadItem(ConfigurationSection section) {
        Material material = parseMaterial(section.getString("Material"));
        if (material == null) {
            System.out.println("Minions > Unknown material: " + section.getString("Material"));
            return null;
        }
        ItemStack item = new ItemStack(material, 1);
        ItemMeta meta = item.getItemMeta();
        if (section.contains("DisplayName"))
            meta.setDisplayName(colour(section.getString("DisplayName")));
        List<String> lore = new ArrayList<>();
        for (String line : section.getStringList("Lore"))
            lore.add(colour(line));
        if (!lore.isEmpty())
            meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Case-insensitive material lookup; null for an empty or unknown name.
     */
    protected static Material parseMaterial(String name) {
        return name == null ? null : Material.matchMaterial(name.trim());
    }
}
