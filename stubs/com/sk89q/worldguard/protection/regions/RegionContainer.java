/* Stand-in for the WorldGuard 7 API, written for this project's tests and runner: the holder of every world's regions. */
package com.sk89q.worldguard.protection.regions;

public class RegionContainer {

    public RegionQuery createQuery() {
        return new RegionQuery();
    }
}
