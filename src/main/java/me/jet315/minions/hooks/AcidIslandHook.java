/*
 * Protection hook for AcidIsland: canBuild is true only when the location is in AcidIsland's
 * island world and playerIsOnIsland reports the player on an island. Unlike the ASkyBlock hook,
 * the nether world is not accepted.
 */
package me.jet315.minions.hooks;

import com.wasteofplastic.acidisland.ASkyBlock;
import com.wasteofplastic.acidisland.ASkyBlockAPI;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AcidIslandHook implements ProtectionPluginHook {

    private ASkyBlockAPI instance;
    public AcidIslandHook(){
        instance = ASkyBlockAPI.getInstance();
    }

    @Override
    public JavaPlugin getPluginHook() {
        return ASkyBlock.getPlugin();
    }

    @Override
    public boolean canBuild(Player player, Location location) {
        return instance.getIslandWorld() == location.getWorld() && instance.playerIsOnIsland(player);
    }



}
