/*
 * Works out the server's version once, from Bukkit's version string (e.g. "1.20.4-R0.1-SNAPSHOT"),
 * and loads classes by name. The fields stay writable so the version can be set by hand.
 */
package me.jet315.minions.reflection;

import org.bukkit.Bukkit;

public class ReflectionUtils {

    /**
     * The release line, e.g. MC1_20 for 1.20.4.
     */
    public static MinecraftVersion mcVersion;
    /**
     * The versioned package name, e.g. "v1_20_R3": taken from the CraftBukkit package when the
     * server has one, else built from the version as "v1_<minor>_R1".
     */
    public static String serverVersion;
    /**
     * The net.minecraft.server package version, the same string as serverVersion.
     */
    public static String nmsVersion;
    /**
     * True from 1.13 on (the flattened material names).
     */
    public static boolean isNewVersion;

    static {
        String[] numbers = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        int minor = Integer.parseInt(numbers[1]);
        try {
            mcVersion = MinecraftVersion.valueOf("MC1_" + minor);
        } catch (IllegalArgumentException ex) {
            mcVersion = MinecraftVersion.UNKNOWN;
        }
        String craftPackage = Bukkit.getServer().getClass().getPackage().getName();
        String lastPart = craftPackage.substring(craftPackage.lastIndexOf('.') + 1);
        serverVersion = lastPart.startsWith("v1_") ? lastPart : "v1_" + minor + "_R1";
        nmsVersion = serverVersion;
        isNewVersion = minor >= 13;
    }

    public static Class<?> getClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
