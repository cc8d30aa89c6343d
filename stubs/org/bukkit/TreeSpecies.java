/* Stand-in for the Bukkit API, written for this project's tests and runner: legacy tree species. */
package org.bukkit;

public enum TreeSpecies {
    GENERIC, REDWOOD, BIRCH, JUNGLE, ACACIA, DARK_OAK
}
