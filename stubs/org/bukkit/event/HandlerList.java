/* Stand-in for the Bukkit API, written for this project's tests and runner: the handlers of one event class,
   kept in priority order. */
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
    private static final List<HandlerList> ALL = new ArrayList<>();

    private final Map<EventPriority, List<RegisteredListener>> handlerSlots = new EnumMap<>(EventPriority.class);
    private RegisteredListener[] handlers;

    public HandlerList() {
        for (EventPriority priority : EventPriority.values()) {
            handlerSlots.put(priority, new ArrayList<>());
        }
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public synchronized void register(RegisteredListener listener) {
        // Bukkit throws IllegalStateException when the listener is already registered at that
        // priority; this stub adds it again, so it would run twice.
        handlerSlots.get(listener.getPriority()).add(listener);
        handlers = null;
    }

    public synchronized void unregister(RegisteredListener listener) {
        if (handlerSlots.get(listener.getPriority()).remove(listener)) {
            handlers = null;
        }
    }

    public synchronized void unregister(Plugin plugin) {
        for (List<RegisteredListener> list : handlerSlots.values()) {
            list.removeIf(l -> l.getPlugin() == plugin);
        }
        handlers = null;
    }

    public synchronized void unregister(Listener listener) {
        for (List<RegisteredListener> list : handlerSlots.values()) {
            list.removeIf(l -> l.getListener() == listener);
        }
        handlers = null;
    }

    /** Every handler, LOWEST to MONITOR, in registration order within a priority (a snapshot). */
    public synchronized RegisteredListener[] getRegisteredListeners() {
        if (handlers == null) {
            List<RegisteredListener> all = new ArrayList<>();
            for (List<RegisteredListener> list : handlerSlots.values()) {
                all.addAll(list);
            }
            handlers = all.toArray(new RegisteredListener[0]);
        }
        return handlers;
    }

    public static List<HandlerList> getHandlerLists() {
        synchronized (ALL) {
            return new ArrayList<>(ALL);
        }
    }

    /** SI: clears every handler list (a fresh Server does this). */
    public static void unregisterAll() {
        for (HandlerList list : getHandlerLists()) {
            synchronized (list) {
                for (List<RegisteredListener> slot : list.handlerSlots.values()) {
                    slot.clear();
                }
                list.handlers = null;
            }
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : getHandlerLists()) {
            list.unregister(plugin);
        }
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : getHandlerLists()) {
            list.unregister(listener);
        }
    }
}
