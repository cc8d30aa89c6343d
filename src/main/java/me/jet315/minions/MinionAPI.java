/*
 * Static entry points for other code to ask about minions: whether an entity is one, which minion
 * owns an armor stand, how many a player may place and how many they have. Every method goes
 * through Core.getInstance, so it only works after the plugin has enabled. Both limit methods run
 * the same scan over the MinionPermission entries from the loaded properties. The scan keeps the
 * highest allowed count among held permissions, and separately the highest among those whose
 * permission text contains the type name.
 */
package me.jet315.minions;

import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.utils.MinionPermission;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class MinionAPI {

    public static Core getInstance(){
        return Core.getInstance();
    }

    /**
     * Only armor stands can be minions; any other entity returns false without looking at player
     * data.
     */
    public static boolean isMinion(Entity entity) {
        if (entity instanceof ArmorStand)
            return getInstance().getPlayers().isEntityMinion(entity);
        return false;
    }

    /**
     * @param entity - the entity to look up
     * @return the minion whose armor stand is this entity, else null
     */
    public static Minion getMinion(Entity entity) {
        // Linear scan over every active minion that returns the first one whose armor stand equals
        // the entity.
        for (Minion m : getInstance().getMinionManager().getAllActiveMinions())
            //Can just check if the entity == as they are referenced to the same place in memory
            if (entity.equals(m.getMinion().getArmorStand()))
                return m;
        return null;
    }

    /**
     * Returns the Maximum allowed minions
     * @param player - the player you wish to check
     * @param type   - the minion type as set in config.yml (Miner etc)
     *                 if type is null it will return maximum allowed minions
     *
     * @return max allowed minions for particular player. 999 for staff bypassing the limit,
     *         the highest matching type specific limit if there is one, else the highest
     *         general limit (0 if the player has no limit permission)
     */
    public static int getMaximumAllowedMinions(Player player, String type) {
        //--- Staff Perms
        if(player.hasPermission("minions.admin.bypasslimit")
                &&
           (!player.hasPermission("minions.admin.*")))
            return 999;
        //----------------
        int maxPlayerMinions = 0;
        // -1 means no type-specific permission matched, which is not the same as a matched
        // permission allowing 0.
        int maxPlayerMinionTypeSpecific = -1;
        //----------------
        for (MinionPermission minionPermission : getInstance().getProperties().getMinionPermissions()) {
            // Example: a held permission allowing 5 plus one containing Miner allowing 2. Type
            // Miner yields 2, and null yields 5, because a type limit, when found, replaces the
            // general one. Matching is by substring, so any permission text containing the type
            // counts.
            if (player.hasPermission(minionPermission.getPermission())) {
                //Max allowed total minions
                if(minionPermission.getAllowedMinions() > maxPlayerMinions)
                    maxPlayerMinions = minionPermission.getAllowedMinions();
                //Check player's minion type limits
                if (type != null &&
                        minionPermission.getPermission().contains(type)
                        && player.hasPermission(minionPermission.getPermission())) {
                    if (minionPermission.getAllowedMinions() > maxPlayerMinionTypeSpecific)
                        maxPlayerMinionTypeSpecific = minionPermission.getAllowedMinions();
                }
            }
        }

        //If there is a specific minion type permission return this
        if (maxPlayerMinionTypeSpecific != -1)
            return maxPlayerMinionTypeSpecific;
        //If not return the max minions from another perm
        return maxPlayerMinions;
    }

    /**
     * Returns if a player is allowed to place a Minion
     * @param minionPlayer - The Player you wish to check
     * @param type         - The minion type you wish to check, if just checking normally pass null
     * @return boolean     - If the player is allowed to place this minion.
     */
    public static boolean isPlayerAllowedToPlaceMinion(MinionPlayer minionPlayer, String type) {
        // Runs the same permission scan as getMaximumAllowedMinions, then compares the result with
        // the minions this player already has.
        Player player = minionPlayer.getPlayer();
        //--- Staff Perms
        if(player.hasPermission("minions.admin.bypasslimit")
                &&
                (!player.hasPermission("minions.admin.*")))
            return true;
        //--- Loop through perm limits and get the players greatest permission privileges
        int maxPlayerMinions = 0;
        int maxPlayerMinionTypeSpecific = -1;
        for (MinionPermission minionPermission : getInstance().getProperties().getMinionPermissions()) {
            if (player.hasPermission(minionPermission.getPermission())) {
                //Max allowed total minions
                if(minionPermission.getAllowedMinions() > maxPlayerMinions)
                    maxPlayerMinions = minionPermission.getAllowedMinions();
                //Check player's minion type limits
                if (type != null &&
                        minionPermission.getPermission().contains(type)
                        && player.hasPermission(minionPermission.getPermission())) {
                    if (minionPermission.getAllowedMinions() > maxPlayerMinionTypeSpecific)
                        maxPlayerMinionTypeSpecific = minionPermission.getAllowedMinions();
                }
            }
        }
        //--- Check limits against Players Minions
        if (maxPlayerMinionTypeSpecific != -1) {
            //Check if players minion type placed > then specific
            int minionTypeCount = 0;
            for (Minion m : minionPlayer.getPlayersMinions())
                if (m.getIdentifier().equals(type))
                    minionTypeCount++;
            //Player can place minion
            if(minionTypeCount < maxPlayerMinionTypeSpecific &&
                    minionPlayer.getTotalMinions() < maxPlayerMinions){
                // With a type limit, placing needs room under both limits. With limits 2 and 5, a
                // player already at 5 total is refused.
                return true;
            }
            //false
            return false;
        }
        //--- Check if total minions > player max allowed minions
        if(minionPlayer.getTotalMinions() < maxPlayerMinions) {
            // Without a type limit only the total is checked. A player holding no matching
            // permission has a limit of 0, so this fails for any non-negative total.
            return true;
        }
        //--- fall through
        return false;
    }


    /**
     * Returns the minions a player currently has active
     * @param player the player you wish the check
     * @return total minions the player has placed, or -1 if the player is not loaded
     */
    public static int currentMinions(Player player){
      // -1 separates a player with no loaded MinionPlayer from one with zero minions.
      MinionPlayer mP  = MinionAPI.getInstance().getMinionManager().getMinionPlayer(player);
      if(mP == null)
          return -1;
      return mP.getTotalMinions();
    }

    /**
     * Returns how many minions of a type a player currently has active
     * @param player the player you wish the check
     * @param type the minion type identifier
     * @return minions of this type the player has placed, or -1 if the player is not loaded
     */
    public static int currentMinionType(Player player, String type){
        MinionPlayer mP  = MinionAPI.getInstance().getMinionManager().getMinionPlayer(player);
        if(mP == null)
            return -1;
        // Counts exact, case-sensitive identifier matches, so an unknown type simply gives 0.
        int minionTypeCount = 0;
        for(Minion minion : mP.getPlayersMinions()){
            if(minion.getIdentifier().equals(type)){
                minionTypeCount++;
            }
        }
        return minionTypeCount;
    }

}
