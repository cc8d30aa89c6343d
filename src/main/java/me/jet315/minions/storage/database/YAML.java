/*
 * Keeps minion data in a YAML data file. Under "Players.<player id>" each player has a list of
 * comma-separated minion strings; under "MinionUUIDs.<entity uuid>" there are keys that mark
 * entities as minions. The DataController builds these strings, maps players to storage ids and
 * decides when to write to disk. This class treats an entry as the same minion when its first five
 * comma fields match, ignoring case; field 1 is the world name and fields 2 to 4 are x, y and z.
 * loadMinions retries entries that failed to load on a repeating timer, and onShutdownSave
 * re-serialises every loaded minion before it writes the file.
 */
package me.jet315.minions.storage.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.jet315.minions.Core;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.DataFile;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class YAML extends DataFile implements MinionStorageI {

    /**
     * Supplies string conversion, player-id mapping and the shouldSaveFile decision; the boolean
     * passed to shouldSaveFile differs from method to method, and the controller decides what it
     * means.
     */
    private DataController controller;

    public YAML(String name, Core core,DataController controller) {
        super(name, core);
        this.controller = controller;
    }

    /**
     * Succeeds only if DataFile produced a loaded configuration.
     */
    @Override
    public boolean initialise() {
        return super.getConfig() != null;
    }

    @Override
    public void onShutdownSave() {
        // Rewrites the entry of every minion the manager holds, then writes the file once.
        for (Minion minion : Core.getInstance().getMinionManager().getAllMinions()) {
            saveMinionToDatabase(minion.getPlayerUUID(),minion);
        }
        saveFile();
    }

    @Override
    public void saveDatabase() {
        // A periodic save does the same full rewrite as shutdown.
        onShutdownSave();
    }

    @Override
    public void loadMinions() {
        int failedCount = 0;
        int loadedCount = 0;
        HashMap<String,List<String>> failedMinions = new HashMap<String,List<String>>();
        // Nothing is loaded, and no summary is printed, when the Players section is absent or
        // empty.
        if(getConfig().getConfigurationSection("Players") != null && getConfig().getConfigurationSection("Players").getKeys(false).size() != 0){
            for(String playerID : getConfig().getConfigurationSection("Players").getKeys(false)){
                for(String minionStr : getConfig().getStringList("Players." + playerID)){
                    String strID = playerID;
                    // When UUID mode is off, keys of 25 characters or fewer are taken as player
                    // names and turned into a UUID through Bukkit's offline-player lookup; a
                    // 36-character UUID key is used as it is.
                    if(playerID.length() <= 25 && !Core.getInstance().getProperties().useUUIDS()){
                        strID = Bukkit.getOfflinePlayer(playerID).getUniqueId().toString();
                    }
                    // A null result queues the raw string under the resolved id for a later retry.
                    if(controller.loadMinionFromString(UUID.fromString(strID),minionStr) == null){
                        if(failedMinions.containsKey(strID)){
                            failedMinions.get(strID).add(minionStr);
                        }else{
                            failedMinions.put(strID,new ArrayList<String>());
                            failedMinions.get(strID).add(minionStr);
                        }
                        failedCount++;
                    }else{
                        loadedCount++;
                    }
                }
            }
            // With 8 loaded and 2 failed this prints "Loaded 8/10 Minions".
            System.out.println("[JetsMinions] Loaded " + loadedCount+"/"+(loadedCount+failedCount)+" Minions");
            if(failedCount > 0){
                System.out.println("[JetsMinions] Waiting for server to load before loading "+failedCount+" Minions");
                loadFailedMinions(failedMinions);
            }
        }
        return;
    }

    /**
     * The timer starts after 100 ticks and repeats every 100. ticksLeft drops by one per run, not
     * per tick, so run 500 hits zero and stops the task at tick 100 + 499 × 100 = 50,000, after
     * 499 retry passes. The task also stops as soon as every queued minion has loaded.
     */
    private void loadFailedMinions(HashMap<String,List<String>> failedMinions){
        new BukkitRunnable(){
            int ticksLeft = 500;
            @Override
            public void run() {
                ticksLeft--;
                if(failedMinions.size() == 0 || ticksLeft == 0){
                    if(failedMinions.size() == 0)
                        System.out.println("[JetsMinions] All minions have successfully been loaded");
                    else
                        System.out.println("[JetsMinions] "+failedMinions.size()+" minions have failed to load");
                    cancel();
                    return;
                }
                // Explicit iterators let loaded strings and emptied players be removed during the
                // same pass.
                Iterator<String> mapIterator = failedMinions.keySet().iterator();
                while (mapIterator.hasNext()) {
                    String uuidStr = mapIterator.next();
                    Iterator<String> minionIterator = failedMinions.get(uuidStr).iterator();
                    while (minionIterator.hasNext()) {
                        String minionStr = minionIterator.next();
                            if(controller.loadMinionFromString(UUID.fromString(uuidStr),minionStr) != null){
                                minionIterator.remove();
                            }
                    }
                    // Dropping players with nothing left makes an empty map mean that everything
                    // has loaded.
                    if(failedMinions.get(uuidStr).size() == 0){
                        mapIterator.remove();
                    }
                }
            }
        }.runTaskTimer(Core.getInstance(),100L,100L);
    }

    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.YAML;
    }

    @Override
    public void addMinionUUIDToDatabase(Minion minion) {
        // Keyed by the armor stand's entity UUID with an empty value; isEntityMinion checks only
        // whether the key exists.
        getConfig().set("MinionUUIDs." + minion.getMinion().getArmorStand().getUniqueId(),"");
        if(controller.shouldSaveFile(false)){
            saveFile();
        }
    }

    @Override
    public void removeMinionUUIDFromDatabase(UUID minionUUID) {
        // Setting null deletes the key.
        getConfig().set("MinionUUIDs." + minionUUID,null);
        if(controller.shouldSaveFile(false)){
            saveFile();
        }
    }

    @Override
    public void updateMinionUUIDList(ArrayList<UUID> minionUUIDs) {
        // Prunes stored UUIDs that are missing from the given list; with no "MinionUUIDs"
        // section there is nothing to prune.
        if(getConfig().getConfigurationSection("MinionUUIDs") == null) return;
        // Keys whose UUID is not in the given list are removed, so this list is the complete set
        // of valid minion entities.
        for(String minionUUIDStr : getConfig().getConfigurationSection("MinionUUIDs").getKeys(false)){
            UUID minionUUID = UUID.fromString(minionUUIDStr);
            if(!minionUUIDs.contains(minionUUID)){
                getConfig().set("MinionUUIDs." + minionUUID,null);
            }
        }
        if(controller.shouldSaveFile(true)){
            saveFile();
        }
    }

    @Override
    public boolean isEntityMinion(Entity entity) {
        // Presence of the entity's UUID key alone decides the answer.
        if(getConfig().contains("MinionUUIDs." + entity.getUniqueId())){
            return true;
        }
        return false;
    }

    @Override
    public ArrayList<Location> getMinionLocationsFromUUID(UUID id) {
        ArrayList<Location> list = new ArrayList<>();
        // Bukkit returns an empty list for a missing path, so an unknown player yields an empty
        // result.
        List<String> minions = getConfig().getStringList("Players." + id);
        if(minions.size() <= 0){
            return list;
        }else{
            for(String minionToString : minions){
                String[] minionSplit = minionToString.split(",");
                // Bukkit.getWorld gives null for a world that is not loaded, so the Location may
                // have no world.
                list.add(new Location(Bukkit.getWorld(minionSplit[1]),Double.valueOf(minionSplit[2]),Double.valueOf(minionSplit[3]),Double.valueOf(minionSplit[4])));
            }
        }
        return list;
    }

    @Override
    public void deleteMinionFromDatabase(Location location, UUID minionUUID) {
        // Matches by block coordinates compared as text: for blockY 64 the stored y may be "64" or
        // "64.0", but x and z must be plain integer text.
        String world = location.getWorld().getName();
        String x = String.valueOf(location.getBlockX());
        String y = String.valueOf(location.getBlockY());
        String z = String.valueOf(location.getBlockZ());
        if(minionUUID != null){
            getConfig().set("MinionUUIDs." + minionUUID,null);
        }
        // Scans every player's list and stops at the first matching entry.
        for(String playerID: getConfig().getConfigurationSection("Players").getKeys(false)){
            List<String> minions = getConfig().getStringList("Players." + playerID);
            if(minions.size() <= 0){
                continue;
            }else{
                for(String minionToString : minions){
                    String[] minionSplit = minionToString.split(",");
                    if(minionSplit[1].equals(world)){
                        if(minionSplit[2].equals(x)){
                            if(minionSplit[3].equals(y) || minionSplit[3].equals(y + ".0")){
                                if(minionSplit[4].equals(z)){
                                    // The return after this branch ends the loop right after the
                                    // element is removed from the list being iterated.
                                    minions.remove(minionToString);
                                    getConfig().set("Players." + playerID,minions);
                                    MinionPlayer minionPlayer;
                                    Player player = null;
                                    // Storage keys can be UUID strings or player names, so the
                                    // owner is matched by either.
                                    for(Player onlinePlayer : Bukkit.getOnlinePlayers()){
                                        if(onlinePlayer.getUniqueId().toString().equals(playerID) || onlinePlayer.getName().equals(playerID)){
                                            player = onlinePlayer;
                                            break;
                                        }
                                    }
                                    if(player != null && player.isOnline()){ // if they're online
                                        minionPlayer = Core.getInstance().getMinionManager().getMinionPlayer(player.getUniqueId());
                                        // Remove it from their list
                                        ArrayList<Minion> playersMinions =(ArrayList<Minion>) minionPlayer.getPlayersMinions().clone();
                                        for(Minion minion : playersMinions){
                                            if(minion.getMinion().getArmorStand().getLocation().equals(location)){
                                                Core.getInstance().getMinionManager().removeMinionFromList(minion);
                                                minionPlayer.getPlayersMinions().remove(minion);
                                                break;
                                            }
                                        }
                                    }
                                    if(controller.shouldSaveFile(true)){
                                        saveFile();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void saveMinionToDatabase(UUID uuid, Minion minion) {
        // The new string replaces an existing entry for the same minion, or is appended as a new
        // one.
        String newMinion = controller.getMinionToString(minion);
        String playerPath = controller.getStorageIDForPlayer(uuid);
        // Get our players current minion list
        List minions = getConfig().getStringList("Players." +playerPath);
        // Fall back to an empty list
        if(minions == null){
            minions = new ArrayList<String>();
        }

        // Any old entry is removed and the new string appended, so an updated minion moves to the
        // end of the player's list.
        String[] newMinionSplit = controller.getMinionToString(minion).split(",");
        // Check if there's anything identical to it in there
        // If there is remove that it, and re-add most up to date minion
        for(Object minionObject : minions){
            String minionStr = (String) minionObject;
            String[] minionSplit = minionStr.split(",");
            if(minionSplit[0].equalsIgnoreCase(newMinionSplit[0]) && minionSplit[1].equalsIgnoreCase(newMinionSplit[1])
                    && minionSplit[2].equalsIgnoreCase(newMinionSplit[2]) && minionSplit[3].equalsIgnoreCase(newMinionSplit[3])
                    && minionSplit[4].equalsIgnoreCase(newMinionSplit[4])){
                minions.remove(minionStr);
                break;
            }
        }
        minions.add(newMinion);
        // Update it
        getConfig().set("Players." + playerPath,minions);
    }


    @Override
    public void removeMinionFromDatabase(UUID uuid ,Minion minion) {
        // If no entry matches, the list is written back unchanged.
        String[] minionSplit = controller.getMinionToString(minion).split(",");
        String playerPath = controller.getStorageIDForPlayer(uuid);
        // Get our players current minion list
        List minions = getConfig().getStringList("Players." + playerPath);
        if(minions == null){
            return;
        }
        // Check if there's anything identical to it in there
        // If there is, remove it
        for(Object minionObject : minions){
            String minionStr = (String) minionObject;
            String[] minionStrSplit = minionStr.split(",");
            if(minionStrSplit[0].equalsIgnoreCase(minionSplit[0]) && minionStrSplit[1].equalsIgnoreCase(minionSplit[1])
                    && minionStrSplit[2].equalsIgnoreCase(minionSplit[2]) && minionStrSplit[3].equalsIgnoreCase(minionSplit[3])
                    && minionStrSplit[4].equalsIgnoreCase(minionSplit[4])){
                minions.remove(minionStr);
                break;
            }
        }
        // Update / Save it
        getConfig().set("Players." + playerPath,minions);
        if(controller.shouldSaveFile(true)){
            saveFile();
        }
    }

    @Override
    public void updateMinionsHealthAndStatsInDatabase(UUID uuid, ArrayList<Minion> minions) {
        // A null or empty batch returns before the config is read or saved.
        if(minions == null || minions.size() <= 0){
            return;
        }
        String playerPath = controller.getStorageIDForPlayer(uuid);
        ArrayList<String> newMinions = new ArrayList<>();
        List minionsTemp = getConfig().getStringList("Players." + playerPath);
        for(Minion minion : minions){
            String editedMinion = controller.getMinionToString(minion);
            String[] minionSplit = editedMinion.split(",");
            // Each matched stored entry is replaced by the fresh string and dropped from the
            // temporary list so it cannot match twice; minions with no stored entry are not added.
            // For a stored [A,B,C] where only B changes, the result is [B',A,C].
            for(Object minionObject : minionsTemp){
                String minionStr = (String) minionObject;
                String[] minionStrSplit = minionStr.split(",");
                if(minionStrSplit[0].equalsIgnoreCase(minionSplit[0]) && minionStrSplit[1].equalsIgnoreCase(minionSplit[1])
                        && minionStrSplit[2].equalsIgnoreCase(minionSplit[2]) && minionStrSplit[3].equalsIgnoreCase(minionSplit[3])
                        && minionStrSplit[4].equalsIgnoreCase(minionSplit[4])){
                    newMinions.add(editedMinion);
                    minionsTemp.remove(minionStr);
                    break;
                }
            }
        }
        // Entries not touched by the batch keep their original order after the updated ones.
        for(String minionStr : (List<String>) minionsTemp){
            newMinions.add(minionStr);
        }
        getConfig().set("Players." + playerPath,newMinions);
        if(controller.shouldSaveFile(false)){
            saveFile();
        }
    }

    @Override
    public ArrayList<Location> getLocationOfAllMinions() {
        // Gathers coordinates from every player's list; the world is null for worlds that are not
        // loaded.
        ArrayList<Location> locations = new ArrayList<Location>();
        if(getConfig().getConfigurationSection("Players") == null) return locations;
        for(String playerKey : getConfig().getConfigurationSection("Players").getKeys(false)) {
            for(String minionToString : getConfig().getStringList("Players." + playerKey)) {
                String[] minionSplit = minionToString.split(",");
                double x = Double.valueOf(minionSplit[2]);
                double y = Double.valueOf(minionSplit[3]);
                double z = Double.valueOf(minionSplit[4]);
                locations.add(new Location(Bukkit.getWorld(minionSplit[1]), x, y, z));
            }
        }
        return locations;
    }

    @Override
    public void updateChestToDatabase(UUID uuid, Minion minion) {
        // The update happens in memory first; whether it is saved is left to the controller.
        updateChestOrLevelToDatabase(uuid,minion);
        if(controller.shouldSaveFile(false)){
            saveFile();
        }
    }

    @Override
    public void updateLevelToDatabase(UUID uuid, Minion minion) {
        // May write twice, once inside updateChestToDatabase with flag false and again here with
        // flag true.
        updateChestToDatabase(uuid,minion); // same thing :D
        if(controller.shouldSaveFile(true)){
            saveFile();
        }
    }

    /**
     * Moves the matched entry, rewritten, to the front of the list and keeps the rest in order; if
     * nothing matches, the list is saved back unchanged.
     */
    private void updateChestOrLevelToDatabase(UUID uuid, Minion minion){
        String editedMinion = controller.getMinionToString(minion);
        String[] minionSplit = editedMinion.split(",");
        ArrayList<String> newMinions = new ArrayList<>();
        String playerPath = controller.getStorageIDForPlayer(uuid);
        List minions = getConfig().getStringList("Players." + playerPath);
        for(Object minionObject : minions){
            String minionStr = (String) minionObject;
            String[] minionStrSplit = minionStr.split(",");
            if(minionStrSplit[0].equalsIgnoreCase(minionSplit[0]) && minionStrSplit[1].equalsIgnoreCase(minionSplit[1])
                    && minionStrSplit[2].equalsIgnoreCase(minionSplit[2]) && minionStrSplit[3].equalsIgnoreCase(minionSplit[3])
                    && minionStrSplit[4].equalsIgnoreCase(minionSplit[4])){
                newMinions.add(editedMinion);
                minions.remove(minionStr);
                break;
            }
        }
        for(String minionStr : (List<String>) minions){
            newMinions.add(minionStr);
        }
        getConfig().set("Players." + playerPath,newMinions);
    }

}
