/* Stand-in for the WorldGuard 7 API, written for this project's tests and runner: whatever region membership is tested for (a LocalPlayer here). */
package com.sk89q.worldguard.protection.association;

public interface RegionAssociable {
}
