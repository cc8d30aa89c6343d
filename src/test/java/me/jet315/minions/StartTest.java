/*
 * Checks that enabling Core registers the eight minion types, the minions command with its minion
 * alias, the plugin's event listeners and its default files, and that disabling writes
 * players.yml.
 */
package me.jet315.minions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.RegisteredListener;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

    @Test
    void enableRegistersTypesCommandListenersAndFilesAndDisableSavesPlayers() {
        assertEquals(Set.of("Miner", "Slayer", "Collector", "Feeder", "Lumberjack", "Farmer", "Fisher", "Seller"),
                core.getMinionManager().getValidMinions().keySet());
        assertNotNull(core.getCommand("minions").getExecutor());
        // Looking up the minion label must give the very same command object, so it is an alias of
        // minions.
        assertEquals(core.getCommand("minions"), server.getPluginCommand("minion"));
        Set<String> listeners = new HashSet<>();
        // Collects the simple class names of every listener owned by core across all handler
        // lists; containsAll lets the plugin register more than the twelve named.
        for (HandlerList list : HandlerList.getHandlerLists())
            for (RegisteredListener l : list.getRegisteredListeners())
                if (l.getPlugin() == core) listeners.add(l.getListener().getClass().getSimpleName());
        assertTrue(listeners.containsAll(Set.of("MinionPlaceListener", "MinionInteractListener", "MinionDestroyListener", "InventoryClickListener",
                "InventoryCloseListener", "ChatListener", "PlayerJoinListener", "PlayerLeaveListener", "ChunkListeners", "CraftingListener",
                "ChestListeners", "PistonListener")), listeners.toString());
        // These files must exist right after enable, including one upgrade file inside the
        // minionupgrades folder.
        for (String file : new String[]{"config.yml", "messages.yml", "hooks.yml", "skins.yml", "controlpanel.yml", "store.yml", "minionupgrades/Miner.yml"}) {
            assertTrue(new File(dataFolder, file).isFile(), file);
        }
        File players = new File(dataFolder, "players.yml");
        // Deleting players.yml first means the later check can only pass if disabling wrote it.
        players.delete();
        server.disablePlugin(core);
        assertTrue(players.isFile());
    }
}
