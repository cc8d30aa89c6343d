/* Stand-in for the Residence API, written for this project's tests and runner: the flags in force at a
 * place. Inside a residence its owners and members have every flag and others none; outside, the
 * caller's default applies. */
package com.bekvon.bukkit.residence.protection;

import com.bekvon.bukkit.residence.containers.Flags;

import org.bukkit.entity.Player;

import standin.plugins.Area;

public class FlagPermissions {

    private final Area residence;

    /**
     * SI: the residence these permissions belong to, null for the world's.
     */
    public FlagPermissions(Area residence) {
        this.residence = residence;
    }

    public boolean playerHas(Player player, Flags flag, boolean def) {
        return residence == null ? def : residence.isTrusted(player.getUniqueId());
    }
}
