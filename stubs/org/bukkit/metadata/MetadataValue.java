/* Stand-in for the Bukkit API, written for this project's tests and runner: a value attached to an object by a plugin. */
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public interface MetadataValue {
    Object value();

    int asInt();

    boolean asBoolean();

    String asString();

    Plugin getOwningPlugin();

    void invalidate();
}
