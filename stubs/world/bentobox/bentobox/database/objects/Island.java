/* Stand-in for the BentoBox API, written for this project's tests and runner: an island, range blocks each way around its center; its
 * owner and members are allowed every flag, visitors none. */
package world.bentobox.bentobox.database.objects;

import java.util.UUID;

import org.bukkit.Location;

import standin.plugins.Area;
import world.bentobox.bentobox.api.flags.Flag;
import world.bentobox.bentobox.api.user.User;

public class Island extends Area {

    private final Location center;
    private final UUID owner;

    /**
     * SI: built by IslandsManager.createIsland.
     */
    public Island(Location center, int range, UUID owner) {
        super(center.getWorld(), center.getBlockX() - range, center.getBlockZ() - range, center.getBlockX() + range, center.getBlockZ() + range);
        this.center = center.clone();
        this.owner = owner;
        addOwner(owner);
    }

    public boolean isAllowed(User user, Flag flag) {
        return isTrusted(user.getUniqueId());
    }

    public boolean inIslandSpace(int x, int z) {
        return contains(x, z);
    }

    public Location getCenter() {
        return center.clone();
    }

    public UUID getOwner() {
        return owner;
    }
}
