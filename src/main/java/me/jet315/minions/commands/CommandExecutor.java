/*
 * Base of every /minions subcommand. A subclass sets its word, word count, permission, usage and
 * whether the console may run it in its constructor; CommandHandler checks those before execute.
 */
package me.jet315.minions.commands;

import org.bukkit.command.CommandSender;

public abstract class CommandExecutor {

    private String command;
    /**
     * Number of words including the subcommand itself, so "/minions reload" has length 1.
     */
    private int length;
    private boolean playerOnly = false;
    private String permission;
    private String usage;

    public abstract void execute(CommandSender sender, String[] args);

    public void setCommand(String command) {
        this.command = command;
    }

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Players and the console may both run the command.
     */
    public void setBoth() {
        this.playerOnly = false;
    }

    /**
     * Only players may run the command.
     */
    public void setPlayer() {
        this.playerOnly = true;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getCommand() {
        return command;
    }

    public int getLength() {
        return length;
    }

    public boolean isPlayerOnly() {
        return playerOnly;
    }

    public String getPermission() {
        return permission;
    }

    public String getUsage() {
        return usage;
    }
}
