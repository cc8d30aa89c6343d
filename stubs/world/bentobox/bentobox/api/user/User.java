/* Stand-in for the BentoBox API, written for this project's tests and runner: a player known by UUID. */
package world.bentobox.bentobox.api.user;

import java.util.UUID;

public class User {

    private final UUID uuid;

    private User(UUID uuid) {
        this.uuid = uuid;
    }

    public static User getInstance(UUID uuid) {
        return new User(uuid);
    }

    public UUID getUniqueId() {
        return uuid;
    }
}
