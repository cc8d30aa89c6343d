/* Stand-in for the Bukkit API, written for this project's tests and runner: entity types (1.20.4 names). */
package org.bukkit.entity;

public enum EntityType {
    // kind: N not alive, L living, A animal, M monster; health is the vanilla maximum
    DROPPED_ITEM('N', 0), EXPERIENCE_ORB('N', 0), ARMOR_STAND('L', 20), PLAYER('L', 20),
    VILLAGER('L', 20), IRON_GOLEM('L', 100),
    COW('A', 10), PIG('A', 10), SHEEP('A', 8), CHICKEN('A', 4), RABBIT('A', 3), MUSHROOM_COW('A', 10),
    ZOMBIE('M', 20), SKELETON('M', 20), SPIDER('M', 16), CAVE_SPIDER('M', 12), CREEPER('M', 20),
    BLAZE('M', 20), SLIME('M', 16), MAGMA_CUBE('M', 16), GHAST('M', 10), WITCH('M', 26),
    GUARDIAN('M', 30), PHANTOM('M', 20), ENDERMAN('M', 40), ZOMBIFIED_PIGLIN('M', 20);

    final char kind;
    final double maxHealth;

    EntityType(char kind, double maxHealth) {
        this.kind = kind;
        this.maxHealth = maxHealth;
    }

    public boolean isAlive() {
        return kind != 'N';
    }
}
