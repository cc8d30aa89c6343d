/* Stand-in for the Bukkit API, written for this project's tests and runner: legacy data of wooden blocks. */
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.TreeSpecies;

public class Wood extends MaterialData {
    private TreeSpecies species;

    public Wood(Material type, TreeSpecies species) {
        super(type);
        this.species = species;
    }

    public TreeSpecies getSpecies() {
        return species;
    }

    public void setSpecies(TreeSpecies species) {
        this.species = species;
    }

    @Override
    public String toString() {
        return species + " " + super.toString();
    }
}
