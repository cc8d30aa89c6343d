package me.jet315.minions.utils;

import me.jet315.minions.Core;

import org.bukkit.entity.LivingEntity;

/**
 * This enum is used for the default drop table
 * of the slayer minion.
 */
public enum MobXPDropTable {

    /**
     * Default XP per kill, used only when the Slayer config has no value for the mob.
     */
    SKELETON(6),
    COW(1),
    CHICKEN(1),
    PIG(1),
    SHEEP(1),
    CAVE_SPIDER(7),
    CREEPER(5),
    GHAST(5),
    SPIDER(5),
    WITCH(5),
    ZOMBIE(5),
    PIG_ZOMBIE(5),
    BLAZE(10),
    GUARDIAN(10),
    SLIME(1),
    MAGMA_CUBE(1);

    private final int value;

    MobXPDropTable(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Gets the entities XP value based on the file config
     * If it can't be found in there then the enum is used for the value
     *
     * @param entity The entity to get the xp value for
     * @return The XP value of the entity
     */
    public static int getEntityXPValue(LivingEntity entity) {
        // A config value of -1 means the mob has no MobExpTable entry, so the enum default is used
        // instead.
        if(Core.getInstance().getMinionManager().getMinionFile().get("Slayer").getIntegerValue("MobExpTable."+entity.getType().toString()) != -1){
            // With NerfExpGiven on, XP is halved by integer division, e.g. 5 becomes 2 and 1
            // becomes 0.
            return Core.getInstance().getMinionManager().getMinionFile().get("Slayer").getIntegerValue("MobExpTable."+entity.getType().toString())/(Core.getInstance().getMinionManager().getMinionFile().get("Slayer").getBooleanValue("NerfExpGiven",false) ? 2 : 1);
        }else{
            for (MobXPDropTable table : MobXPDropTable.values()) {
                // Matches on the exact enum name, so a constant spelled differently from the
                // entity type name never matches and falls through to 0.
                if (table.name().equals(entity.getType().toString())) {
                    return table.value/(Core.getInstance().getMinionManager().getMinionFile().get("Slayer").getBooleanValue("NerfExpGiven",false) ? 2 : 1);
                }
            }
        }

        // Mobs in neither the config nor this enum give no XP.
        return 0;
    }
}
