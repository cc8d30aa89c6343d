/* Stand-in for the Bukkit API, written for this project's tests and runner: something with permissions. */
package org.bukkit.permissions;

public interface Permissible extends ServerOperator {
    boolean hasPermission(String name);
}
