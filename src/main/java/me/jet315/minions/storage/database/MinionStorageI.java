/*
 * Contract shared by every minion storage backend that DataController selects, covering setup,
 * saving, and lookups of minions by owner or location, plus a list of known minion UUIDs.
 */
package me.jet315.minions.storage.database;

import java.util.ArrayList;
import java.util.UUID;

import me.jet315.minions.minions.Minion;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface MinionStorageI {
    /**
     * DataController falls back to YAML storage, or disables the plugin, when this returns false.
     */
    boolean initialise();
    DatabaseType getDatabaseType();
    void onShutdownSave();
    void saveDatabase();
    void addMinionUUIDToDatabase(Minion minion);
    void removeMinionUUIDFromDatabase(UUID uuid);
    void updateMinionUUIDList(ArrayList<UUID> minionUUIDs);

    boolean isEntityMinion(Entity entity);
    ArrayList<Location> getMinionLocationsFromUUID(UUID player);
    /**
     * DataController calls this with a null player when it discards a record during loading.
     */
    void deleteMinionFromDatabase(Location locationOfMinion, UUID player);
    void saveMinionToDatabase(UUID player, Minion minion);
    void removeMinionFromDatabase(UUID player, Minion minionObject);
    void updateMinionsHealthAndStatsInDatabase(UUID player, ArrayList<Minion> minions);
    ArrayList<Location> getLocationOfAllMinions();
    void updateChestToDatabase(UUID player, Minion minion);
    void updateLevelToDatabase(UUID player, Minion minion);
    void loadMinions();
}
