/* Stand-in for the Bukkit API, written for this project's tests and runner: the console; it records what it is sent. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {
    private final List<String> received = new ArrayList<>();

    /** SI: made by Server. */
    public ConsoleCommandSender() {
    }

    @Override
    public synchronized void sendMessage(String message) {
        received.add(message);
    }

    /** SI: every message sent to the console, in order. */
    public synchronized List<String> getReceivedMessages() {
        return new ArrayList<>(received);
    }

    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
