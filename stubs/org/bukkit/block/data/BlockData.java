/* Stand-in for the Bukkit API, written for this project's tests and runner: a block's data. */
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    String getAsString();

    BlockData clone();
}
