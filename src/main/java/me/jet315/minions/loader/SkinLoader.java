/*
 * Builds player-head items carrying a given skin, and keeps a name-to-skin-URL cache stored as
 * cachedskins.json in the plugin data folder. The cache is read once when the class is first used
 * and written back only when saveCacheToConfig is called, so callers must save it to keep newly
 * fetched URLs. getHead takes its skin from one of three sources: the head database API for names
 * prefixed with hbd-, the cache, or a live profile lookup through the server's session service. It
 * then writes the resulting texture into the item's meta by reflection.
 */
package me.jet315.minions.loader;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.Property;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.arcaniax.hdb.api.HeadDatabaseAPI;
import me.jet315.minions.Core;
import me.jet315.minions.hooks.listeners.HBDLoadListener;
import me.jet315.minions.reflection.ReflectionUtils;
import me.jet315.minions.utils.XMaterial;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SkinLoader {

    /**
     * Keys are player names and values are skin texture URLs. The map is filled from the file when
     * the class initialises and by getHead after each successful lookup.
     */
    public static Map<String,String> cached = new HashMap<>();

    static {
        // Runs on first use of the class, so Core.getInstance() must already be set by then. A
        // missing file leaves the cache empty, and a parse failure is printed before any entry is
        // added.
        File file = new File(Core.getInstance().getDataFolder(), "cachedskins.json");
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                JSONObject json = (JSONObject) new JSONParser().parse(reader);
                for (Object object : json.keySet()) {
                    cached.put((String) object, (String) json.get(object));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveCacheToConfig() {
        try {
            File file = new File(Core.getInstance().getDataFolder(), "cachedskins.json");
            // The bundled default is copied out first when the file is missing, then fully
            // overwritten with the current cache.
            if (!file.exists())
                Core.getInstance().saveResource("cachedskins.json", false);
            JSONObject json = new JSONObject();
            json.putAll(cached);
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            writer.write(json.toJSONString());
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Names of 20 characters or fewer are treated as player names and resolved to a skin URL.
     * Longer strings are taken as an already-encoded texture value and written as they are. Any
     * path that finds no skin returns the plain head.
     */
    public static ItemStack getHead(String playerName){
        String url = null;
        ItemStack item = new ItemStack(XMaterial.PLAYER_HEAD.parseMaterial(), 1, (short) 3);
        if(Core.getInstance().getProperties() == null) {
            return item;
        }
        if(playerName.contains("hbd-") && HBDLoadListener.isHBDLoaded){
            HeadDatabaseAPI api = new HeadDatabaseAPI();
            try{
                // replaceAll removes every occurrence of hbd-, so hbd-1234 is looked up as 1234.
                return api.getItemHead(playerName.replaceAll("hbd-", ""));
            }catch(final NullPointerException e){
                System.out.println("JetsMinions >> Error occured while loading head, " + playerName + "(HeadDatabase returned an error)");
                return item;
            }
        }
        // With UUID lookups turned off, short names get a plain head without consulting the cache,
        // while long texture strings still pass through.
        if(!Core.getInstance().getProperties().useUUIDS() && playerName.length() <=20){
            return item;
        }
        if(cached.containsKey(playerName)){
            url = cached.get(playerName);
        }else{
            try {
                // Long strings skip the lookup and leave url null, which they never use.
                if (playerName.length() <= 20) {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(playerName);
                    GameProfile profile = new GameProfile(op.getUniqueId(), op.getName());
                    Class minecraftServerClass = ReflectionUtils.getClass("net.minecraft.server." + ReflectionUtils.nmsVersion + ".MinecraftServer");
                    Field sessionServiceField = null;
                    // The session service field is located by its type rather than by its name,
                    // then read from the instance returned by the static getServer method.
                    for (Field field : minecraftServerClass.getDeclaredFields()) {
                        if (field.getType().getCanonicalName().equalsIgnoreCase(MinecraftSessionService.class.getCanonicalName())) {//MinecraftSessionService object
                            sessionServiceField = field;
                            break;
                        }
                    }
                    sessionServiceField.setAccessible(true);
                    Object sessionService = sessionServiceField.get(minecraftServerClass.getMethod("getServer").invoke(null));
                    sessionServiceField.setAccessible(false);
                    if (sessionService instanceof MinecraftSessionService) {
                        MinecraftSessionService session = (MinecraftSessionService) sessionService;
                        // Fills the profile's properties from the session service and then reads
                        // its skin texture. A profile without a skin leaves url null.
                        session.fillProfileProperties(profile, true);
                        Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> texturemap = session.getTextures(profile, true);
                        if (texturemap.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                            url = texturemap.get(MinecraftProfileTexture.Type.SKIN).getUrl();
                        }
                    }
                }
            } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }catch(Exception e){
                System.out.println("[JetsMinions] Authentication Exception > Rate limit has been reached > Unable to attain player skin for " + playerName);
            }
        }

        ItemMeta meta = item.getItemMeta();
        // A random UUID is used for the profile, and only the textures property carries the skin.
        GameProfile profile = new GameProfile(UUID.randomUUID(), null);
        byte[] encodedData;
        if (playerName.length() <= 20) {
            if (url == null) {
                return item;
            } else {
                // Only successful lookups are cached. A null URL returns before caching, so the
                // next call tries the lookup again.
                cached.put(playerName, url);
            }
            // The URL is wrapped in a textures JSON object and Base64-encoded before being stored
            // as the textures property value.
            encodedData = Base64.getEncoder().encode(String.format("{\"textures\":{\"SKIN\":{\"url\":\"%s\"}}}", url).getBytes());
        } else {
            encodedData = playerName.getBytes();
        }
        profile.getProperties().put("textures", new Property("textures", new String(encodedData)));
        Field profileField = null;
        try {
            // The profile is set into the meta's private profile field by reflection. If that
            // fails, the error is printed and the item is returned without the skin.
            profileField = meta.getClass().getDeclaredField("profile");
            profileField.setAccessible(true);
            profileField.set(meta, profile);
            profileField.setAccessible(false);
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException | SecurityException e) {
            e.printStackTrace();
        }
        item.setItemMeta(meta);
        return item;
    }

}
