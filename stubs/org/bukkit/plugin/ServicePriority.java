/* Stand-in for the Bukkit API, written for this project's tests and runner: service provider priorities. */
package org.bukkit.plugin;

public enum ServicePriority {
    Lowest, Low, Normal, High, Highest
}
