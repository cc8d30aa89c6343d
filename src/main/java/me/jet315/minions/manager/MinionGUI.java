/*
 * What GUIManager remembers about the last minion menu built for a player: the inventory passed
 * in (may be null), the minion and its type's properties.
 */
package me.jet315.minions.manager;

import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.MinionProperties;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class MinionGUI {

    private Player player;
    private Inventory inventory;
    private Minion minion;
    private MinionProperties minionProperties;

    public MinionGUI(Player player, Inventory inventory, Minion minion, MinionProperties minionProperties){
        this.player = player;
        this.inventory = inventory;
        this.minion = minion;
        this.minionProperties = minionProperties;
    }

    public Player getPlayer() {
        return player;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Minion getMinion() {
        return minion;
    }

    public MinionProperties getMinionProperties() {
        return minionProperties;
    }
}
