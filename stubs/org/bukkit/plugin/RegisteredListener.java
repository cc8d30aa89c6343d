/* Stand-in for the Bukkit API, written for this project's tests and runner: one @EventHandler method of a listener. */
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class RegisteredListener {
    private final Listener listener;
    private final Plugin plugin;
    private final EventPriority priority;
    private final boolean ignoreCancelled;
    private final Method method;
    private final Class<?> eventClass;

    /** SI: made by PluginManager.registerEvents for one handler method. */
    public RegisteredListener(Listener listener, Plugin plugin, EventPriority priority, boolean ignoreCancelled, Method method) {
        this.listener = listener;
        this.plugin = plugin;
        this.priority = priority;
        this.ignoreCancelled = ignoreCancelled;
        this.method = method;
        this.eventClass = method.getParameterTypes()[0];
        method.setAccessible(true);
    }

    public Listener getListener() { return listener; }
    public Plugin getPlugin() { return plugin; }
    public EventPriority getPriority() { return priority; }
    public boolean isIgnoringCancelled() { return ignoreCancelled; }

    /** Runs the handler if the event is of its class (and, with ignoreCancelled, not cancelled). */
    public void callEvent(Event event) throws InvocationTargetException, IllegalAccessException {
        if (ignoreCancelled && event instanceof Cancellable c && c.isCancelled()) {
            return;
        }
        if (!eventClass.isInstance(event)) {
            return;
        }
        method.invoke(Modifier.isStatic(method.getModifiers()) ? null : listener, event);
    }
}
