/*
 * The Minecraft release line the server runs, by minor version; UNKNOWN for one outside this list.
 */
package me.jet315.minions.reflection;

public enum MinecraftVersion {
    MC1_8, MC1_9, MC1_10, MC1_11, MC1_12, MC1_13, MC1_14, MC1_15, MC1_16, MC1_17, MC1_18, MC1_19, MC1_20, UNKNOWN
}
