/*
 * Lets an admin or the console open the store GUI for a named online player, with the same
 * store.yml and Vault checks as the store command.
 */
package me.jet315.minions.commands;

import me.jet315.minions.Core;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StoreOtherCommand extends CommandExecutor {

    public StoreOtherCommand(){
        setCommand("storeother");
        setLength(2);
        setBoth();
        setPermission("minions.admin.storeother");
        setUsage("/Minion storeother <player>");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // An unknown or offline name ends the command without a message. When the Vault notice is
        // sent, it goes to the target player, not the sender.
        Player p = Bukkit.getPlayer(args[1]);
        if(p != null) {
            if (p.isOnline()) {
                if(Core.getInstance().getStore().getConfig().getBoolean("Enabled")){
                    if(Core.getInstance().getHooks().isUseVault())
                        p.openInventory(Core.getInstance().getGuiManager().getStoreInventory(p, "store"));
                    else
                        p.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + Core.getInstance().getMessages().getVaultNotInstalled());
                }
            }
        }

    }
}
