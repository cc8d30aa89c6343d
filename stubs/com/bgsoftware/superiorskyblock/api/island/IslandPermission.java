/* Stand-in for the SuperiorSkyblock2 API, written for this project's tests and runner: island permissions (the older API's form). */
package com.bgsoftware.superiorskyblock.api.island;

public enum IslandPermission {
    BUILD, BREAK
}
