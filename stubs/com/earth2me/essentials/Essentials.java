/* Stand-in for the Essentials(X) plugin, written for this project's tests and runner. Prices per single item
 * are set with getWorth().setPrice(ess, itemStack, price); an unpriced item's price is null.
 * Install: server.installPlugin(new Essentials(), "Essentials") (or "EssentialsX"). */
package com.earth2me.essentials;

import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin implements IEssentials {

    private final Worth worth = new Worth();

    @Override
    public Worth getWorth() {
        return worth;
    }
}
