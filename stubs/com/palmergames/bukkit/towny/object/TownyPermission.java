/* Stand-in for the Towny API, written for this project's tests and runner: the kinds of action a town permits. */
package com.palmergames.bukkit.towny.object;

public class TownyPermission {

    public enum ActionType {
        BUILD, DESTROY, SWITCH, ITEM_USE
    }
}
