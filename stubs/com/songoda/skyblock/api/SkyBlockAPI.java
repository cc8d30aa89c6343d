/* Stand-in for the SkyBlockEarth / FabledSkyBlock API, written for this project's tests and runner. */
package com.songoda.skyblock.api;

import com.songoda.skyblock.api.island.IslandManager;

public class SkyBlockAPI {

    private static final IslandManager islandManager = new IslandManager();

    public static IslandManager getIslandManager() {
        return islandManager;
    }
}
