/* Stand-in helper, written for this project's tests and runner: a box of blocks in one world with
 * owners and members, the state the protection-plugin stand-ins answer from. */
package standin.plugins;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;

public class Area {

    private final World world;
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    private final Set<UUID> owners = new LinkedHashSet<>();
    private final Set<UUID> members = new LinkedHashSet<>();

    /**
     * The corners are inclusive and may be given in any order.
     */
    public Area(World world, int x1, int y1, int z1, int x2, int y2, int z2) {
        this.world = world;
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    /**
     * A column area spanning every height.
     */
    public Area(World world, int x1, int z1, int x2, int z2) {
        this(world, x1, Integer.MIN_VALUE, z1, x2, Integer.MAX_VALUE, z2);
    }

    public boolean contains(Location location) {
        return location != null && location.getWorld() != null && location.getWorld().getName().equals(world.getName())
                && contains(location.getBlockX(), location.getBlockZ())
                && location.getBlockY() >= minY && location.getBlockY() <= maxY;
    }

    public boolean contains(int x, int z) {
        return x >= minX && x <= maxX && z >= minZ && z <= maxZ;
    }

    public Area addOwner(UUID uuid) {
        owners.add(uuid);
        return this;
    }

    public Area addMember(UUID uuid) {
        members.add(uuid);
        return this;
    }

    public Set<UUID> getOwners() {
        return owners;
    }

    public Set<UUID> getMembers() {
        return members;
    }

    /**
     * Owners and members are trusted.
     */
    public boolean isTrusted(UUID uuid) {
        return owners.contains(uuid) || members.contains(uuid);
    }

    public World getWorld() {
        return world;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinZ() {
        return minZ;
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxZ() {
        return maxZ;
    }

    /**
     * Every chunk the area touches.
     */
    public List<Chunk> getChunks() {
        List<Chunk> chunks = new ArrayList<>();
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++)
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++)
                chunks.add(world.getChunkAt(cx, cz));
        return chunks;
    }

    /**
     * The first area of the collection holding the location, or null.
     */
    public static <T extends Area> T find(Collection<T> areas, Location location) {
        for (T area : areas)
            if (area.contains(location))
                return area;
        return null;
    }
}
