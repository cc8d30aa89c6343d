/* Stand-in for the Bukkit API, written for this project's tests and runner: marks a class holding @EventHandler methods. */
package org.bukkit.event;

public interface Listener {
}
