/* Stand-in for the Bukkit API, written for this project's tests and runner: a snapshot of a block's type
   (plus legacy MaterialData) that update() writes back. */
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeSpecies;
import org.bukkit.World;
import org.bukkit.material.MaterialData;
import org.bukkit.material.Wood;

public class BlockState {
    private final Block block;
    private Material type;
    private MaterialData data;

    /** SI: states are made by Block.getState. */
    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    public Block getBlock() { return block; }
    public World getWorld() { return block.getWorld(); }
    public int getX() { return block.getX(); }
    public int getY() { return block.getY(); }
    public int getZ() { return block.getZ(); }
    public Location getLocation() { return block.getLocation(); }
    public Chunk getChunk() { return block.getChunk(); }
    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
        this.data = null;
    }

    /** Legacy data: a Wood (with its species) for wooden types, else a plain MaterialData. */
    public MaterialData getData() {
        if (data == null) {
            String name = type.name();
            if (name.contains("LOG") || name.contains("WOOD") || name.contains("PLANKS") || name.contains("LEAVES")
                    || name.contains("SAPLING")) {
                TreeSpecies species = TreeSpecies.GENERIC;
                if (name.contains("SPRUCE")) species = TreeSpecies.REDWOOD;
                else if (name.contains("BIRCH")) species = TreeSpecies.BIRCH;
                else if (name.contains("JUNGLE")) species = TreeSpecies.JUNGLE;
                else if (name.contains("ACACIA")) species = TreeSpecies.ACACIA;
                else if (name.contains("DARK_OAK")) species = TreeSpecies.DARK_OAK;
                data = new Wood(type, species);
            } else {
                data = new MaterialData(type);
            }
        }
        return data;
    }

    public void setData(MaterialData data) {
        this.data = data;
    }

    public boolean update() {
        return update(false);
    }

    /** Writes the type back; as in Bukkit, fails without force when the block's type differs from the state's. */
    public boolean update(boolean force) {
        if (block.getType() != type && !force) {
            return false;
        }
        if (block.getType() != type) {
            block.setType(type);
        }
        return true;
    }
}
