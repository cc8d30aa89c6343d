/* Stand-in for Mojang's authlib, written for this project's tests and runner: a profile's properties, several
 * per name (a Guava multimap in the real library). */
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyMap {

    private final Map<String, List<Property>> properties = new HashMap<>();

    public boolean put(String key, Property value) {
        return properties.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Collection<Property> get(String key) {
        return properties.getOrDefault(key, new ArrayList<>());
    }
}
