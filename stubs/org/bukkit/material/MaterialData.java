/* Stand-in for the Bukkit API, written for this project's tests and runner: legacy block data. */
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
    private final Material type;

    public MaterialData(Material type) {
        this.type = type;
    }

    public Material getItemType() {
        return type;
    }

    @Override
    public String toString() {
        return String.valueOf(type);
    }
}
