/*
 * Handles the reload subcommand by timing a call to Core.reloadConfiguration and reporting the
 * result to the sender.
 */
package me.jet315.minions.commands;

import me.jet315.minions.Core;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class ReloadCommand extends CommandExecutor {

    public ReloadCommand(){
        setCommand("reload");
        setLength(1);
        setBoth();
        setPermission("minions.admin.reload");
        setUsage("/Minion reload");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        long startTime = System.currentTimeMillis();
        // This message uses the prefix from the old properties. The ones after the reload read the
        // rebuilt properties.
        sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.GREEN + "Starting Reload..");
        Core.getInstance().reloadConfiguration();
        sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.RED +"These reload's are not suggested and will only reload certain data. Minion and Player data will not be reloaded.");
        sender.sendMessage(Core.getInstance().getProperties().getPluginPrefix() + ChatColor.GREEN + "Reload complete in " + String.valueOf(System.currentTimeMillis() - startTime) + "ms");
    }
}
