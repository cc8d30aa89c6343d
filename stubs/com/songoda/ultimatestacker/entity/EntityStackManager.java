/* Stand-in for the UltimateStacker API, written for this project's tests and runner: the stacks by entity. */
package com.songoda.ultimatestacker.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;

public class EntityStackManager {

    private final Map<UUID, EntityStack> stacks = new HashMap<>();

    /**
     * SI: makes the entity a stack of the given amount.
     */
    public EntityStack addStack(Entity entity, int amount) {
        EntityStack stack = new EntityStack(amount);
        stacks.put(entity.getUniqueId(), stack);
        return stack;
    }

    /**
     * The entity's stack, or null when it has none.
     */
    public EntityStack getStack(Entity entity) {
        return stacks.get(entity.getUniqueId());
    }
}
