/*
 * Tracks in a static flag whether the head database can serve heads. The constructor probes the
 * API once. If the database finishes loading later, the load event sets the flag and reloads the
 * plugin configuration.
 */
package me.jet315.minions.hooks.listeners;

import me.arcaniax.hdb.api.DatabaseLoadEvent;
import me.arcaniax.hdb.api.HeadDatabaseAPI;
import me.jet315.minions.Core;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class HBDLoadListener implements Listener {

    public static boolean isHBDLoaded = false;

    public HBDLoadListener(){
        // If the probe throws NullPointerException or NoClassDefFoundError, the flag stays false.
        try{
            HeadDatabaseAPI api = new HeadDatabaseAPI();
            api.getItemHead("hbd-100");
            isHBDLoaded = true;
        }catch(NullPointerException | NoClassDefFoundError ignored){

        }
    }

    @EventHandler
    public void loadHBD(DatabaseLoadEvent e){
        isHBDLoaded = true;
        // Reloads the configuration now that the database is available.
        Core.getInstance().reloadConfiguration();
    }

}
