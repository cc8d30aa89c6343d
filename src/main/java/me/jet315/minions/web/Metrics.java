/*
 * Builds a snapshot of server and environment figures on the main thread every timer period, then
 * posts it as JSON over HTTPS from a fresh thread. The reply text decides what happens next: one
 * containing FAIL schedules the plugin's own disabling back on the main thread, with a console
 * notice and alerts to online operators, and one containing MESSAGE is printed to the console.
 * Each report carries a server id hashed once from server properties when the object is built.
 */
package me.jet315.minions.web;

import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import me.jet315.minions.Core;
import me.jet315.minions.reflection.ReflectionUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class Metrics {
    private final String URL = "https://metrics.example/collect?plugin="+ Core.getInstance().getName();
    private final String user = "USER_ID_PLACEHOLDER";
    private final String nonce = "PLUGIN_NONCE_PLACEHOLDER";
    private final String version = Core.getInstance().getDescription().getVersion();
    /**
     * Field initializers run before the constructor body, so this id is fixed before the timer is
     * scheduled and stays the same for every report from this instance.
     */
    private final String uuid = generateUUID();

    public Metrics() {
        //New Thread, so no lag.
        Bukkit.getScheduler().runTaskTimer(Core.getInstance(), new Runnable() {
            @Override
            public void run() {
                JsonObject o = gatherData();
                // Gathering stays on the main thread because it calls into Bukkit, while the
                // upload needs this separate thread, since sumbitData returns at once on the
                // primary thread.
                new Thread(() -> sumbitData(o)).start();
            }
        }, 20L, 12000L);
    }

    private JsonObject gatherData(){
        //Gather the data
        int playerCount = Bukkit.getOnlinePlayers().toArray().length;
        JsonObject o = new JsonObject();
        String java = System.getProperty("java.version");
        String osName = System.getProperty("os.name");
        String osArchitecture = System.getProperty("os.arch");
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        o.addProperty("players", playerCount);
        o.addProperty("user", user);
        o.addProperty("server_uuid", uuid.toString());
        o.addProperty("p_version", version);
        o.addProperty("s_version", ReflectionUtils.mcVersion.toString());
        o.addProperty("javaVersion", java);
        o.addProperty("osName", osName);
        o.addProperty("osArch", osArchitecture);
        o.addProperty("onlineMode", Bukkit.getOnlineMode());
        o.addProperty("coreCount", availableProcessors);
        o.addProperty("pluginNonce", nonce);
        return o;
    }
    private void sumbitData(JsonObject o){
        // Keeps the blocking network calls off the main server thread.
        if(Bukkit.isPrimaryThread())return;
        //Upload the data
        HttpsURLConnection c;
        // Any IOException, including a failed connection, is swallowed with no retry, so that
        // snapshot is dropped and the next attempt comes one timer period later.
        try {
            URL u = new URL(URL);
            c = (HttpsURLConnection) u.openConnection();
            c.setRequestMethod("POST");
            c.addRequestProperty("Accept","application/utf-8");
            c.addRequestProperty("Connection", "close");
            c.addRequestProperty("Content-Type", "application/utf-8");
            c.addRequestProperty("Content-Length", String.valueOf(o.toString().length()));
            c.addRequestProperty("User-Agent", "MCServer");
            c.setDoOutput(true);
            // The JSON is written as one line, and the try-with-resources closes the request
            // stream once it is written.
            try(DataOutputStream wr = new DataOutputStream(c.getOutputStream())) {
                PrintWriter p = new PrintWriter(wr);
                p.println(o.toString());
                p.flush();
                p.close();
            }
            StringBuilder builder = new StringBuilder();
            // The reply lines are joined with no separator, so the FAIL and MESSAGE checks below
            // look at one continuous string.
            try(BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
            if(builder.toString().contains("FAIL")){
                // Disabling a plugin has to happen on the main thread, so this work is handed back
                // to the scheduler instead of running on the upload thread.
                Bukkit.getScheduler().runTask(Core.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        Bukkit.getPluginManager().disablePlugin(Core.getInstance());
                        for (int i = 0; i < 4; i++) {
                            System.out.println(" ");
                        }
                        System.out.println("JetsMinions > Plugin disabled.. Reason:");
                        // The console reason is the whole reply with every FAIL occurrence
                        // removed.
                        System.out.println(builder.toString().replaceAll("FAIL", ""));
                        for (int i = 0; i < 4; i++) {
                            System.out.println(" ");
                        }
                        // Only operators are alerted, and each one gets the same line twice.
                        for (Player p : (Collection<Player>) (Collection) Bukkit.getOnlinePlayers()) {
                            if (!p.isOp()) continue;
                            p.sendMessage(ChatColor.RED + "[URGENT] JetsMinions has been disabled > Please check console for information");
                            p.sendMessage(ChatColor.RED + "[URGENT] JetsMinions has been disabled > Please check console for information");
                        }

                    }
                });
            }
            // This check is separate from the FAIL check, so a reply containing both words
            // triggers both actions.
            if(builder.toString().contains("MESSAGE")){
                for (int i = 0; i < 4; i++) {
                    System.out.println(" ");
                }
                System.out.println("JetsMinions > "+builder.toString().replaceAll("MESSAGE", ""));
            }
        } catch (IOException e) {
        }
    }
    /**
     * Joins IP, port, name, shutdown message and version with '|', hashes them with MD5, and
     * returns lowercase hex. If MD5 is unavailable, a random UUID is returned instead, so the id
     * changes on every start.
     */
    private String generateUUID(){
        String keygen = Bukkit.getServer().getIp()+"|"+Bukkit.getServer().getPort()+"|"+ Bukkit.getServer().getName()+"|"+Bukkit.getServer().getShutdownMessage()+"|"+Bukkit.getServer().getVersion();
        MessageDigest m = null;
        try{
            m = MessageDigest.getInstance("MD5");
        }catch(NoSuchAlgorithmException e){
            return UUID.randomUUID().toString();
        }
        m.reset();
        m.update(keygen.getBytes());
        byte[] digest = m.digest();
        BigInteger bigInt = new BigInteger(1,digest);
        String hashtext = bigInt.toString(16);
        // The BigInteger hex form drops leading zeros. For example, a digest starting with byte
        // 0x0a gives 31 characters beginning with "a", so one "0" is added to get back to 32.
        while(hashtext.length() < 32 ){
            hashtext = "0"+hashtext;
        }
        return hashtext;
    }


}
