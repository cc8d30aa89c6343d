/*
 * Scans the plugin's minions data folder for archives and registers every class file inside them
 * with the MinionManager as a minion. The constructor first makes sure the folder exists and
 * records whether it is usable, then walks each file in it. The order matters, because the scan is
 * skipped unless the folder step succeeded. Each class is loaded by a fresh ChildFirstClassLoader,
 * not by this loader itself.
 */
package me.jet315.minions.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import me.jet315.minions.Core;

public class ExternalClassLoader extends ClassLoader {

    /**
     * Set only when the folder already existed or mkdir succeeded. Otherwise it stays false and
     * the scan does nothing.
     */
    private boolean couldLoadFile;

    public ExternalClassLoader(Core main){
        loadFile(main);
        loadExternalMinions(main);

    }
    private void loadFile(Core plugin){
        File file = new File(plugin.getDataFolder() + "/minions");
        if(!file.exists()){
            if(file.mkdir()){
                couldLoadFile=true;
            }
        }else{
            couldLoadFile=true;
        }


    }
    private void loadExternalMinions(Core main){
        if(couldLoadFile){
            File minionsFolder = new File(main.getDataFolder() + "/minions");
            // listFiles returns null when the path is not a readable directory, so the null check
            // guards the loop.
            if(minionsFolder.listFiles() != null && minionsFolder.listFiles().length > 0){
                for(File f : minionsFolder.listFiles()){
                    // Every file in the folder is opened as a zip. A non-archive or unreadable
                    // file raises IOException, which is printed, and the loop moves on to the next
                    // file.
                    try (ZipInputStream zip = new ZipInputStream(new FileInputStream(minionsFolder.getAbsoluteFile() + File.separator + f.getName()))) {
                        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                            if (!e.isDirectory() && e.getName().endsWith(".class")) {
                                // Entry paths use '/' separators, so com/example/FooMinion.class
                                // becomes com.example.FooMinion once the extension is stripped.
                                String className = e.getName().replaceAll("/", ".");
                                // strip the trailing ".class" extension
                                className = className.substring(0, className.length() - ".class".length());
                                    Class minionClass;
                                    try {
                                        // A new loader is built for every class entry, covering
                                        // only this archive, with the plugin's own loader as
                                        // parent, so the archive's classes take precedence. A
                                        // class that cannot be found is printed and the remaining
                                        // entries are still processed.
                                        ChildFirstClassLoader classLoader = new ChildFirstClassLoader(new URL[]{f.toURI().toURL()}, ChildFirstClassLoader.class.getClassLoader());
                                        minionClass = classLoader.loadClass(className);
                                        main.getMinionManager().registerMinion(minionClass);
                                    } catch (ClassNotFoundException ex) {
                                        ex.printStackTrace();
                                    }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

}
