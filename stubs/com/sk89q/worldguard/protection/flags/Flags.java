/* Stand-in for the WorldGuard 7 API, written for this project's tests and runner: the built-in flags used here. */
package com.sk89q.worldguard.protection.flags;

public final class Flags {

    public static final StateFlag BUILD = new StateFlag("build", true);

    private Flags() {
    }
}
