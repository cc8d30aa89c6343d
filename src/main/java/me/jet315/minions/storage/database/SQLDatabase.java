/*
 * Stores minions in an SQL database and leaves connection handling to concrete subclasses. Rows in
 * minion_data are keyed by a player storage ID from the DataController plus the minion's block
 * position. The minion_uuids table and the in-memory minionUUIDs list track armor-stand UUIDs so
 * entities can be checked quickly. Most operations run on a Bukkit async task that gets a
 * connection, runs one statement and closes it, and any edits to the minion manager's lists are
 * passed back to the server thread with runTask. Loading turns each row into one comma-joined
 * string and hands it to the controller.
 */
package me.jet315.minions.storage.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import me.jet315.minions.Core;
import me.jet315.minions.manager.MinionPlayer;
import me.jet315.minions.minions.Minion;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public abstract class SQLDatabase implements MinionStorageI{


    private DatabaseType databaseType;
    /**
     * Supplies the storage ID written to the uuid column, and parses loaded rows back into
     * minions.
     */
    private DataController controller;

    public SQLDatabase(DatabaseType databaseType, DataController controller){
       this.controller = controller;
       this.databaseType = databaseType;
    }


    public abstract Connection openConnection() throws SQLException;

    public abstract boolean isConnectionOpen(Connection c) throws SQLException;

    /**
     * Every query in this class starts with this call and hands the returned connection to
     * closeConnection when done.
     */
    public abstract  Connection getConnection() throws SQLException;

    /**
     * Each query calls this twice: once with its connection after success, and once with null from
     * its finally block. Implementations therefore receive null as well as real connections.
     */
    public abstract boolean closeConnection(Connection connection)  ;

    @Override
    public abstract boolean initialise();

    public abstract void updateDatabaseTask();

    @Override
    public DatabaseType getDatabaseType(){return databaseType;}


    @Override
    public void onShutdownSave() {

    }

    @Override
    public void saveDatabase() {

    }

    @Override
    public void loadMinions() {
        // The query and row reading run off the server thread; each row is passed straight to the
        // controller from this async task.
        Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                try {
                    //Wait before querying the database
                    try {
                        // Waits one second before the first query; an interrupt or other exception
                        // during the sleep is ignored and loading goes on.
                        Thread.sleep( 1000 );
                    } catch (Exception e) {}
                    Connection c = getConnection();
                    PreparedStatement ps1 = c.prepareStatement("SELECT * FROM minion_data;");
                    ResultSet dataQuery = ps1.executeQuery();
                    while (dataQuery.next()){
                        String world = dataQuery.getString("world");
                        String x = dataQuery.getString("xpos");
                        String y = dataQuery.getString("ypos");
                        String z = dataQuery.getString("zpos");
                        String type = dataQuery.getString("miniontype");
                        String yaw = dataQuery.getString("yaw");
                        String health = dataQuery.getString("health");
                        String attachedChestWorld = dataQuery.getString("worldChest");
                        String chestx = dataQuery.getString("chestx");
                        String chesty = dataQuery.getString("chesty");
                        String chestz = dataQuery.getString("chestz");
                        String stats = dataQuery.getString("stats");
                        String level = dataQuery.getString("level");
                        String rawBase64 = dataQuery.getString("base64");
                        // Field order is fixed: type, world, x, y, z, yaw, health, chest world,
                        // chest x, y, z, stats, level, base64, with a trailing comma. A null
                        // column becomes the text "null" through string concatenation. For
                        // example, a row of type MINER at world 10 64 -5 begins
                        // "MINER,world,10,64,-5,". The uuid column must hold valid UUID text,
                        // because UUID.fromString throws IllegalArgumentException otherwise, and
                        // the catch below handles only SQLException.
                        controller.loadMinionFromString(UUID.fromString(dataQuery.getString("uuid")), "" + type + "," + world + "," + x + "," + y + "," +
                                z + "," + yaw + "," + health + "," + attachedChestWorld + "," + chestx + "," + chesty + "," + chestz + "," +
                                stats + "," + level + "," + rawBase64 + ",");
                    }

                    // The result set is closed before its statement, and the statement before the
                    // connection.
                    dataQuery.close();
                    ps1.close();
                    closeConnection(c);
                } catch (SQLException e) {
                    System.out.println(e);
                    System.out.println("JetsMinions > FAILED TO QUERY DATABASE > loadPlayerMinionsOnJoin Method");
                }finally {
                    closeConnection(null);
                }
            }
        });
    }


    /**
     * Holds armor-stand UUIDs and is changed on the calling thread by the add and remove methods
     * below. Duplicates are allowed, and a remove drops only the first equal entry.
     */
    protected ArrayList<UUID> minionUUIDs = new ArrayList<UUID>();
    @Override
    public void addMinionUUIDToDatabase(Minion minion) {
        // When the storeMinionUUIDS setting is off, neither the list nor the minion_uuids table
        // changes.
        if(Core.getInstance().getProperties().isStoreMinionUUIDS()){
            // The list is updated right away rather than in the async task, so isEntityMinion sees
            // the stand at once.
            minionUUIDs.add(minion.getMinion().getArmorStand().getUniqueId());
            Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), new Runnable() {

                @Override
                public void run() {
                    try {
                        //Short random delay before querying
                        try {
                            // nextInt(100) gives 0 to 99, so the pause lasts 20 to 119 ms.
                            Thread.sleep( new Random().nextInt(100) + 20);
                        } catch (Exception e) {}
                        Connection c = getConnection();
                        PreparedStatement ps = c.prepareStatement("INSERT INTO minion_uuids (uuid) VALUES('" + minion.getMinion().getArmorStand().getUniqueId().toString() + "');");
                        ps.execute();
                        ps.close();
                        closeConnection(c);
                    } catch (SQLException e) {
                        System.out.println(e);
                        System.out.println("JetsMinions > FAILED TO QUERY DATABASE > addMinionToUUIDToDatabase Method");
                    }finally {
                        closeConnection(null);
                    }
                }
            });
        }
    }

    @Override
    public void removeMinionUUIDFromDatabase(UUID uuid) {
        if(Core.getInstance().getProperties().isStoreMinionUUIDS()){
            // ArrayList.remove(Object) returns false and changes nothing when the UUID is not in
            // the list.
            minionUUIDs.remove(uuid);
            Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), new Runnable() {

                @Override
                public void run() {
                    try {
                        //Short random delay before querying
                        try {
                            Thread.sleep( new Random().nextInt(100) + 20);
                        } catch (Exception e) {}
                        Connection c = getConnection();
                        PreparedStatement ps = c.prepareStatement("DELETE FROM minion_uuids WHERE uuid = '" + uuid.toString() + "';");
                        ps.execute();
                        ps.close();
                        closeConnection(c);
                    } catch (SQLException e) {
                        System.out.println(e);
                        System.out.println("JetsMinions > FAILED TO QUERY DATABASE > removeMinionUUIDFromDatabase Method");
                    }finally {
                        closeConnection(null);
                    }
                }
            });
        }
    }

    @Override
    public void updateMinionUUIDList(ArrayList<UUID> minionUUIDs) {

    }

    @Override
    public boolean isEntityMinion(Entity armorStand) {
        // Runs a linear scan of minionUUIDs and makes no database query, so the result depends
        // only on what has been added to the in-memory list.
        return minionUUIDs.contains(armorStand.getUniqueId());
    }

    @Override
    public ArrayList<Location> getMinionLocationsFromUUID(UUID uuid) {
        // Unlike the other queries, this one runs on the calling thread and blocks it until the
        // database answers. It returns an empty list when no rows match and null on SQLException.
        try {
            Connection c = getConnection();
            PreparedStatement ps1 = c.prepareStatement("SELECT * FROM minion_data WHERE uuid = ?;");
            // The uuid column holds whatever saveMinionToDatabase wrote, which is the controller's
            // storage ID for the player.
            ps1.setString(1, uuid.toString());

            ResultSet dataQuery = ps1.executeQuery();

            ArrayList<Location> locations = new ArrayList<Location>();
            while (dataQuery.next()){
                String world = dataQuery.getString("world");
                int x = dataQuery.getInt("xpos");
                int y = dataQuery.getInt("ypos");
                int z = dataQuery.getInt("zpos");
                // Bukkit.getWorld returns null for a world that is not loaded, so the Location may
                // carry a null world.
                Location location = new Location(Bukkit.getWorld(world), x, y, z);
                locations.add(location);
            }

            dataQuery.close();
            ps1.close();
            closeConnection(c);
            return locations;
        } catch (SQLException e) {
            System.out.println(e);
            System.out.println("JetsMinions > FAILED TO QUERY DATABASE > getMinionLocationsFromUUID Method");
            return null;
        } finally {
            closeConnection(null);
        }
    }

    @Override
    public void deleteMinionFromDatabase(final Location loc, UUID uuid) {
        // Block coordinates are read here on the calling thread and captured as finals for the
        // async task.
        final String world = loc.getWorld().getName();
        final int x = loc.getBlockX();
        final int y = loc.getBlockY();
        final int z = loc.getBlockZ();

        // A null uuid skips only the minion_uuids cleanup; the minion_data delete still runs.
        if(uuid != null){
            removeMinionUUIDFromDatabase(uuid);
        }

        Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), new Runnable() {

            @Override
            public void run() {
                try {
                    Connection c = getConnection();
                    // Matches only by world and block position, so it deletes every row at that
                    // block whatever its owner.
                    PreparedStatement ps = c.prepareStatement("DELETE FROM minion_data WHERE world = ? AND xpos = ? AND ypos = ? AND zpos = ?;");
                    ps.setString(1, world);
                    ps.setInt(2, x);
                    ps.setInt(3, y);
                    ps.setInt(4, z);
                    ps.execute();
                    // Runs after the delete succeeds. Location.equals compares world, the exact
                    // double coordinates, yaw and pitch, so only a stand whose Location matches
                    // loc exactly is found.
                    for (final MinionPlayer onlineMinionPlayer : Core.getInstance().getMinionManager().getMinionPlayers()) {
                        for (final Minion minion : onlineMinionPlayer.getPlayersMinions()) {
                            if (minion.getMinion().getArmorStand().getLocation().equals(loc)) {
                                //Minions are removed from the lists on the server thread
                                Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
                                    @Override
                                    public void run() {
                                        Core.getInstance().getMinionManager().removeMinionFromList(minion);
                                        onlineMinionPlayer.getPlayersMinions().remove(minion);
                                    }
                                });
                                // Stops scanning this player's list after the first match; the
                                // remaining players are still checked.
                                break;
                            }
                        }
                    }

                    ps.close();
                    closeConnection(c);
                } catch (SQLException e) {
                    System.out.println(e);
                    System.out.println("JetsMinions > FAILED TO QUERY DATABASE > deleteMinionFromDatabase Method");
                }finally {
                    closeConnection(null);
                }
            }
        });
    }

    @Override
    public void saveMinionToDatabase(final UUID playerUUID, final Minion minion) {
        // Inserts one new row per call and does not check for an existing row at the same
        // position.
        Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                try {
                    Connection c = getConnection();
                    PreparedStatement ps = c.prepareStatement("INSERT INTO minion_data (uuid, miniontype,world,xpos, ypos, zpos, yaw, " +
                            "health, worldChest, chestx, chesty, chestz, stats, level, base64) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                    // The uuid column receives the controller's storage ID for the player, not
                    // playerUUID itself.
                    ps.setString(1, controller.getStorageIDForPlayer(playerUUID));
                    ps.setString(2, minion.getIdentifier());
                    // The stand's location is read inside the async task, so it reflects the
                    // stand's position when the task runs, not when the save was requested.
                    ps.setString(3, minion.getMinion().getArmorStand().getLocation().getWorld().getName());
                    ps.setInt(4, minion.getMinion().getArmorStand().getLocation().getBlockX());
                    ps.setInt(5, minion.getMinion().getArmorStand().getLocation().getBlockY());
                    ps.setInt(6, minion.getMinion().getArmorStand().getLocation().getBlockZ());
                    // The int cast truncates toward zero, so a yaw of 89.7 is stored as 89 and
                    // -45.9 as -45.
                    ps.setInt(7, (int) minion.getMinion().getArmorStand().getLocation().getYaw());
                    // Health is stored as current over maximum in one text column, for example
                    // "15/20".
                    ps.setString(8, minion.getHealth() + "/" + minion.getMaxHealth());
                    // With no attached chest, the chest world is stored as the text "null" and the
                    // chest coordinates as 0, 0, 0, which is the form loadMinions reads back.
                    ps.setString(9, minion.getMinion().getAttachedChest() == null ? "null" : minion.getMinion().getAttachedChest().getLocation().getWorld().getName());
                    ps.setInt(10, minion.getMinion().getAttachedChest() == null ? 0 : minion.getMinion().getAttachedChest().getLocation().getBlockX());
                    ps.setInt(11, minion.getMinion().getAttachedChest() == null ? 0 : minion.getMinion().getAttachedChest().getLocation().getBlockY());
                    ps.setInt(12, minion.getMinion().getAttachedChest() == null ? 0 : minion.getMinion().getAttachedChest().getLocation().getBlockZ());
                    ps.setInt(13, minion.getStats());
                    ps.setInt(14, minion.getLevel());
                    ps.setString(15, minion.getRawBase64());
                    ps.execute();
                    ps.close();
                    closeConnection(c);
                } catch (SQLException e) {
                    System.out.println(e);
                    System.out.println("JetsMinions > FAILED TO QUERY DATABASE > saveMinionToDatabase Method");
                } finally {
                    closeConnection(null);
                }
            }
        });
    }

    @Override
    public void removeMinionFromDatabase(final UUID playerUUID, final Minion minion) {
        // The position is read on the calling thread before scheduling, so the delete targets
        // where the stand was at call time.
        Location loc = minion.getMinion().getArmorStand().getLocation();


        final String world = loc.getWorld().getName();
        final int x = loc.getBlockX();
        final int y = loc.getBlockY();
        final int z = loc.getBlockZ();


        // Clears the stand's entry from minion_uuids and the in-memory list before the row delete
        // is queued.
        if(minion.getMinion().getArmorStand().getUniqueId() != null){
            removeMinionUUIDFromDatabase(minion.getMinion().getArmorStand().getUniqueId());
        }

        Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), new Runnable() {

            @Override
            public void run() {
                try {
                    Connection c = getConnection();
                    // Narrower than deleteMinionFromDatabase: the row must match both the owner's
                    // storage ID and the block position.
                    PreparedStatement ps = c.prepareStatement("DELETE FROM minion_data WHERE uuid = ? AND world = ? AND xpos = ? AND ypos = ? AND zpos = ?;");
                    ps.setString(1, controller.getStorageIDForPlayer(playerUUID));
                    ps.setString(2, world);
                    ps.setInt(3, x);
                    ps.setInt(4, y);
                    ps.setInt(5, z);
                    ps.execute();
                    ps.close();
                    closeConnection(c);
                    // Runs only after the delete succeeds and the connection is closed. It matches
                    // stands whose full Location equals loc, then hands the removal to the server
                    // thread.
                    for(final MinionPlayer onlineMinionPlayer : Core.getInstance().getMinionManager().getMinionPlayers()){
                        for(final Minion minion : onlineMinionPlayer.getPlayersMinions()){
                            if(minion.getMinion().getArmorStand().getLocation().equals(loc)){
                                //Minions are removed from the lists on the server thread
                                Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
                                    @Override
                                    public void run() {
                                        Core.getInstance().getMinionManager().removeMinionFromList(minion);
                                        onlineMinionPlayer.getPlayersMinions().remove(minion);
                                    }
                                });
                                // Stops after the first match in this player's list; other
                                // players' lists are still scanned.
                                break;
                            }

                        }
                    }
                } catch (SQLException e) {
                    System.out.println(e);
                    System.out.println("JetsMinions > FAILED TO QUERY DATABASE > removeMinionFromDatabase Method");
                } finally {
                    closeConnection(null);
                }
            }
        });
    }



    @Override
    public void updateMinionsHealthAndStatsInDatabase(final UUID playerUUID, final ArrayList<Minion> minions) {
        // One async task handles the whole list, so the updates run one after another in list
        // order.
        Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), new Runnable() {

            @Override
            public void run() {
                for(Minion minion : minions) {
                    // Each minion gets its own connection and statement. An SQLException on one
                    // minion is logged, and the loop continues with the next.
                    try {
                        Connection c = getConnection();
                        // Updates health, chest, stats, level and base64, but never the type,
                        // position or yaw. The row is found by the stand's current block position,
                        // so if the stored position differs, no row changes and no error is
                        // raised.
                        PreparedStatement ps = c.prepareStatement("UPDATE minion_data SET health = ?, worldChest = ?, chestx = ?, " +
                                "chesty = ?, chestz = ?, stats = ?, level = ?, base64 = ? WHERE uuid = ? AND world = ? AND xpos = ? AND ypos = ? AND zpos = ?;");
                        ps.setString(1, minion.getHealth() + "/" + minion.getMaxHealth());
                        ps.setString(2, minion.getMinion().getAttachedChest() == null ? "null" : minion.getMinion().getAttachedChest().getLocation().getWorld().getName());
                        ps.setInt(3, minion.getMinion().getAttachedChest() == null ? 0 : minion.getMinion().getAttachedChest().getLocation().getBlockX());
                        ps.setInt(4, minion.getMinion().getAttachedChest() == null ? 0 : minion.getMinion().getAttachedChest().getLocation().getBlockY());
                        ps.setInt(5, minion.getMinion().getAttachedChest() == null ? 0 : minion.getMinion().getAttachedChest().getLocation().getBlockZ());
                        ps.setInt(6, minion.getStats());
                        ps.setInt(7, minion.getLevel());
                        ps.setString(8, minion.getRawBase64());
                        // The owner key must be the same storage ID that saveMinionToDatabase
                        // wrote for this player.
                        ps.setString(9, controller.getStorageIDForPlayer(playerUUID));
                        ps.setString(10, minion.getMinion().getArmorStand().getLocation().getWorld().getName());
                        ps.setInt(11, minion.getMinion().getArmorStand().getLocation().getBlockX());
                        ps.setInt(12, minion.getMinion().getArmorStand().getLocation().getBlockY());
                        ps.setInt(13, minion.getMinion().getArmorStand().getLocation().getBlockZ());

                        ps.execute();
                        ps.close();

                        closeConnection(c);
                    } catch (SQLException e) {
                        System.out.println(e);
                        // The log line includes the player UUID and the size of the whole batch,
                        // not the index of the minion that failed.
                        System.out.println("JetsMinions > FAILED TO QUERY DATABASE > updateMinionsHealthAndStatsInDatabase " +
                                "Method > Debug: " + playerUUID + " : " + minions.size());
                    } finally {
                        closeConnection(null);
                    }
                }
            }
        });
    }

    @Override
    public ArrayList<Location> getLocationOfAllMinions(){
        return null;
    }

}
