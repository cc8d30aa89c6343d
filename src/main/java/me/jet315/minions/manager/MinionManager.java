/*
 * Central registry for minion types and the runtime state around them: registered classes, their
 * config properties and file configurations, placed minions grouped by type, and per-player
 * records. Types enter through registerMinion, which needs the properties for an identifier to be
 * present already, so the config must be loaded before any registration. The maps are handed out
 * directly through getters and changed by callers, and only activeMinions is a concurrent map.
 */
package me.jet315.minions.manager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.minions.MinionFileConfiguration;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.storage.MinionToLoad;
import me.jet315.minions.utils.MinionFace;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MinionManager {

    /**
     * Maps identifier to minion class. Filled only by successful registrations, and a repeated
     * identifier is refused.
     */
    private HashMap<String, Class<? extends Minion>> validMinions;
    private HashMap<String, MinionProperties> minionProperties;
    /**
     * Maps identifier to the type's file configuration. Filled by registerMinion for every class
     * it manages to construct, including classes it then refuses.
     */
    private HashMap<String, MinionFileConfiguration> minionFile;

    private ArrayList<MinionToLoad> minionsToLoad;

    /**
     * Maps identifier to the minions of that type currently placed. A list can remain in the map
     * empty after removals.
     */
    private ConcurrentHashMap<String, ArrayList<? extends Minion>> activeMinions;

    private HashMap<Player, Minion> minionsToRename;
    private HashMap<Player, Minion> minionsToChest;

    private ArrayList<MinionPlayer> minionPlayers;

    public MinionManager(){
        validMinions = new HashMap<>();
        minionsToLoad = new ArrayList<>();
        activeMinions = new ConcurrentHashMap<>();
        minionProperties = new HashMap<>();
        minionsToRename = new HashMap<>();
        minionsToChest = new HashMap<>();
        minionFile = new HashMap<>();
        minionPlayers = new ArrayList<>();
    }
    /**
     * Builds a throwaway instance through a constructor that must take (Player, boolean, int, int,
     * int, int, MinionEntity, MinionFace, ItemStack, int), passing nulls and default numbers. It then
     * reads the identifier, author and max level from that instance by reflection. Returns true
     * only for a new non-null identifier that has an author and an existing properties entry.
     * Reflection failures print a trace and return false.
     */
    public boolean registerMinion(Class<? extends Minion> minionClass){
        try {
            Minion constructedMinion = minionClass.getDeclaredConstructor(Player.class, boolean.class, int.class, int.class, int.class, int.class, MinionEntity.class, MinionFace.class, ItemStack.class, int.class).newInstance(null, true, 1, 1, 20, 1, null, null, null, 0);
            String identifier = (String) minionClass.getMethod("getIdentifier").invoke(constructedMinion);
            String author = (String) minionClass.getMethod("getAuthor").invoke(constructedMinion);
            int maxLevel = (Integer) minionClass.getMethod("getMaxLevel").invoke(constructedMinion);
            // Stored before the checks below, so the entry is replaced even when registration is
            // then refused.
            MinionFileConfiguration minionFile = new MinionFileConfiguration(identifier);
            minionFile.setMaxUpgradeLevel(maxLevel);
            this.minionFile.put(identifier, minionFile);
            // Identifier matching here is case-sensitive, unlike getMinionProperties(String).
            if (identifier != null && !validMinions.containsKey(identifier) ) {
                if(author == null){
                    System.out.println("FAILED TO LOAD A CUSTOM MINION: Author for " + identifier + " does not exist");
                    return false;
                }
                if(!minionProperties.containsKey(identifier)){
                    System.out.println("Could not load minion: " + identifier + " due to a properties error. (Does not exist in the config.yml)");
                    return false;
                }
                System.out.println("[JetsMinions] Loaded Minion: " + identifier + " Made by " + author);
                validMinions.put(identifier, minionClass);
                return true;
            }else{
                System.out.println("FAILED TO LOAD A CUSTOM MINION " + identifier + " (Identifier is null / already exists)");
                return false;
            }
        } catch (NoSuchMethodException e) {
            System.out.println("FAILED TO LOAD A CUSTOM MINION - StackTrace:");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            System.out.println("FAILED TO LOAD A CUSTOM MINION - StackTrace:");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            System.out.println("FAILED TO LOAD A CUSTOM MINION - StackTrace:");
            e.printStackTrace();
        } catch (InstantiationException e) {
            System.out.println("FAILED TO LOAD A CUSTOM MINION - StackTrace:");
            e.printStackTrace();
        }
        return false;
    }

    public HashMap<String, Class<? extends Minion>> getValidMinions() {
        return validMinions;
    }

    public ConcurrentHashMap<String, ArrayList<? extends Minion>> getActiveMinions() {
        return activeMinions;
    }

    public HashMap<String, MinionProperties> getMinionProperties() {
        return minionProperties;
    }

    /**
     * A case-insensitive linear scan over the keys, so FARMER finds an entry stored as Farmer.
     * Returns null when nothing matches.
     */
    public MinionProperties getMinionProperties(String identifier){
        for(String key : minionProperties.keySet()){
            if(key.equalsIgnoreCase(identifier)){
                return minionProperties.get(key);
            }
        }
        return null;
    }

    /**
     * Flattens every type's list into one new list, reading through Core's manager instance.
     * Changing the returned list leaves activeMinions untouched, though the minion objects are
     * shared.
     */
    public ArrayList<Minion> getAllActiveMinions(){
        ArrayList<Minion> minionList = new ArrayList<>();
        for(String key : activeMinions.keySet()){
            ArrayList<Minion> minionsList =  (ArrayList<Minion>)Core.getInstance().getMinionManager().getActiveMinions().get(key);
            if(minionsList == null){
                continue;
            }
            for(Minion m : minionsList){
                minionList.add(m);
            }
        }
        return minionList;
    }

    /**
     * Creates the type's list on first use and writes it back, so the first minion of a type also
     * creates its map entry.
     */
    public void addMinionToActiveMinions(Minion minion){
        ArrayList<Minion> minions = (ArrayList<Minion>) getActiveMinions().get(minion.getIdentifier());

        if (minions == null)
            minions = new ArrayList<>();

        minions.add(minion);

        getActiveMinions().put(minion.getIdentifier(), minions);
    }

    /**
     * Null minions and unknown types are ignored. Removal relies on the minion's equals, and an
     * emptied list stays in the map.
     */
    public void removeMinionFromActiveMinions(Minion minion) {
        if (minion == null)
            return;

        ArrayList<Minion> minions = (ArrayList<Minion>) getActiveMinions().get(minion.getIdentifier());

        if (minions == null)
            return;

        minions.remove(minion);

        getActiveMinions().put(minion.getIdentifier(), minions);
    }

    public HashMap<Player, Minion> getMinionsToRename() {
        return minionsToRename;
    }

    public ArrayList<MinionToLoad> getMinionsToLoad() {
        return minionsToLoad;
    }

    public ArrayList<MinionPlayer> getMinionPlayers() {
        return minionPlayers;
    }

    /**
     * Matches by UUID rather than by Player instance, so any Player object for the same account is
     * found. Returns null when the player has no record.
     */
    public MinionPlayer getMinionPlayer(Player player) {
        for (MinionPlayer minionPlayer : getMinionPlayers()) {
            if (minionPlayer.getPlayer().getUniqueId().equals(player.getUniqueId()))
                return minionPlayer;
        }

        return null;
    }
    public void removeMinionPlayer(MinionPlayer minionPlayer) {
        minionPlayers.remove(minionPlayer);
    }

    public HashMap<Player, Minion> getMinionsToChest() {
        return minionsToChest;
    }

    public HashMap<String, MinionFileConfiguration> getMinionFile() {
        return minionFile;
    }
}
