/*
 * A stored minion waiting for its chunk to load: where its armour stand stands, its owner, linked
 * chest, counters and the raw additional data its type saved.
 */
package me.jet315.minions.storage;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Holds the saved values unchanged until the minion is built; the world and block coordinates both
 * place the armour stand and match a location against it, while the chest stays a ChestToLoad so
 * its block is checked only when needed.
 */
public class MinionToLoad {

    private String identifier;
    private World world;
    /**
     * Whole block coordinates and a whole-degree yaw, so a location rebuilt from them sits on the
     * block's lower corner, e.g. x 10 gives 10.0, not 10.5.
     */
    private int x, y, z, yaw;
    private int health, maxHealth;
    private Player player;
    private ChestToLoad chestToLoad;
    private int stats, level;
    private String base64AdditionalData;

    public MinionToLoad(String identifier, World world, int x, int y, int z, int yaw, int health, int maxHealth, Player player,
                        ChestToLoad chestToLoad, int stats, int level, String base64AdditionalData) {
        this.identifier = identifier;
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.health = health;
        this.maxHealth = maxHealth;
        this.player = player;
        this.chestToLoad = chestToLoad;
        this.stats = stats;
        this.level = level;
        this.base64AdditionalData = base64AdditionalData;
    }

    /**
     * True when the location is in this minion's world and block.
     */
    public boolean isLocationOnEntity(Location location) {
        // Worlds are compared by name and positions by block, so any point inside the block
        // matches, e.g. x 10.9 has block x 10; a location with no world never matches.
        return location.getWorld() != null && location.getWorld().getName().equals(world.getName())
                && location.getBlockX() == x && location.getBlockY() == y && location.getBlockZ() == z;
    }

    public Location getLocation() {
        // Pitch is always 0, and the int yaw widens to the float that Location takes.
        return new Location(world, x, y, z, yaw, 0);
    }

    public String getIdentifier() {
        return identifier;
    }

    public World getWorld() {
        return world;
    }

    public int getBlockX() {
        return x;
    }

    public int getBlockZ() {
        return z;
    }

    public int getHealth() {
        return health;
    }

    public int getMaxHealth() {
        return maxHealth;
    }

    public Player getPlayer() {
        return player;
    }

    public ChestToLoad getChestToLoad() {
        return chestToLoad;
    }

    public int getStats() {
        return stats;
    }

    public int getLevel() {
        return level;
    }

    public String getBase64AdditionalData() {
        return base64AdditionalData;
    }
}
