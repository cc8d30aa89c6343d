/* Stand-in for the WorldGuard 7 API, written for this project's tests and runner: the platform (an interface in the real API). */
package com.sk89q.worldguard.internal.platform;

import com.sk89q.worldguard.protection.regions.RegionContainer;

public class WorldGuardPlatform {

    private final RegionContainer regionContainer = new RegionContainer();

    public RegionContainer getRegionContainer() {
        return regionContainer;
    }
}
