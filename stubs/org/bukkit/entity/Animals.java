/* Stand-in for the Bukkit API, written for this project's tests and runner: breedable animals with age and love mode. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Animals extends LivingEntity {
    private int age;            // < 0 baby, > 0 breeding cooldown, 0 ready
    private int loveModeTicks;

    protected Animals(EntityType type, Location location) {
        super(type, location);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isAdult() {
        return age >= 0;
    }

    public void setAdult() {
        if (age < 0) age = 0;
    }

    public void setBaby() {
        if (age >= 0) age = -24000;
    }

    public boolean canBreed() {
        return age == 0;
    }

    public boolean isLoveMode() {
        return loveModeTicks > 0;
    }

    public int getLoveModeTicks() {
        return loveModeTicks;
    }

    public void setLoveModeTicks(int ticks) {
        loveModeTicks = Math.max(0, ticks);
    }

    public boolean isBreedItem(Material material) {
        List<String> food;
        switch (getType()) {
            case PIG: food = Arrays.asList("CARROT", "POTATO", "BEETROOT"); break;
            case CHICKEN: food = Arrays.asList("WHEAT_SEEDS", "MELON_SEEDS", "PUMPKIN_SEEDS", "BEETROOT_SEEDS"); break;
            case RABBIT: food = Arrays.asList("CARROT", "GOLDEN_CARROT", "DANDELION"); break;
            // Any other animal type falls back to wheat here; on a server many have their own
            // food, such as wolves with meat or cats with raw fish.
            default: food = Arrays.asList("WHEAT");
        }
        return material != null && food.contains(material.name());
    }

    public boolean isBreedItem(ItemStack stack) {
        return stack != null && isBreedItem(stack.getType());
    }

    /** Ages toward adult or out of the cooldown, counts love mode down, and breeds with a partner. */
    @Override
    public void tick() {
        if (dead) return;
        if (age < 0) age++;
        else if (age > 0) age--;
        if (loveModeTicks <= 0) return;
        loveModeTicks--;
        if (!isAdult()) return;
        // On a server lovers walk to each other and breed over time with an EntityBreedEvent; this
        // stub breeds at once with the first adult partner in love within 8 blocks, spawns the
        // baby at this animal's location and calls no event.
        for (Entity other : getNearbyEntities(8, 8, 8)) {
            if (other.getType() == getType() && other instanceof Animals && !other.isDead()) {
                Animals partner = (Animals) other;
                if (!partner.isAdult() || !partner.isLoveMode()) continue;
                Animals baby = (Animals) getWorld().spawnEntity(getLocation(), getType());
                baby.setBaby();
                loveModeTicks = 0;
                partner.loveModeTicks = 0;
                age = 6000;
                partner.age = 6000;
                return;
            }
        }
    }

    @Override
    protected List<ItemStack> getDrops() {
        return isAdult() ? super.getDrops() : new ArrayList<>();
    }

    @Override
    protected int getDroppedExp() {
        return isAdult() ? super.getDroppedExp() : 0;
    }
}
