/*
 * Reads config.yml: the message prefix, where and how many minions may be placed, the limit
 * permissions, how a minion is picked up, food that heals minions, blocks and items minions leave
 * alone, chest linking, and how players are keyed in players.yml. It also builds the
 * MinionProperties of every type under Minions and puts them in the MinionManager, which
 * registerMinion needs, so Core builds this after the skins and before registering the types.
 */
package me.jet315.minions.storage;

import java.util.ArrayList;
import java.util.List;

import me.jet315.minions.Core;
import me.jet315.minions.skins.MinionSkin;
import me.jet315.minions.utils.FoodItem;
import me.jet315.minions.utils.MinionPermission;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class Properties extends DataFile {

    private String pluginPrefix;
    private List<String> disabledWorlds;
    private int maxMinionsInAChunk;
    private List<MinionPermission> minionPermissions = new ArrayList<>();
    private String clickTypeToPickupMinion;
    private boolean onlyAllowMinionPickupIfFullHealth;
    private List<FoodItem> foodItems = new ArrayList<>();
    private List<Material> disabledBlocks;
    private List<Material> disabledItems;
    private int maximumChestDistanceFromMinion;
    private int chestLinkTimeout;
    private boolean useUUIDS;

    public Properties(String fileName, Core plugin) {
        super(fileName, plugin);
        pluginPrefix = colour(getConfig().getString("PluginPrefix", ""));
        disabledWorlds = getConfig().getStringList("DisabledWorlds");
        maxMinionsInAChunk = getConfig().getInt("MaxMinionsInAChunk");
        // "permission:amount", split at the last colon; malformed entries are skipped.
        for (String entry : getConfig().getStringList("MinionPermissions")) {
            int colon = entry.lastIndexOf(':');
            if (colon > 0 && entry.substring(colon + 1).trim().matches("\\d+"))
                minionPermissions.add(new MinionPermission(entry.substring(0, colon), Integer.parseInt(entry.substring(colon + 1).trim())));
        }
        clickTypeToPickupMinion = getConfig().getString("ClickTypeToPickupMinion", "SHIFT_RIGHT").toUpperCase();
        onlyAllowMinionPickupIfFullHealth = getConfig().getBoolean("OnlyAllowMinionPickupIfFullHealth");
        // "MATERIAL:healAmount".
        for (String entry : getConfig().getStringList("FoodItems")) {
            String[] split = entry.split(":");
            Material material = parseMaterial(split[0]);
            if (material != null && split.length > 1 && split[1].trim().matches("\\d+"))
                foodItems.add(new FoodItem(new ItemStack(material, 1), Integer.parseInt(split[1].trim())));
        }
        disabledBlocks = materials("MinerDisabledBlocks");
        disabledItems = materials("SlayerDisabledItems");
        maximumChestDistanceFromMinion = getConfig().getInt("ChestLink.MaximumDistanceFromMinion", -1);
        chestLinkTimeout = getConfig().getInt("ChestLink.TimeoutInSeconds", 30);
        useUUIDS = getConfig().getBoolean("UseUUIDs", true);
        loadMinionProperties(plugin);
    }

    /**
     * One MinionProperties per section under Minions, keyed by the section name, which must equal
     * the type's identifier. A type whose item or default skin cannot be found is left out, so
     * its registration is refused.
     */
    private void loadMinionProperties(Core plugin) {
        ConfigurationSection minions = getConfig().getConfigurationSection("Minions");
        if (minions == null)
            return;
        for (String identifier : minions.getKeys(false)) {
            ConfigurationSection type = minions.getConfigurationSection(identifier);
            MinionSkin skin = plugin.getSkinManager().getValidMinionSkins().get(type.getString("DefaultSkin"));
            ItemStack item = type.isConfigurationSection("Item") ? loadItem(type.getConfigurationSection("Item")) : null;
            if (skin == null || item == null) {
                System.out.println("Minions > " + identifier + " in config.yml needs an Item and a DefaultSkin from skins.yml");
                continue;
            }
            plugin.getMinionManager().getMinionProperties().put(identifier, new MinionProperties(identifier, item, skin,
                    colour(type.getString("Name", identifier)), type.getBoolean("Health.Enabled"), type.getInt("Health.ActionsPerHealth", 50),
                    type.getBoolean("Health.FeedWithMoney"), type.getInt("Health.FeedWithMoneyCost"),
                    type.getInt("DelayInAction", 100), type.getInt("DelayInAnimation", 0)));
        }
    }

    private List<Material> materials(String path) {
        List<Material> materials = new ArrayList<>();
        for (String name : getConfig().getStringList(path)) {
            Material material = parseMaterial(name);
            if (material != null)
                materials.add(material);
        }
        return materials;
    }

    public String getPluginPrefix() {
        return pluginPrefix;
    }

    public List<String> getDisabledWorlds() {
        return disabledWorlds;
    }

    /**
     * Zero or less turns the chunk limit off.
     */
    public int getMaxMinionsInAChunk() {
        return maxMinionsInAChunk;
    }

    public List<MinionPermission> getMinionPermissions() {
        return minionPermissions;
    }

    /**
     * Upper case; LEFT or RIGHT, with SHIFT when sneaking is needed, e.g. SHIFT_RIGHT.
     */
    public String getClickTypeToPickupMinion() {
        return clickTypeToPickupMinion;
    }

    public boolean isOnlyAllowMinionPickupIfFullHealth() {
        return onlyAllowMinionPickupIfFullHealth;
    }

    public List<FoodItem> getFoodItems() {
        return foodItems;
    }

    public List<Material> getDisabledBlocks() {
        return disabledBlocks;
    }

    public List<Material> getDisabledItems() {
        return disabledItems;
    }

    /**
     * In blocks; -1 turns the limit off.
     */
    public int getMaximumChestDistanceFromMinion() {
        return maximumChestDistanceFromMinion;
    }

    /**
     * Seconds a player has to click a chest after choosing to link one.
     */
    public int getChestLinkTimeout() {
        return chestLinkTimeout;
    }

    /**
     * Whether players.yml keys players by UUID (else by name); SkinLoader also only looks up
     * player-name skins when this is on.
     */
    public boolean useUUIDS() {
        return useUUIDS;
    }
}
