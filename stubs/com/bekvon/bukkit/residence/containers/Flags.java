/* Stand-in for the Residence API, written for this project's tests and runner: the residence flags used here. */
package com.bekvon.bukkit.residence.containers;

public enum Flags {
    build
}
