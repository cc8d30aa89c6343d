/*
 * Reads skins.yml and fills the SkinManager with one MinionSkin per entry under Skins. Body, Legs
 * and Boots are material names; Head is a material name too, or else a head for SkinLoader: a
 * texture value, a player name or hbd-<id> for HeadDatabase. Core builds this before config.yml,
 * whose minion types name their default skin from here.
 */
package me.jet315.minions.storage;

import me.jet315.minions.Core;
import me.jet315.minions.skins.MinionSkin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class MinionSkins extends DataFile {

    public MinionSkins(String fileName, Core plugin) {
        super(fileName, plugin);
        ConfigurationSection skins = getConfig().getConfigurationSection("Skins");
        if (skins == null)
            return;
        for (String name : skins.getKeys(false)) {
            ConfigurationSection skin = skins.getConfigurationSection(name);
            String head = skin.getString("Head");
            ItemStack headItem = slotItem(head);
            // A head that names no material goes to SkinLoader when first worn.
            MinionSkin minionSkin = new MinionSkin(colour(skin.getString("DisplayName", name)), skin.getBoolean("UsePlayersHead"),
                    headItem, headItem == null ? head : null, slotItem(skin.getString("Body")), slotItem(skin.getString("Legs")), slotItem(skin.getString("Boots")));
            plugin.getSkinManager().getValidMinionSkins().put(name, minionSkin);
        }
    }

    /**
     * The item for a material name, or null for none / an unknown name.
     */
    private static ItemStack slotItem(String materialName) {
        Material material = parseMaterial(materialName);
        return material == null ? null : new ItemStack(material, 1);
    }
}
