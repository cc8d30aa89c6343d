/* Stand-in for the Bukkit API, written for this project's tests and runner: a plain entity with its own Location. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.Material;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;
import org.bukkit.plugin.Plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Entity implements Metadatable {
    private final EntityType type;
    protected Location location;
    protected UUID uniqueId = UUID.randomUUID();
    protected boolean dead;
    private String customName;
    private boolean customNameVisible;
    private boolean gravity = true;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    /** SI: builds the right subclass for the type, without adding it to the world. */
    public static Entity create(EntityType type, Location location) {
        switch (type.kind) {
            case 'A':
                return new Animals(type, location);
            case 'M':
                return new LivingEntity(type, location);
            default:
        }
        switch (type) {
            case ARMOR_STAND:
                return new ArmorStand(location);
            case DROPPED_ITEM:
                return new Item(location, new ItemStack(Material.DIRT));
            case EXPERIENCE_ORB:
                return new ExperienceOrb(location, 0);
            case PLAYER:
                throw new IllegalArgumentException("Cannot spawn a player");
            default:
                return new LivingEntity(type, location);
        }
    }

    /** SI: one server tick for this entity (the world calls it for entities in loaded chunks). */
    public void tick() {
    }

    public EntityType getType() {
        return type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Bukkit returns false for a dead entity or one carrying passengers, and fires a teleport
     * event for players; this stub moves any entity, fires no event and always returns true.
     */
    public boolean teleport(Location target) {
        World from = getWorld();
        if (from != target.getWorld()) {
            if (from != null) from.removeEntity(this);
            location = target.clone();
            target.getWorld().addEntity(this);
        } else {
            location = target.clone();
        }
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> found = new ArrayList<>(getWorld().getNearbyEntities(getLocation(), x, y, z));
        found.remove(this);
        return found;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead && getWorld() != null
                && getWorld().isChunkLoaded(location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    public void remove() {
        if (dead) return;
        dead = true;
        if (getWorld() != null) getWorld().removeEntity(this);
    }

    /**
     * With no custom name this stub spells out the enum name, so MUSHROOM_COW gives "Mushroom cow"
     * where the game shows its translated name "Mooshroom".
     */
    public String getName() {
        if (customName != null) return customName;
        String n = type.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean flag) {
        customNameVisible = flag;
    }

    public boolean hasGravity() {
        return gravity;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.computeIfAbsent(key, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
        values.add(value);
    }

    public List<MetadataValue> getMetadata(String key) {
        return new ArrayList<>(metadata.getOrDefault(key, new ArrayList<>()));
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key) && !metadata.get(key).isEmpty();
    }

    public void removeMetadata(String key, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(key);
        if (values != null) values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + type + ", " + uniqueId + "}";
    }
}
