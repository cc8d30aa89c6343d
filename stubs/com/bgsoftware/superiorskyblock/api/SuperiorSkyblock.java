/* Stand-in for the SuperiorSkyblock2 API, written for this project's tests and runner: the plugin as its API sees it. */
package com.bgsoftware.superiorskyblock.api;

import com.bgsoftware.superiorskyblock.api.handlers.GridManager;

public interface SuperiorSkyblock {

    GridManager getGrid();
}
