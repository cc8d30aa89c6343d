/* Stand-in for the WorldGuard 7 API, written for this project's tests and runner: an allow/deny region flag. */
package com.sk89q.worldguard.protection.flags;

public class StateFlag {

    private final String name;
    private final boolean def;

    public StateFlag(String name, boolean def) {
        this.name = name;
        this.def = def;
    }

    public String getName() {
        return name;
    }

    public boolean getDefault() {
        return def;
    }
}
