/* Stand-in for the UltimateStacker plugin, written for this project's tests and runner. Stacks are made by a
 * test with SI getEntityStackManager().addStack(entity, amount); an entity without one has no stack.
 * Install: server.installPlugin(new UltimateStacker(), "UltimateStacker"). */
package com.songoda.ultimatestacker;

import com.songoda.ultimatestacker.entity.EntityStackManager;

import org.bukkit.plugin.java.JavaPlugin;

public class UltimateStacker extends JavaPlugin {

    private static UltimateStacker instance;
    private final EntityStackManager entityStackManager = new EntityStackManager();

    public UltimateStacker() {
        instance = this;
    }

    public static UltimateStacker getInstance() {
        return instance;
    }

    public EntityStackManager getEntityStackManager() {
        return entityStackManager;
    }
}
