/* Stand-in for the WorldGuard 7 API, written for this project's tests and runner: queries against the regions of the installed WorldGuardPlugin. */
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.association.RegionAssociable;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {

    /**
     * True when every flag is allowed at the location for the associable. BUILD is allowed to
     * owners and members of the regions there, and to anyone outside regions; other flags keep
     * their default.
     */
    public boolean testState(Location location, RegionAssociable associable, StateFlag... flags) {
        for (StateFlag flag : flags) {
            if (flag == Flags.BUILD) {
                if (!WorldGuardPlugin.inst().testBuild(associable instanceof LocalPlayer ? ((LocalPlayer) associable).getUniqueId() : null, location.toBukkit()))
                    return false;
            } else if (!flag.getDefault()) {
                return false;
            }
        }
        return true;
    }
}
