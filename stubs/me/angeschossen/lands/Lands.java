/* Stand-in for the Lands plugin, written for this project's tests and runner. Chunks are claimed with SI
 * claim(chunk), and roles set on the returned LandChunk with SI setRole.
 * Install: server.installPlugin(new Lands(), "Lands"). */
package me.angeschossen.lands;

import java.util.HashMap;
import java.util.Map;

import me.angeschossen.lands.api.objects.LandChunk;

import org.bukkit.Chunk;
import org.bukkit.plugin.java.JavaPlugin;

public class Lands extends JavaPlugin {

    private static Lands plugin;
    private final Map<String, LandChunk> chunks = new HashMap<>();

    public Lands() {
        plugin = this;
    }

    /**
     * SI
     */
    public static Lands get() {
        return plugin;
    }

    /**
     * SI: claims the chunk and returns it for setting roles.
     */
    public LandChunk claim(Chunk chunk) {
        LandChunk landChunk = new LandChunk();
        chunks.put(key(chunk.getWorld().getName(), chunk.getX(), chunk.getZ()), landChunk);
        return landChunk;
    }

    /**
     * SI: the claimed chunk, or null.
     */
    public LandChunk getLandChunk(String world, int chunkX, int chunkZ) {
        return chunks.get(key(world, chunkX, chunkZ));
    }

    private static String key(String world, int chunkX, int chunkZ) {
        return world + ":" + chunkX + ":" + chunkZ;
    }
}
