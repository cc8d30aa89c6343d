/* Stand-in for the Bukkit API, written for this project's tests and runner: an armour stand with equipment, pose and looks. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

import java.util.ArrayList;
import java.util.List;

public class ArmorStand extends LivingEntity {
    private ItemStack helmet, chestplate, leggings, boots, hand;
    private EulerAngle headPose = EulerAngle.ZERO;
    private EulerAngle rightArmPose = new EulerAngle(Math.toRadians(-15), 0, Math.toRadians(10));
    private boolean visible = true, small, arms, basePlate = true;

    protected ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }

    private static ItemStack out(ItemStack item) {
        return item == null ? new ItemStack(Material.AIR, 0) : item.clone();
    }

    private static ItemStack in(ItemStack item) {
        return item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack getHelmet() { return out(helmet); }
    public void setHelmet(ItemStack item) { helmet = in(item); }
    public ItemStack getChestplate() { return out(chestplate); }
    public void setChestplate(ItemStack item) { chestplate = in(item); }
    public ItemStack getLeggings() { return out(leggings); }
    public void setLeggings(ItemStack item) { leggings = in(item); }
    public ItemStack getBoots() { return out(boots); }
    public void setBoots(ItemStack item) { boots = in(item); }
    public ItemStack getItemInHand() { return out(hand); }
    public void setItemInHand(ItemStack item) { hand = in(item); }

    public EulerAngle getHeadPose() { return headPose; }
    public void setHeadPose(EulerAngle pose) { headPose = pose; }
    public EulerAngle getRightArmPose() { return rightArmPose; }
    public void setRightArmPose(EulerAngle pose) { rightArmPose = pose; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isSmall() { return small; }
    public void setSmall(boolean small) { this.small = small; }
    public boolean hasArms() { return arms; }
    public void setArms(boolean arms) { this.arms = arms; }
    public boolean hasBasePlate() { return basePlate; }
    public void setBasePlate(boolean basePlate) { this.basePlate = basePlate; }

    @Override
    public double getEyeHeight() {
        return small ? 0.88875 : 1.7775;
    }

    /** As on a server: an invisible stand takes no damage; the event fires; only a player's hit breaks it. */
    @Override
    public void damage(double amount) {
        // A server also harms armour stands by sources such as fire and explosions; this stub's
        // sourceless damage only calls the event and never breaks or hurts the stand.
        if (!visible || dead) return;
        Bukkit.getPluginManager().callEvent(new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount));
    }

    @Override
    public void damage(double amount, Entity source) {
        if (source == null) {
            damage(amount);
            return;
        }
        if (!visible || dead) return;
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount);
        Bukkit.getPluginManager().callEvent(event);
        // In vanilla survival a first punch only shakes the stand and a second quick one breaks
        // it, and projectiles break it as well; here one uncancelled hit from a Player breaks it
        // and any other source never does.
        if (!event.isCancelled() && source instanceof Player) die();
    }

    /** Broken: the stand item and its equipment drop, no exp. */
    @Override
    protected List<ItemStack> getDrops() {
        List<ItemStack> drops = new ArrayList<>();
        drops.add(new ItemStack(Material.ARMOR_STAND));
        for (ItemStack item : new ItemStack[]{hand, helmet, chestplate, leggings, boots}) {
            if (item != null) drops.add(item.clone());
        }
        return drops;
    }
}
