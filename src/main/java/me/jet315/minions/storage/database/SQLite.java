/*
 * Stores minion data in a SQLite file in the plugin's data folder, using a single cached JDBC
 * connection. initialise finds the file and creates it if absent. It then opens a connection, runs
 * the two CREATE TABLE IF NOT EXISTS statements, closes the connection and loads the stored minion
 * UUIDs. getConnection reuses the cached connection while it is open and otherwise opens a new
 * one, so initialise must run before any connection is opened, because the JDBC URL is built from
 * databaseFile. The loaded UUIDs replace the inherited minionUUIDs list on the server's main
 * thread through the Bukkit scheduler.
 */
package me.jet315.minions.storage.database;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.UUID;
import java.util.logging.Level;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;

import org.bukkit.Bukkit;

public class SQLite extends SQLDatabase {

    /**
     * Base name of the database file, without extension; initialise appends ".db", so "minions"
     * becomes minions.db.
     */
    private final String sqliteDB;
    /**
     * Set by initialise and null until then; openConnection builds its URL from it.
     */
    private File databaseFile;
    /**
     * Shared by openConnection, getConnection and the no-argument closeConnection; null until the
     * first open.
     */
    private Connection connection;
    private DataController controller;

    //SQLITE SPECIFIC TABLE CREATION STATEMENTS
    public String sqliteCreateTableMinionDB =
            "CREATE TABLE IF NOT EXISTS minion_data " +
                    "(uuid CHAR(36), "+
                    "miniontype TINYTEXT," +
                    "world TINYTEXT," +
                    "xpos int, " +
                    "ypos int, " +
                    "zpos int, " +
                    "yaw int, " +
                    "health TINYTEXT, " +
                    "worldChest TINYTEXT, " +
                    "chestx int, " +
                    "chesty int, " +
                    "chestz int, " +
                    "stats int, " +
                    "level int, " +
                    "base64 TEXT);";

    //SQLITE SPECIFIC TABLE CREATION STATEMENTS
    public String sqliteCreateTableMinionUUIDDB =
            "CREATE TABLE IF NOT EXISTS minion_uuids(" +
                    "uuid CHAR(36), " +
                    "PRIMARY KEY (`uuid`));";

    /**
     * Only stores settings; the file is not touched until initialise runs.
     */
    public SQLite(String sqliteDB, DataController controller) {
        super(DatabaseType.SQLITE, controller);
        this.sqliteDB = sqliteDB;
        this.controller = controller;
    }

    @Override
    public Connection openConnection() throws SQLException {
        // Each call opens a new connection and overwrites the cached field; for a file minions.db
        // the URL is "jdbc:sqlite:" followed by that file's path.
        connection = DriverManager.getConnection("jdbc:sqlite:" + databaseFile);
        return connection;
    }

    @Override
    public boolean isConnectionOpen(Connection connection) {
        return false;
    }

    /**
     * A connection that was never opened (null) counts as not open, as does a closed one; isClosed
     * may itself throw SQLException.
     */
    public boolean isConnectionOpen() throws SQLException {
        if(connection == null || connection.isClosed()) {
            return false;
        }
        return true;
    }

    @Override
    public Connection getConnection() throws SQLException {
        // Lazily reopens after closeConnection, so every operation can call getConnection without
        // tracking state.
        if (!isConnectionOpen()) {
            return openConnection();
        }
        return connection;
    }

    @Override
    public boolean closeConnection(Connection connection) {
        return false;
    }

    /**
     * Closes the cached field, so a connection must have been opened first; methods here call it
     * once they finish with their statements.
     */
    public boolean closeConnection() throws SQLException {
        connection.close();
        return false;
    }

    @Override
    public boolean initialise() {
        // The file lives in the plugin's data folder, named after sqliteDB plus ".db".
        databaseFile = new File(Core.getInstance().getDataFolder(), sqliteDB + ".db");
            if (!databaseFile.exists()) {
                try {
                    Core.getInstance().getLogger().log(Level.SEVERE, "JetsMinions >> Creating SQLITE Database: " + sqliteDB + ".db");
                    // On IOException initialise returns false before any table exists.
                    databaseFile.createNewFile();
                } catch (IOException e) {
                    Core.getInstance().getLogger().log(Level.SEVERE, "JetsMinions >>  File write error: " + sqliteDB + ".db");
                    return false;
                }
            }
            try {
                // Tables are created on a fresh connection that is closed right away; later reads
                // reopen through getConnection.
                Statement s = openConnection().createStatement();
                s.executeUpdate(sqliteCreateTableMinionDB);
                s.executeUpdate(sqliteCreateTableMinionUUIDDB);
                s.close();
                closeConnection();
            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }
        // Runs only after the tables exist, so the SELECT finds minion_uuids; initialise still
        // returns true if that query fails, because updateMinionUUIDList catches its own
        // SQLException.
        updateMinionUUIDList();
        return true;
    }

    @Override
    public void updateChestToDatabase(UUID uuid, Minion minion) {

    }

    @Override
    public void updateLevelToDatabase(UUID uuid, Minion minion) {

    }

    @Override
    public void updateDatabaseTask() {
    }

    /**
     * Reads every row of minion_uuids on the calling thread, parses each with UUID.fromString and
     * closes the connection before handing the result to the main thread.
     */
    private void updateMinionUUIDList() {
        try {
            PreparedStatement ps = getConnection().prepareStatement("SELECT * FROM minion_uuids;");
            ResultSet rs = ps.executeQuery();
            // Built locally and final so the anonymous Runnable can capture it.
            final ArrayList<UUID> minionUUIDsUpdated = new ArrayList<>();
            while (rs.next()) {
                minionUUIDsUpdated.add(UUID.fromString(rs.getString("uuid")));
            }
            rs.close();
            ps.close();
            closeConnection();
            // runTask runs the swap on the server's main thread at a later tick, so main-thread
            // readers of minionUUIDs switch from the old list to the complete new one in a single
            // step.
            Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
                @Override
                public void run() {
                    minionUUIDs.clear();
                    minionUUIDs = minionUUIDsUpdated;
                }
            });
        } catch (SQLException e){
            // On failure the message is logged at INFO and minionUUIDs keeps its previous
            // contents.
            Bukkit.getLogger().log(Level.INFO,e.getMessage());
            Bukkit.getLogger().log(Level.INFO, "JetsMinions > FAILED TO QUERY DATABASE > updateMinionUUIDList Method");
            return;
        }
    }

}
