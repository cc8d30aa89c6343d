/* Stand-in for the BentoBox API, written for this project's tests and runner: the known players. */
package world.bentobox.bentobox.managers;

import java.util.UUID;

import world.bentobox.bentobox.api.user.User;

public class PlayersManager {

    public User getUser(UUID uuid) {
        return User.getInstance(uuid);
    }
}
