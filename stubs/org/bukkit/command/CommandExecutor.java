/* Stand-in for the Bukkit API, written for this project's tests and runner: runs a plugin's command. */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
