/*
 * Picks and starts the minion storage backend from the plugin properties, and converts minions to
 * and from the comma-separated record that the backends store. initialise builds MySQL, SQLite or
 * YAML storage, falls back to YAML when SQL setup fails, and disables the plugin when YAML itself
 * fails. loadMinionFromString parses a record, builds the minion by reflection and fires
 * MinionLoadEvent; unless the event is cancelled, it registers the minion with the minion manager
 * and its owner. getMinionToString writes the same fields back in the same order, and
 * shouldSaveFile throttles saves through the shared lastTimeSaved timestamp.
 */
package me.jet315.minions.storage.database;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;
import java.util.logging.Level;

import me.jet315.minions.Core;
import me.jet315.minions.MinionAPI;
import me.jet315.minions.events.MinionLoadEvent;
import me.jet315.minions.minions.Minion;
import me.jet315.minions.minions.MinionEntity;
import me.jet315.minions.storage.ChestToLoad;
import me.jet315.minions.storage.MinionProperties;
import me.jet315.minions.storage.Properties;
import me.jet315.minions.utils.MinionFace;
import me.jet315.minions.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.inventory.ItemStack;

public class DataController {

    /**
     * Set by initialise and replaced once more only by the YAML fallback; getStorage and
     * getDatabase simply read it.
     */
    private MinionStorageI storage;

    /**
     * Setup runs inside the constructor, so Core's properties must already be loaded when a
     * DataController is created.
     */
    public DataController() {
          enable();
    }

    public void enable() {
        initialise();
    }

    private void initialise() {
        Core core = Core.getInstance();
        Properties properties = core.getProperties();

        // Any type other than MYSQL or SQLITE ends up in the YAML branch.
        if (properties.getDatabaseType() == DatabaseType.MYSQL) {
            storage = new MySQL(core, properties, properties.getMySQLHost(), properties.getMySQLPort(), properties.getMySQLDB(), properties.getMySQLUser(), properties.getMySQLPassword(), properties.isMySQLSSL(), this);
        } else if (properties.getDatabaseType() == DatabaseType.SQLITE) {
            storage = new SQLite("players", this);
        } else {
            storage = new YAML("players.yml", core, this);
        }
        // A failing SQL backend is swapped for YAML storage, while a failing YAML backend stops
        // the plugin, because nothing is left to fall back to.
        if (!storage.initialise()) {
            if (properties.getDatabaseType() == DatabaseType.YAML) {
                Bukkit.getLogger().log(Level.INFO, "JetsMinions >> ERROR >> UNABLE TO FIND A STORAGE DATABASE, DISABLING THE PLUGIN FOR SAFETY");
                Bukkit.getPluginManager().disablePlugin(Core.getInstance());
                return;
            } else {
                // The property is rewritten to YAML so that later reads of the database type match
                // the storage actually in use.
                properties.setDatabaseType(DatabaseType.YAML);
                Bukkit.getLogger().log(Level.INFO, "JetsMinions >> ERROR >> SQL DATABASE FAILED TO INITALISE >> FALLING BACK TO YAML STORAGE");
                storage = new YAML("players.yml", core, this);
                storage.initialise();
            }
        }

    }

    public DatabaseType getDatabase() {
        return storage.getDatabaseType();
    }

    public MinionStorageI getStorage() {
        return storage;
    }

