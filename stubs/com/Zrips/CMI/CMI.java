/* Stand-in for the CMI plugin, written for this project's tests and runner. Sell prices per single item are
 * set with SI getWorthManager().setSellPrice(material, price); an unpriced item has no worth (null).
 * Install: server.installPlugin(new CMI(), "CMI"). */
package com.Zrips.CMI;

import com.Zrips.CMI.Modules.Worth.WorthManager;

import org.bukkit.plugin.java.JavaPlugin;

public class CMI extends JavaPlugin {

    private static CMI instance;
    private final WorthManager worthManager = new WorthManager();

    public CMI() {
        instance = this;
    }

    public static CMI getInstance() {
        return instance;
    }

    public WorthManager getWorthManager() {
        return worthManager;
    }
}
