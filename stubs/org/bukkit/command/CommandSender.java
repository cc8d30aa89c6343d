/* Stand-in for the Bukkit API, written for this project's tests and runner: whoever runs a command. */
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.permissions.Permissible;

public interface CommandSender extends Permissible {
    void sendMessage(String message);

    default void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    String getName();

    default Server getServer() {
        return Bukkit.getServer();
    }
}