    /**
     * Rebuilds one minion owned by uuid from a stored record, or returns null when its world isn't
     * loaded or it can't be constructed. Fields by index: 0 type, 1 world, 2-4 position, 5 yaw, 6
     * health, 7-10 chest world and block, 11 stats, 12 level, 13 optional base64.
     */
    protected Minion loadMinionFromString(UUID uuid, String id) {
        String[] ex = id.split(",");
        World wo = Bukkit.getWorld(ex[1]);
        if (wo == null)
            return null;
        // The placeholder has no world and stays in use unless ex[7] names a loaded world, so the
        // "null" text that getMinionToString writes leaves it empty.
        ChestToLoad chest = new ChestToLoad(null, 0, 0, 0);
        if (Bukkit.getWorld(ex[7]) != null) {
            chest = new ChestToLoad(Bukkit.getWorld(ex[7]), Integer.valueOf(ex[8]), Integer.valueOf(ex[9]), Integer.valueOf(ex[10]));
        }
        String raw = null;
        // String.split drops trailing empty strings, so an empty base64 field gives only 13 parts
        // and raw stays null.
        if(ex.length >= 14)
            raw = ex[13];


        String healthAndMax = ex[6];
        int health = 0;
        int maxHealth = 20;

        // "15/20" gives health 15 and maxHealth 20; a bare "15" gives health 15 and keeps the
        // default maxHealth of 20.
        if(healthAndMax.contains("/")){
            String[] parts = healthAndMax.split("/");
            health = Integer.parseInt(parts[0]);
            maxHealth =  Integer.parseInt(parts[1]);
        }else{
            health = Integer.valueOf(ex[6]);
        }

        //type,world,xloc,yloc,zloc,yaw,health
        String type = ex[0];
        double xf = Double.valueOf(ex[2]);
        double yf = Double.valueOf(ex[3]);
        double zf = Double.valueOf(ex[4]);
        ArmorStand as = null;
        // A dot in both x and z marks coordinates written with one decimal place, such as "12.0";
        // only records like "12" take the cleanup branch.
        if (ex[2].contains(".") && ex[4].contains(".")) {

        } else {
            // Whole-number coordinates: drop the stored entry and reattach to the nearby minion stand if present
            Core.getInstance().getDataController().getStorage().deleteMinionFromDatabase(new Location(wo, Integer.valueOf(ex[2]), yf, Integer.valueOf(ex[4])), null);
            // Searches 0.5 blocks in each direction around the stored point, and the first minion
            // stand found wins.
            for (Entity e : wo.getNearbyEntities(new Location(wo, xf, yf, zf), 0.5, 0.5, 0.5)) {
                if (MinionAPI.isMinion(e)) {
                    as = (ArmorStand) e;
                    break;
                }
            }

        }
        Location location;
        // A reattached stand supplies its live location; otherwise the stored yaw is used with a
        // pitch of 0.
        if (as == null) {
            location = new Location(wo, xf, yf, zf, Integer.valueOf(ex[5]), 0);
        } else {
            location = as.getLocation();
        }
        MinionEntity me = new MinionEntity(location, as);

        MinionProperties minionProperties = Core.getInstance().getMinionManager().getMinionProperties().get(type);
        Minion m = null;
        // The class registered for this type must declare a constructor with exactly this
        // parameter list; otherwise the exception is printed and m stays null.
        final Class c = Core.getInstance().getMinionManager().getValidMinions().get(type);

        try {
            m = ((Minion) c.getDeclaredConstructor(UUID.class, boolean.class, int.class, int.class, int.class, int.class, MinionEntity.class, MinionFace.class, ItemStack.class, int.class).newInstance(uuid, minionProperties.isHealthEnabled(), minionProperties.getActionsPerHealth(), health, maxHealth, Integer.valueOf(ex[11]), me, Utils.getDirection(location.getYaw()), minionProperties.getDisplayItem(), Integer.valueOf(ex[12])));

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (m == null) {
            System.out.println("Minions > An error has occurred while trying to load " + id + " Minion (Reference for Dev - MinionObject null)");
            return null;
        } else {
            m.setRawBase64(raw);
        }
        MinionLoadEvent minionLoadEvent = new MinionLoadEvent(uuid, m);
        Core.getInstance().getServer().getPluginManager().callEvent(minionLoadEvent);
        // A cancelled load still returns the minion, but skips registration, chest attachment and
        // the owner's minion list.
        if (minionLoadEvent.isCancelled()) {
            return m;
        }
        Core.getInstance().getMinionManager().addMinion(m);
        if (chest.isChestToLoad()) {
            m.getMinion().setChestLocation(chest.getChest());
        }

        Core.getInstance().getMinionManager().getMinionPlayer(uuid).getPlayersMinions().add(m);
        return m;
    }

    protected String getStorageIDForPlayer(UUID uuid) {
       return uuid.toString();
    }

    /**
     * Inverse of loadMinionFromString. Double to String conversion always yields a dot, so rounded
     * coordinates never send the loader down its whole-number branch.
     */
    protected String getMinionToString(Minion m) {
        //TYPE,WORLD,X,Y,Z,Rotation of Face,Health/MaxHealth,ChestWorld,ChestX,ChestY,ChestZ,Stats,CurrentLevel,Base64
        String type = m.getIdentifier();
        String worldName = m.getMinion().getLoc().getWorld().getName();
        double x = round(m.getMinion().getLoc().getX(), 1);
        double y = round(m.getMinion().getLoc().getY(), 1);
        double z = round(m.getMinion().getLoc().getZ(), 1);
        // The cast truncates toward zero; for example, a yaw of -45.7 is stored as -45.
        int rotationOfFace = (int) m.getMinion().getLoc().getYaw();
        int stats = m.getStats();
        int level = m.getLevel();
        String base64 = m.getRawBase64();
        // With no attached chest, the record carries "null" and zero coordinates.
        String chestWorld = "null";
        int chestX = 0;
        int chestY = 0;
        int chestZ = 0;

        Location chestLocation = m.getMinion().getAttachedChestLocation();
        if(chestLocation != null){
            chestWorld = chestLocation.getWorld().getName();
            chestX = chestLocation.getBlockX();
            chestY = chestLocation.getBlockY();
            chestZ = chestLocation.getBlockZ();
        }

        return type + "," + worldName + "," + x + "," + y + "," + z + "," + rotationOfFace + "," + m.getHealth()+"/"+m.getMaxHealth() + "," + chestWorld + "," + chestX + "," + chestY + "," + chestZ + "," + stats + "," + level + "," + base64;
    }

    /**
     * Starts at construction time, so the first unforced save is allowed only after 30 seconds.
     */
    protected long lastTimeSaved = System.currentTimeMillis();

    /**
     * If lastTimeSaved is t, an unforced call at t+20000 ms returns false; a call at t+31000 ms
     * returns true and resets the timer. force always saves.
     */
    protected boolean shouldSaveFile(boolean force) {
        if (force || System.currentTimeMillis() - lastTimeSaved > 30 * 1000) {
            lastTimeSaved = System.currentTimeMillis();
            return true;
        }
        return false;
    }


    /**
     * round(12.345, 1): the factor is 10, 123.45 rounds to 123, and 123 / 10 gives 12.3.
     */
    private double round(final double value, final int places) {
        final int factor = (int) Math.pow(10, places);
        final double ex = value * factor;
        return (double) Math.round(ex) / factor;
    }

}
