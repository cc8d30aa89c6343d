/* Stand-in for the Bukkit API, written for this project's tests and runner: something that can be op. */
package org.bukkit.permissions;

public interface ServerOperator {
    boolean isOp();

    void setOp(boolean value);
}
