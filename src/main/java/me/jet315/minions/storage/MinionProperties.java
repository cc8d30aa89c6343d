/*
 * The config.yml settings of one minion type: the item a player holds to place it, its default
 * skin, health rules, the name shown in store messages, and the tick delays of its action and
 * animation tasks.
 */
package me.jet315.minions.storage;

import me.jet315.minions.skins.MinionSkin;
import me.jet315.minions.utils.NBTUtils;

import org.bukkit.inventory.ItemStack;

public class MinionProperties {

    private String identifier;
    private ItemStack displayItem;
    private MinionSkin defaultMinionSkin;
    private String minionNamePlaceholder;
    private boolean healthEnabled;
    private int actionsPerHealth;
    private boolean feedWithMoney;
    private long feedWithMoneyCost;
    private int delayInAction;
    private int delayInAnimation;

    public MinionProperties(String identifier, ItemStack displayItem, MinionSkin defaultMinionSkin, String minionNamePlaceholder, boolean healthEnabled,
                            int actionsPerHealth, boolean feedWithMoney, long feedWithMoneyCost, int delayInAction, int delayInAnimation) {
        this.identifier = identifier;
        this.displayItem = displayItem;
        this.defaultMinionSkin = defaultMinionSkin;
        this.minionNamePlaceholder = minionNamePlaceholder;
        this.healthEnabled = healthEnabled;
        this.actionsPerHealth = actionsPerHealth;
        this.feedWithMoney = feedWithMoney;
        this.feedWithMoneyCost = feedWithMoneyCost;
        this.delayInAction = delayInAction;
        this.delayInAnimation = delayInAnimation;
    }

    /**
     * True for a minion item of this type: its "type" tag names this identifier, in any case, as
     * the give command stores the type as typed.
     */
    public boolean isItemStack(ItemStack item) {
        if (item == null || !item.hasItemMeta())
            return false;
        String type = NBTUtils.getNBTValue(item, "type");
        return type != null && type.equalsIgnoreCase(identifier);
    }

    public String getIdentifier() {
        return identifier;
    }

    public ItemStack getDisplayItem() {
        return displayItem;
    }

    public MinionSkin getDefaultMinionSkin() {
        return defaultMinionSkin;
    }

    public String getMinionNamePlaceholder() {
        return minionNamePlaceholder;
    }

    public boolean isHealthEnabled() {
        return healthEnabled;
    }

    public int getActionsPerHealth() {
        return actionsPerHealth;
    }

    public boolean isFeedWithMoney() {
        return feedWithMoney;
    }

    public long getFeedWithMoneyCost() {
        return feedWithMoneyCost;
    }

    public int getDelayInAction() {
        return delayInAction;
    }

    public int getDelayInAnimation() {
        return delayInAnimation;
    }
}
