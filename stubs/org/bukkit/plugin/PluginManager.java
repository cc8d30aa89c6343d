/* Stand-in for the Bukkit API, written for this project's tests and runner: plugins by name, listener
   registration by @EventHandler and synchronous event dispatch. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    /** SI: made by Server. */
    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    /** Enables the plugin (adding it to the known plugins first); an exception in onEnable disables it again. */
    public void enablePlugin(Plugin plugin) {
        // Bukkit's enablePlugin does not add to the plugin list, which loading fills; here it
        // does, and a plugin whose name is already present is enabled without being listed.
        plugins.putIfAbsent(plugin.getName(), plugin);
        if (plugin.isEnabled()) {
            return;
        }
        // Unlike Bukkit, no PluginEnableEvent is called here, and disablePlugin calls no
        // PluginDisableEvent.
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            System.err.println("Error occurred while enabling " + plugin.getDescription().getFullName());
            t.printStackTrace();
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable, cancels its tasks, unregisters its services and listeners. */
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            System.err.println("Error occurred while disabling " + plugin.getDescription().getFullName());
            t.printStackTrace();
        }
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        HandlerList.unregisterAll(plugin);
    }

    /** Registers every @EventHandler method (public, private, static; of the class and its superclasses). */
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<String> seen = new HashSet<>();
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            // Bukkit scans the public methods of the listener class, inherited ones included, plus
            // the methods that class itself declares, so it never finds a private handler in a
            // superclass.
            for (Method method : c.getDeclaredMethods()) {
                EventHandler handler = method.getAnnotation(EventHandler.class);
                if (handler == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    continue;
                }
                if (!seen.add(method.getName() + Arrays.toString(method.getParameterTypes()))) {
                    continue;
                }
                Class<? extends Event> eventClass = method.getParameterTypes()[0].asSubclass(Event.class);
                getHandlerList(eventClass).register(
                        new RegisteredListener(listener, plugin, handler.priority(), handler.ignoreCancelled(), method));
            }
        }
    }

    /** The HandlerList of the nearest class declaring a static getHandlerList(). */
    private static HandlerList getHandlerList(Class<? extends Event> eventClass) {
        for (Class<?> c = eventClass; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                if (Modifier.isStatic(method.getModifiers())) {
                    method.setAccessible(true);
                    return (HandlerList) method.invoke(null);
                }
            } catch (NoSuchMethodException e) {
                // look further up
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Cannot get the handler list of " + c.getName(), e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + eventClass.getName()
                + ". Static getHandlerList method required!");
    }

    /** Runs every handler now, LOWEST to MONITOR; an exception in one is printed and the next runs. */
    public void callEvent(Event event) {
        // Bukkit's callEvent also checks the calling thread for asynchronous events; this stub
        // makes no such check.
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (InvocationTargetException e) {
                System.err.println("Could not pass event " + event.getEventName() + " to "
                        + registration.getPlugin().getDescription().getFullName());
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
