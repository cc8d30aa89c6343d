/*
 * Holds the skins read from skins.yml by name. The name is also the action of a skin's item in the
 * Skins GUI and the end of its permission, minions.skins.<name>.
 */
package me.jet315.minions.manager;

import java.util.HashMap;
import java.util.Map;

import me.jet315.minions.skins.MinionSkin;

public class SkinManager {

    private Map<String, MinionSkin> validMinionSkins = new HashMap<>();

    public Map<String, MinionSkin> getValidMinionSkins() {
        return validMinionSkins;
    }
}
