/* Stand-in for the BentoBox plugin, written for this project's tests and runner. Islands are made and
 * changed through getIslands(): SI createIsland (members through addMember on the island), deleteIsland,
 * kickMember and leaveIsland, which fire IslandDeleteEvent, TeamKickEvent and TeamLeaveEvent.
 * Install: server.installPlugin(new BentoBox(), "BentoBox"). */
package world.bentobox.bentobox;

import org.bukkit.plugin.java.JavaPlugin;

import world.bentobox.bentobox.managers.IslandsManager;
import world.bentobox.bentobox.managers.PlayersManager;

public class BentoBox extends JavaPlugin {

    private static BentoBox instance;
    private final IslandsManager islandsManager = new IslandsManager();
    private final PlayersManager playersManager = new PlayersManager();

    public BentoBox() {
        instance = this;
    }

    public static BentoBox getInstance() {
        return instance;
    }

    public IslandsManager getIslands() {
        return islandsManager;
    }

    public PlayersManager getPlayers() {
        return playersManager;
    }
}
