/*
 * Stores minions on a MySQL server through a HikariCP connection pool and inherits record handling
 * from SQLDatabase. The constructor configures the pool, and initialise then creates the
 * minion_data and minion_uuids tables. When the properties enable stored minion UUIDs, it loads
 * that list once and refreshes it every ten seconds. Each refresh reads the table on an async
 * thread and passes the result to the main server thread, which replaces the inherited minionUUIDs
 * list.
 */
package me.jet315.minions.storage.database;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.UUID;
import java.util.logging.Level;

import me.jet315.minions.Core;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.storage.Properties;

import org.bukkit.Bukkit;

public class MySQL extends SQLDatabase {
    private final String user;
    private final String database;
    private final String password;
    private final String port;
    private final String hostname;
    private boolean ssl;
    /**
     * Created in the constructor; every connection this class uses is borrowed from it.
     */
    private HikariDataSource hikari;
    private DataController controller;

    public MySQL(Core core, Properties properties, String hostname, String port, String database, String user, String password,boolean ssl, DataController controller) {
        super(DatabaseType.MYSQL,controller);
        this.hostname = hostname;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
        this.controller = controller;
        this.ssl = ssl;
        connectToDB();
    }

    private void connectToDB() {
        hikari = new HikariDataSource();
        hikari.setJdbcUrl("jdbc:mysql://" + hostname + ":" + port + "/" + database);
        hikari.addDataSourceProperty("user", user);
        hikari.addDataSourceProperty("password", password);
        hikari.addDataSourceProperty("useSSL", ssl ? "yes" : "no");
    }

    @Override
    public Connection openConnection() throws SQLException {
        // Each call borrows a connection from the pool; closing it hands it back to HikariCP.
        return hikari.getConnection();
    }

    @Override
    public boolean isConnectionOpen(Connection connection) throws SQLException {
        if (connection == null || connection.isClosed()) {
            return false;
        }
        return true;
    }

    @Override
    public Connection getConnection() throws SQLException {
        return openConnection();
    }

    @Override
    public boolean closeConnection(Connection connection) {
        try {
            if (connection != null) {
                connection.close();
            }
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    public boolean initialise() {
        // Any SQLException is logged and turns into false, which makes DataController fall back to
        // YAML storage.
        try (Connection c = getConnection(); Statement s = c.createStatement();) {
            // The columns mirror the record fields in the same order: type, world, position, yaw,
            // health, chest world and block, stats, level, base64.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS minion_data (" +
                    "uuid CHAR(36), " +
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
                    "base64 TEXT);");

            s.close();
            closeConnection(c);
            c.close();
        } catch (SQLException ex) {
            Bukkit.getLogger().log(Level.INFO, "UNABLE TO CONNECT TO MYSQL DATABASE > ERROR > " + ex.getMessage());
            return false;
        }
        try (Connection c = getConnection(); Statement s = c.createStatement();) {
            // The primary key makes the table reject duplicate UUIDs.
            s.executeUpdate("CREATE TABLE IF NOT EXISTS minion_uuids(uuid CHAR(36), PRIMARY KEY (`uuid`));");
            s.close();
            closeConnection(c);
            c.close();
        } catch (SQLException ex) {
            Bukkit.getLogger().log(Level.INFO, "UNABLE TO CONNECT TO MYSQL DATABASE > ERROR > " + ex.getMessage());
            return false;
        }

        // The timer's first run comes after 200 ticks, so the direct call fills the list right
        // away instead of leaving it empty until then.
        if(Core.getInstance().getProperties().isStoreMinionUUIDS()){
            updateDatabaseTask();
            updateMinionUUIDList();
        }


        return true;
    }

    @Override
    public void updateChestToDatabase(final UUID playerUUID, final Minion m) {

    }

    @Override
    public void updateLevelToDatabase(final UUID playerUUID, final Minion minion) {

    }

    @Override
    public void updateDatabaseTask(){
        // 20*10 ticks is 10 seconds at 20 ticks per second, and it serves as both the initial
        // delay and the period.
        Bukkit.getScheduler().runTaskTimerAsynchronously(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                updateMinionUUIDList();
            }
        }, 20*10, 20*10);
    }

    private void updateMinionUUIDList(){
        // Runs on the async timer thread, and also on the caller's thread when called from
        // initialise.
        try (Connection c = getConnection(); PreparedStatement s = c.prepareStatement("SELECT * FROM minion_uuids;")) {
            ResultSet resultSet = s.executeQuery();
            final ArrayList<UUID> minionUUIDsUpdated = new ArrayList<>();
            while (resultSet.next()) {
                minionUUIDsUpdated.add(UUID.fromString(resultSet.getString("uuid")));
            }
            resultSet.close();
            s.close();
            closeConnection(c);
            // Swap in the fresh list on the main thread
            Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
                @Override
                public void run() {
                    // The old list object is emptied before the reference switches, so any holder
                    // of it sees no UUIDs afterward.
                    minionUUIDs.clear();
                    minionUUIDs = minionUUIDsUpdated;
                }
            });
        } catch (SQLException ex) {
            System.out.println(ex);
            Bukkit.getLogger().log(Level.INFO, "JetsMinions > FAILED TO QUERY DATABASE > updateMinionUUIDList Method");
        }
    }



}
