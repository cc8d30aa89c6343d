/*
 * Stores each player's minions in a file-backed configuration and rebuilds them on load. The
 * MinionUUIDs section holds one key per minion armor stand UUID and marks entities as minions. The
 * Players section holds, under each player's storage id, a list of comma-separated strings with
 * one entry per minion. Writers match entries on identifier, world and block coordinates, then
 * save through saveFileThrottled or saveFile. loadPlayersMinions parses each entry, creates the
 * minion class by reflection and registers it with the minion manager, or queues it when its chunk
 * is not loaded.
 */
package me.jet315.minions.storage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import me.jet315.minions.Core;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * All methods share the one configuration from getConfig and the lastTimeSaved timestamp. Player
 * list keys come from getStorageIDForPlayer, so the UUID-or-name setting decides which key each
 * entry is written and found under.
 */
public class Players extends DataFile {

    public Players(String fileName, Core plugin) {
        super(fileName, plugin);
    }

    public boolean isPlayerDataSaved(Player player) {
        FileConfiguration minionFile = getConfig();
        // getStringList returns an empty list rather than null for a missing path, so a player
        // with no stored minions has none saved.
        if (!minionFile.getStringList("Players." + getStorageIDForPlayer(player)).isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public void addMinionUUIDToConfig(Minion minion) {
        // Only the presence of the key matters, since isEntityMinion checks contains; the empty
        // string is just a value to hold the key.
        getConfig().set("MinionUUIDs." + minion.getMinion().getArmorStand().getUniqueId(), "");
        saveFileThrottled(true);
    }

    public void removeMinionUUIDFromConfig(UUID armourStandUUID) {
        // Setting a path to null removes the key, so isEntityMinion returns false for this stand
        // afterwards.
        getConfig().set("MinionUUIDs." + armourStandUUID, null);
        saveFileThrottled(true);
    }

    /**
     * Removes every stored key not in the given list and keeps the rest. For example, stored {a,
     * b, c} with uuids [a, c] leaves {a, c}. The forced save runs even when nothing was removed.
     */
    public void updateMinionUUIDList(ArrayList<UUID> uuids) {

        // With no MinionUUIDs section yet there is nothing to prune; every stored key must be a
        // valid UUID string or fromString throws.
        if (getConfig().getConfigurationSection("MinionUUIDs") == null) return;
        Set<String> minionUUIDs = getConfig().getConfigurationSection("MinionUUIDs").getKeys(false);

        for (String uuidAsString : minionUUIDs) {
            UUID uuid = UUID.fromString(uuidAsString);
            if (!uuids.contains(uuid))
                getConfig().set("MinionUUIDs." + uuid, null);
        }
        saveFileThrottled(true);
    }


    /**
     * @param entity the entity in question
     * @return whether the entity is a minion entity
     */
    public boolean isEntityMinion(Entity entity) {
        FileConfiguration minionFile = getConfig();
        // contains is true for a key whose value is the empty string written by
        // addMinionUUIDToConfig.
        if (minionFile.contains("MinionUUIDs." + entity.getUniqueId()))
            return true;
        return false;

    }

    /**
     * @param uuid the owner's storage id
     * @return all locations of players minions
     */
    public ArrayList<Location> getMinionLocationsFromUUID(UUID uuid) {


        ArrayList<Location> locations = new ArrayList<Location>();
        FileConfiguration minionFile = getConfig();

        // The key is the UUID's string form, so entries are found here only when storage ids are
        // UUIDs rather than player names.
        List<String> minions = minionFile.getStringList("Players." + uuid);

        if (minions.size() > 0)
            for (String minion : minions) {
                String[] minionSplit = minion.split(",");
                // Fields 1 to 4 are world, x, y and z, and yaw is dropped. Bukkit.getWorld returns
                // null for a world that is not loaded, which leaves the Location without a world.
                locations.add(new Location(Bukkit.getWorld(minionSplit[1]), Integer.valueOf(minionSplit[2]), Integer.valueOf(minionSplit[3]), Integer.valueOf(minionSplit[4])));
            }

        return locations;
    }

    public boolean deleteMinionFromConfig(Location location) {
        // A null uuid leaves the MinionUUIDs section untouched and only edits the player lists.
        return deleteMinionFromConfig(location, null);
    }

    /**
     * Scans every player's list and removes the first entry with the same world and block
     * coordinates, ignoring the identifier. Returns true on that first match and false if no entry
     * matches. The Players section is read directly, so it is expected to exist.
     */
    public boolean deleteMinionFromConfig(Location location, UUID uuid) {
        FileConfiguration minionFile = getConfig();
        String world = location.getWorld().getName();
        // Block coordinates are turned into text so they can be compared with the stored fields.
        // getBlockX floors, so 10.7 becomes "10" and -0.5 becomes "-1".
        String x = String.valueOf(location.getBlockX());
        String y = String.valueOf(location.getBlockY());
        String z = String.valueOf(location.getBlockZ());

        if (uuid != null)
            getConfig().set("MinionUUIDs." + uuid, null);

        Set<String> players = minionFile.getConfigurationSection("Players").getKeys(false);

        for (String playerUUID : players) {
            List<String> playerMinions = minionFile.getStringList("Players." + playerUUID);
            if (playerMinions.size() > 0) {

                for (String storedMinion : playerMinions) {
                    String[] minionSplit = storedMinion.split(",");
                    // Plain equals makes the world match case-sensitive here, unlike the
                    // equalsIgnoreCase matches in the other methods.
                    if (minionSplit[1].equals(world) && minionSplit[2].equals(x) && minionSplit[3].equals(y) && minionSplit[4].equals(z)) {
                        // The method returns soon after this removal, so iteration never resumes
                        // over the list it just changed.
                        playerMinions.remove(storedMinion);
                        minionFile.set("Players." + playerUUID, playerMinions);
                        Player player = null;
                        // Compares storage ids rather than UUIDs, so the owner is found in both
                        // UUID and name mode.
                        for (Player p : Bukkit.getOnlinePlayers()) {
                            if (getStorageIDForPlayer(p).equals(playerUUID)) {
                                player = p;
                                break;
                            }
                        }

                        // An online owner also loses the minion from their in-memory list, their
                        // total and the active set, keeping memory and file consistent.
                        if (player != null && player.isOnline()) {
                            Core plugin = Core.getInstance();

                            MinionPlayer minionPlayer = plugin.getMinionManager().getMinionPlayer(player);
                            // Iterates a copy so the real list can be changed inside the loop.
                            ArrayList<Minion> clonedList = (ArrayList<Minion>) minionPlayer.getPlayersMinions().clone();
                            for (Minion minion : clonedList) {
                                // Uses full Location equality against the stand's position, not
                                // the block-level text match used for the file.
                                if (minion.getMinion().getArmorStand().getLocation().equals(location)) {
                                    Core.getInstance().getMinionManager().removeMinionFromActiveMinions(minion);
                                    minionPlayer.getPlayersMinions().remove(minion);
                                    // The total drops by one for the single minion removed, since
                                    // the loop breaks right after.
                                    minionPlayer.setTotalMinions(minionPlayer.getTotalMinions() - 1);
                                    break;
                                }
                            }
                        }

                        // An unforced save may be skipped within the 20 second window, leaving the
                        // change only in the in-memory configuration until a later save.
                        saveFileThrottled(false);
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Appends without checking for an existing entry, so saving the same minion twice stores two
     * entries.
     */
    public void saveMinionToPlayerFile(Player player, Minion minion) {
        String minionString = getMinionToString(minion);
        String storageID = getStorageIDForPlayer(player);

        FileConfiguration minionFile = getConfig();
        List<String> playersMinionsList = minionFile.getStringList("Players." + storageID);
        if (playersMinionsList == null)
            playersMinionsList = new ArrayList<String>();

        playersMinionsList.add(minionString);
        minionFile.set("Players." + storageID, playersMinionsList);

        saveFileThrottled(true);
    }

    public void removeMinionFromPlayerFile(Player player, Minion minion) {
        String minionString = getMinionToString(minion);
        // The minion's current string is split so its first five fields can be compared with each
        // stored entry.
        String[] minionStringSplit = minionString.split(",");
        minionString = null;
        String storageID = getStorageIDForPlayer(player);
        FileConfiguration minionFile = getConfig();
        List<String> playersMinionsList = minionFile.getStringList("Players." + storageID);
        if (playersMinionsList == null) {
            return;
        }
        String[] split;
        for (String storedMinionString : playersMinionsList) {
            split = storedMinionString.split(",");
            // An entry matches when identifier, world, x, y and z all agree, ignoring case.
            if (split[0].equalsIgnoreCase(minionStringSplit[0])) {
                if (split[1].equalsIgnoreCase(minionStringSplit[1])) {
                    if (split[2].equalsIgnoreCase(minionStringSplit[2])) {
                        if (split[3].equalsIgnoreCase(minionStringSplit[3])) {
                            if (split[4].equalsIgnoreCase(minionStringSplit[4])) {
                                minionString = storedMinionString;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // With no match, minionString is still null, so remove leaves the list unchanged, but the
        // list is still written back and saved.
        playersMinionsList.remove(minionString);
        minionFile.set("Players." + storageID, playersMinionsList);
        saveFileThrottled(true);
    }


    /**
     * Rewrites the player's list with fresh strings for the minions that match a stored entry.
     * Matched entries come first in minionList order, then untouched entries in their stored
     * order. Minions with no stored entry are not added. For example, stored [A, B, C] with list
     * [C, A] becomes [C', A', B].
     */
    public void updateMinionsHealthAndStatsInFile(Player player, ArrayList<Minion> minionList) {
        // A null or empty list writes nothing, so existing entries stay as they are.
        if (minionList == null || minionList.size() <= 0)
            return;
        String storageID = getStorageIDForPlayer(player);
        List<String> playersMinionsList = new ArrayList<>();
        FileConfiguration minionFile = getConfig();
        List<String> existingList = minionFile.getStringList("Players." + storageID);
        for (Minion minion : minionList) {
            String minionString = getMinionToString(minion);
            String[] minionStringSplit = minionString.split(",");
            minionString = null;
            String[] split;
            for (String storedMinion : existingList) {
                split = storedMinion.split(",");
                if (split[0].equalsIgnoreCase(minionStringSplit[0])) {
                    if (split[1].equalsIgnoreCase(minionStringSplit[1])) {
                        if (split[2].equalsIgnoreCase(minionStringSplit[2])) {
                            if (split[3].equalsIgnoreCase(minionStringSplit[3])) {
                                if (split[4].equalsIgnoreCase(minionStringSplit[4])) {
                                    playersMinionsList.add(getMinionToString(minion));
                                    // Removing the matched entry stops a second minion from
                                    // matching it again and leaves only untouched entries for the
                                    // loop below; the break ends the scan right after the change.
                                    existingList.remove(storedMinion);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        for (String stillToBeRemoved : existingList) {
            playersMinionsList.add(stillToBeRemoved);
        }
        minionFile.set("Players." + storageID, playersMinionsList);
        saveFileThrottled(false);
    }

    /**
     * Does the same rebuild as the list version for one minion, but saves unconditionally.
     */
    public void updateMinionsHealthAndStatsInFile(Player player, Minion minion) {
        List<String> playersMinionsList = new ArrayList<>();
        String storageID = getStorageIDForPlayer(player);
        FileConfiguration minionFile = getConfig();
        List<String> existingList = minionFile.getStringList("Players." + storageID);
        String minionString = getMinionToString(minion);
        String[] minionStringSplit = minionString.split(",");
        minionString = null;
        String[] split;
        for (String storedMinion : existingList) {
            split = storedMinion.split(",");
            if (split[0].equalsIgnoreCase(minionStringSplit[0])) {
                if (split[1].equalsIgnoreCase(minionStringSplit[1])) {
                    if (split[2].equalsIgnoreCase(minionStringSplit[2])) {
                        if (split[3].equalsIgnoreCase(minionStringSplit[3])) {
                            if (split[4].equalsIgnoreCase(minionStringSplit[4])) {
                                playersMinionsList.add(getMinionToString(minion));
                                existingList.remove(storedMinion);
                                break;
                            }
                        }
                    }
                }
            }
        }
        for (String stillToBeRemoved : existingList) {
            playersMinionsList.add(stillToBeRemoved);
        }
        minionFile.set("Players." + storageID, playersMinionsList);
        // Calls saveFile directly, so this bypasses the throttle and does not update
        // lastTimeSaved.
        super.saveFile();
    }


    /**
     * Returns null when the player has no stored entries. Otherwise it returns the minions created
     * in this call, which may be empty. Entries in unloaded worlds are skipped, entries in
     * unloaded chunks are queued in the minion manager, and entries in loaded chunks are matched
     * to an armor stand in that chunk.
     */
    public ArrayList<Minion> loadPlayersMinions(MinionPlayer minionPlayer) {
        Player player = minionPlayer.getPlayer();
        String storageID = getStorageIDForPlayer(player);
        FileConfiguration minionFile = getConfig();
        List<String> playersMinionsListAsString = minionFile.getStringList("Players." + storageID);


        if (playersMinionsListAsString == null || playersMinionsListAsString.size() == 0) {
            return null;
        }
        ArrayList<Minion> minionsLoaded = new ArrayList<Minion>();


        Core plugin = Core.getInstance();
        for (String minionString : playersMinionsListAsString) {

            MinionToLoad minionToLoad = getMinionFromString(player, minionString);

            //If the minion has been placed in a non-loaded world
            if (minionToLoad == null)
                continue;

            // Shifting right by 4 gives the chunk coordinate, rounding down: x = 31 gives 1 and x
            // = -17 gives -2. Checking first avoids loading the chunk.
            boolean chunkLoaded = minionToLoad.getWorld().isChunkLoaded(minionToLoad.getBlockX() >> 4, minionToLoad.getBlockZ() >> 4);
            if (!chunkLoaded) {
                plugin.getMinionManager().getMinionsToLoad().add(minionToLoad);
                continue;
            }

            Entity[] entities = minionToLoad.getLocation().getChunk().getEntities();
            for (Entity entity : entities) {
                // Only armor stands are considered, and the first one for which isLocationOnEntity
                // holds is used.
                if(entity.getType()==EntityType.ARMOR_STAND){
                    if(minionToLoad.isLocationOnEntity(entity.getLocation())){
                        ArmorStand armourStand = (ArmorStand)entity;

                        MinionProperties minionProperties = plugin.getMinionManager().getMinionProperties().get(minionToLoad.getIdentifier());
                        Class<? extends Minion> minionClass = plugin.getMinionManager().getValidMinions().get(minionToLoad.getIdentifier());
                        //Creating a new instance of the class using what is read from the file
                        Minion minion = null;
                        try {
                            // The minion class must declare a constructor with exactly these ten
                            // parameter types in this order. Without one, NoSuchMethodException is
                            // caught and printed, and minion stays null.
                            Constructor c = minionClass.getDeclaredConstructor(Player.class, boolean.class, int.class, int.class, int.class, int.class, MinionEntity.class, MinionFace.class, ItemStack.class, int.class);
                            minion = (Minion)c.newInstance(player, minionProperties.isHealthEnabled(), minionProperties.getActionsPerHealth(),
                                    minionToLoad.getHealth(), minionToLoad.getMaxHealth(), minionToLoad.getStats(), new MinionEntity(armourStand),
                                    Utils.getDirection(entity.getLocation().getYaw()),minionProperties.getDisplayItem(), minionToLoad.getLevel());
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }

                        //Adds the minion to the arraylist and to the active minions list
                        if(minion!=null){
                            // The chest is attached only if its stored world was loaded when the
                            // entry was parsed.
                            if(minionToLoad.getChestToLoad().isChestToLoad())
                                minion.getMinion().setAttachedChest(minionToLoad.getChestToLoad().getChest());

                            minion.setRawBase64(minionToLoad.getBase64AdditionalData());

                            minionPlayer.getPlayersMinions().add(minion);
                            minion.onLoad();
                            plugin.getMinionManager().addMinionToActiveMinions(minion);
                            minionsLoaded.add(minion);
                            // Stops scanning the chunk's entities so each stored entry yields at
                            // most one minion.
                            break;
                        }else{
                            System.out.println("Minions > An error has occurred while trying to load " + player.getName() + " Minion (Reference for Dev - MinionObject null)");
                            // This continue moves on to the next entity in the chunk, so another
                            // matching armor stand can still be tried.
                            continue;
                        }
                    }
                }
            }
        }
        return minionsLoaded;
    }


    /**
     * Returns an empty list when there is no Players section. Entries in worlds that are not
     * loaded produce Locations with a null world.
     */
    public ArrayList<Location> getLocationsOfAllMinions() {
        ArrayList<Location> locations = new ArrayList<>();
        if (getConfig().getConfigurationSection("Players") == null) return locations;
        Set<String> players = getConfig().getConfigurationSection("Players").getKeys(false);

        for (String uuid : players) {
            List<String> minions = getConfig().getStringList("Players." + uuid);
            for (String minion : minions) {
                String[] minionSplit = minion.split(",");
                locations.add(new Location(Bukkit.getWorld(minionSplit[1]), Integer.valueOf(minionSplit[2]), Integer.valueOf(minionSplit[3]),
                        Integer.valueOf(minionSplit[4])));
            }
        }

        return locations;
    }

    /**
     * Replaces the one matching entry with the minion's current string, including chest and level,
     * and keeps the other entries after it. The save is unforced, so it may be skipped within the
     * throttle window.
     */
    public void updateChestOrLevelToFile(Player player, Minion minion) {

        String[] minionString = getMinionToString(minion).split(",");

        List<String> playersMinionsList = new ArrayList<>();

        String storageID = getStorageIDForPlayer(player);
        FileConfiguration minionFile = getConfig();
        List<String> existingList = minionFile.getStringList("Players." + storageID);
        String[] split;

        for (String storedMinionString : existingList) {
            split = storedMinionString.split(",");
            if (split[0].equalsIgnoreCase(minionString[0])) {
                if (split[1].equalsIgnoreCase(minionString[1])) {
                    if (split[2].equalsIgnoreCase(minionString[2])) {
                        if (split[3].equalsIgnoreCase(minionString[3])) {
                            if (split[4].equalsIgnoreCase(minionString[4])) {
                                playersMinionsList.add(getMinionToString(minion));
                                existingList.remove(storedMinionString);
                                break;
                            }
                        }
                    }
                }
            }
        }


        for (String stillToBeRemoved : existingList) {
            playersMinionsList.add(stillToBeRemoved);
        }
        minionFile.set("Players." + storageID, playersMinionsList);
        saveFileThrottled(false);
    }

    /**
     * Creates a MinionToLoad object from a playersMinionsFile
     * @param player - The owner of the minion
     * @param minionString - The reference to the minion object
     * @return the minion to load, or null if its world is not loaded
     */
    private MinionToLoad getMinionFromString(Player player, String minionString) {
        // Fields are separated by commas, so a comma inside an identifier, world name or
        // additional data would shift every field after it.
        String[] split = minionString.split(",");
        //0 - Identifier
        //1 - World
        //2 - X
        //3 - Y
        //4 - Z
        //5 - Yaw
        //6 - Health String
        //7 - Attached Chest World, or null
        //8 - Attached Chest X
        //9 - Attached Chest Y
        //10 - Attached Chest Z
        //11 - Stats
        //12 - Level
        //13 - Additional data (optional)

        //Checks to see if the world is loaded
        World world = Bukkit.getWorld(split[1]);
        // The caller treats null as "skip this entry".
        if(world==null)
            return null;

        // This placeholder has a null world and is used unless field 7 names a loaded world, such
        // as when getMinionToString wrote "null".
        ChestToLoad chestToLoad = new ChestToLoad(null,0,0,0);
        if(Bukkit.getWorld(split[7])!=null)
            chestToLoad = new ChestToLoad(Bukkit.getWorld(split[7]), Integer.valueOf(split[8]),Integer.valueOf(split[9]),Integer.valueOf(split[10]));

        String additionalData = null;
        // An entry with only 13 fields gives null additional data.
        if(split.length>=14)
            additionalData = split[13];

        String healthString = split[6];
        int maxHealth = 20;
        int health = 0;
        // "15/20" gives health 15 and max 20, while a bare "15" gives health 15 with the default
        // max of 20.
        if (healthString.contains("/")) {
            String[] healthSplit = healthString.split("/");
            health = Integer.parseInt(healthSplit[0]);
            maxHealth = Integer.parseInt(healthSplit[1]);
        } else
            health = Integer.valueOf(healthString);
        return new MinionToLoad(split[0], world, Integer.valueOf(split[2]), Integer.valueOf(split[3]), Integer.valueOf(split[4]),
                Integer.valueOf(split[5]),
                health, maxHealth, player, chestToLoad, Integer.valueOf(split[11]), Integer.valueOf(split[12]), additionalData);
    }

    /**
     * Gets the storageID based on the users config
     * @param player the player
     * @return the player's UUID or name
     */
    private String getStorageIDForPlayer(Player player) {
        // Whichever value this returns is the key under Players for every read and write of this
        // player's list.
        return Core.getInstance().getProperties().useUUIDS() ? player.getUniqueId().toString() : player.getName();
    }

    /**
     * @param minion the minion
     * @return String representation of a minion
     */
    private String getMinionToString(Minion minion){
        String identifier = minion.getIdentifier();
        String world = minion.getMinion().getArmorStand().getLocation().getWorld().getName();
        int x = minion.getMinion().getArmorStand().getLocation().getBlockX();
        int y = minion.getMinion().getArmorStand().getLocation().getBlockY();
        int z = minion.getMinion().getArmorStand().getLocation().getBlockZ();
        // The int cast truncates toward zero: a yaw of 93.7 is stored as 93 and -93.7 as -93.
        int yaw = (int) minion.getMinion().getArmorStand().getLocation().getYaw();
        int stats = minion.getStats();
        int level = minion.getLevel();
        // If this is null, string concatenation writes the text "null" as the last field.
        String additionalData = minion.getRawBase64();

        // "null" is a world name that getMinionFromString looks up at field 7; without a matching
        // loaded world it falls back to the empty chest placeholder.
        String storedAttachedChestWorld = "null";
        int storedChestX = 0;
        int storedChestY = 0;
        int storedChestZ = 0;
        //Attached chest information
        if (minion.getMinion().getAttachedChest() != null) {
            storedAttachedChestWorld = minion.getMinion().getAttachedChest().getWorld().getName();
            storedChestX = minion.getMinion().getAttachedChest().getX();
            storedChestY = minion.getMinion().getAttachedChest().getY();
            storedChestZ = minion.getMinion().getAttachedChest().getZ();
        }

        // This always writes 14 fields, for example
        // "<id>,world,10,64,-3,90,15/20,null,0,0,0,5,2,null". Only the first five fields are used
        // to match entries.
        return identifier + "," + world + "," + x + "," + y + "," + z + "," + yaw + "," + minion.getHealth() + "/" + minion.getMaxHealth() + "," + storedAttachedChestWorld + "," + storedChestX +
                "," + storedChestY + "," + storedChestZ +","+stats + "," + level +","+additionalData;
    }


    /**
     * This starts at construction time, so unforced saves in the first 20 seconds after the object
     * is created are skipped.
     */
    private long lastTimeSaved = System.currentTimeMillis();

    /**
     * Saves the file; unless forced, the save is skipped if the last one was within 20 seconds
     *
     * @param force whether to save regardless of the last save time
     */
    private void saveFileThrottled(boolean force) {
        long newTime = System.currentTimeMillis();
        // A forced call always saves. Otherwise, with the last save at t, a call at t + 5 s
        // returns without saving and a call at t + 25 s saves and resets the timestamp.
        if (!force && newTime - lastTimeSaved <= 20000)
            return;
        lastTimeSaved = newTime;
        super.saveFile();

    }
}
