/* Stand-in for the Bukkit API, written for this project's tests and runner: services by class, highest priority first. */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ServicesManager {
    private final List<RegisteredServiceProvider<?>> providers = new ArrayList<>();

    public synchronized <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Unlike Bukkit, no ServiceRegisterEvent is called here, and unregisterAll and unregister
        // call no ServiceUnregisterEvent.
        providers.add(new RegisteredServiceProvider<>(service, provider, priority, plugin));
        providers.sort(Comparator.comparing((RegisteredServiceProvider<?> p) -> p.getPriority()).reversed());
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<RegisteredServiceProvider<T>> getRegistrations(Class<T> service) {
        List<RegisteredServiceProvider<T>> found = new ArrayList<>();
        for (RegisteredServiceProvider<?> provider : providers) {
            if (provider.getService() == service) {
                found.add((RegisteredServiceProvider<T>) provider);
            }
        }
        return found;
    }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        List<RegisteredServiceProvider<T>> found = getRegistrations(service);
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> T load(Class<T> service) {
        RegisteredServiceProvider<T> provider = getRegistration(service);
        return provider == null ? null : provider.getProvider();
    }

    public boolean isProvidedFor(Class<?> service) {
        return getRegistration(service) != null;
    }

    public synchronized void unregisterAll(Plugin plugin) {
        providers.removeIf(p -> p.getPlugin() == plugin);
    }

    public synchronized void unregister(Object provider) {
        providers.removeIf(p -> p.getProvider() == provider);
    }
}
