/* Stand-in for the Bukkit API, written for this project's tests and runner: an experience orb. */
package org.bukkit.entity;

import org.bukkit.Location;

public class ExperienceOrb extends Entity {
    private int experience;

    /** SI: an orb worth the given exp, not yet in the world. */
    public ExperienceOrb(Location location, int experience) {
        super(EntityType.EXPERIENCE_ORB, location);
        this.experience = experience;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int value) {
        experience = value;
    }
}
