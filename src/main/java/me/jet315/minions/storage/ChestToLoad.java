/*
 * Where a minion's linked chest was stored, kept as a world and block coordinates until the minion
 * is built; a null world means no chest was linked.
 */
package me.jet315.minions.storage;

import org.bukkit.World;
import org.bukkit.block.Chest;

public class ChestToLoad {

    private World world;
    private int x, y, z;

    public ChestToLoad(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * True when a chest was linked and that block is still a chest.
     */
    public boolean isChestToLoad() {
        return world != null && world.getBlockAt(x, y, z).getState() instanceof Chest;
    }

    public Chest getChest() {
        return (Chest) world.getBlockAt(x, y, z).getState();
    }
}
