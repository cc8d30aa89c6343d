/*
 * Opens the store GUI for the player running the store subcommand, only when store.yml has Enabled
 * set and Vault use is on in hooks. If Vault is off it sends the Vault message instead.
 */
package me.jet315.minions.commands;

import me.jet315.minions.Core;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StoreCommand extends CommandExecutor {

    public StoreCommand(){
        setCommand("store");
        setLength(1);
        setPlayer();
        setPermission("minions.player.store");
        setUsage("/Minion store");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        Player p = (Player)sender;
        // When the store is disabled the command ends with no message at all.
        if(Core.getInstance().getStore().getConfig().getBoolean("Enabled")){
            if(Core.getInstance().getHooks().isUseVault())
                p.openInventory(Core.getInstance().getGuiManager().getStoreInventory(p, "store"));
            else
                p.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getVaultNotInstalled());
        }
    }
}
