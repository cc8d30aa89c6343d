/* Stand-in for the Bukkit API, written for this project's tests and runner: a mob with health, damage events, death drops and exp. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public class LivingEntity extends Entity {
    protected double health;

    protected LivingEntity(EntityType type, Location location) {
        super(type, location);
        health = type.maxHealth;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth());
        this.health = health;
        if (health == 0 && !dead) die();
    }

    /**
     * This stub uses a fixed value for each type, while Bukkit reads the max health attribute,
     * which plugins can change.
     */
    public double getMaxHealth() {
        return getType().maxHealth;
    }

    public double getEyeHeight() {
        return getType() == EntityType.PLAYER ? 1.62 : 1.0;
    }

    public Location getEyeLocation() {
        return getLocation().add(0, getEyeHeight(), 0);
    }

    public void damage(double amount) {
        if (dead) return;
        EntityDamageEvent event = new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) applyDamage(event.getDamage(), null);
    }

    public void damage(double amount, Entity source) {
        if (source == null) {
            damage(amount);
            return;
        }
        if (dead) return;
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) applyDamage(event.getDamage(), source);
    }

    /** Health drops by the (event's) damage; at 0 the entity dies. */
    protected void applyDamage(double amount, Entity source) {
        if (dead) return;
        health = Math.max(0, health - amount);
        if (health == 0) die();
    }

    /** Death: plain drops and an exp orb at the spot, then the entity leaves the world. */
    protected void die() {
        Location at = getLocation();
        for (ItemStack drop : getDrops()) getWorld().dropItemNaturally(at, drop);
        int exp = getDroppedExp();
        if (exp > 0) getWorld().addEntity(new ExperienceOrb(at, exp));
        health = 0;
        remove();
    }

    protected List<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        switch (getType()) {
            case COW: drops.add(new ItemStack(Material.BEEF)); drops.add(new ItemStack(Material.LEATHER)); break;
            case PIG: drops.add(new ItemStack(Material.PORKCHOP)); break;
            case SHEEP: drops.add(new ItemStack(Material.MUTTON)); drops.add(new ItemStack(Material.WHITE_WOOL)); break;
            case CHICKEN: drops.add(new ItemStack(Material.CHICKEN)); drops.add(new ItemStack(Material.FEATHER)); break;
            case ZOMBIE: drops.add(new ItemStack(Material.ROTTEN_FLESH)); break;
            case SKELETON: drops.add(new ItemStack(Material.BONE)); drops.add(new ItemStack(Material.ARROW)); break;
            case SPIDER: drops.add(new ItemStack(Material.STRING)); break;
            case CREEPER: drops.add(new ItemStack(Material.GUNPOWDER)); break;
            case BLAZE: drops.add(new ItemStack(Material.BLAZE_ROD)); break;
            default:
        }
        return drops;
    }

    protected int getDroppedExp() {
        if (getType().kind == 'A') return 1 + ThreadLocalRandom.current().nextInt(3);
        if (getType().kind == 'M') return getType() == EntityType.BLAZE ? 10 : 5;
        return 0;
    }
}
