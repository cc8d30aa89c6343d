/* Stand-in for the Bukkit API, written for this project's tests and runner: what a data type converts with. */
package org.bukkit.persistence;

public interface PersistentDataAdapterContext {
    PersistentDataContainer newPersistentDataContainer();
}
