/*
 * Executor of /minions. It routes "/minions <sub> ..." to the subcommand whose word matches,
 * after checking permission, sender kind and word count; a failed check sends the matching
 * message followed by the usage. No subcommand, or an unknown one, lists every usage.
 */
package me.jet315.minions.commands;

import java.util.ArrayList;

import me.jet315.minions.Core;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler implements org.bukkit.command.CommandExecutor {

    private ArrayList<CommandExecutor> commands = new ArrayList<>();

    public CommandHandler(){
        commands.add(new GiveCommand());
        commands.add(new ReloadCommand());
        commands.add(new StoreCommand());
        commands.add(new StoreOtherCommand());
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = Core.getInstance().getProperties().getPluginPrefix();
        if(args.length > 0){
            for(CommandExecutor command : commands){
                if(!command.getCommand().equalsIgnoreCase(args[0])) continue;
                if(!hasPermission(sender, command.getPermission())){
                    sender.sendMessage(prefix + Core.getInstance().getMessages().getNoPermission());
                }else if(command.isPlayerOnly() && !(sender instanceof Player)){
                    sender.sendMessage(prefix + Core.getInstance().getMessages().getPlayerOnlyCommand());
                }else if(args.length != command.getLength()){
                    sender.sendMessage(prefix + Core.getInstance().getMessages().getIncorrectUsage());
                }else{
                    command.execute(sender, args);
                    return true;
                }
                sender.sendMessage(prefix + ChatColor.RED + command.getUsage());
                return true;
            }
        }
        // No or an unknown subcommand: list every usage.
        for(CommandExecutor command : commands){
            sender.sendMessage(prefix + ChatColor.YELLOW + command.getUsage());
        }
        return true;
    }

    /**
     * The command's own permission or the wildcard of its group, e.g. minions.admin.* for
     * minions.admin.reload, as the listeners check it.
     */
    private boolean hasPermission(CommandSender sender, String permission){
        if(permission == null || sender.hasPermission(permission)) return true;
        int dot = permission.lastIndexOf('.');
        return dot > 0 && sender.hasPermission(permission.substring(0, dot) + ".*");
    }
}
