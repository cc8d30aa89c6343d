/* Stand-in for the Bukkit API, written for this project's tests and runner: a configuration section kept in
   memory (a map whose section values are MemorySections). */
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection parent;
    private final String name;

    /** A root section. */
    protected MemorySection() {
        this.parent = null;
        this.name = "";
    }

    protected MemorySection(MemorySection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCurrentPath() {
        return parent == null || parent.getCurrentPath().isEmpty() ? name : parent.getCurrentPath() + "." + name;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof MemorySection section) {
                for (String key : section.getKeys(true)) {
                    keys.add(entry.getKey() + "." + key);
                }
            }
        }
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            values.put(entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection section) {
                for (Map.Entry<String, Object> inner : section.getValues(true).entrySet()) {
                    values.put(entry.getKey() + "." + inner.getKey(), inner.getValue());
                }
            }
        }
        return values;
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        // Both contains and isSet here only test for a non-null value; this stub keeps no
        // defaults, whereas Bukkit's contains also counts a value found in the defaults and isSet
        // does not.
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, null);
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        MemorySection section = this;
        int dot;
        int start = 0;
        // The separator is always '.' here, while Bukkit reads it from the configuration's
        // options, so a path using another separator is not split.
        while ((dot = path.indexOf('.', start)) != -1) {
            Object next = section.map.get(path.substring(start, dot));
            if (!(next instanceof MemorySection)) {
                return def;
            }
            section = (MemorySection) next;
            start = dot + 1;
        }
        Object value = section.map.get(path.substring(start));
        return value == null ? def : value;
    }

    /** A null value removes the path; a Map becomes a section. */
    @Override
    public void set(String path, Object value) {
        // Bukkit rejects an empty path with IllegalArgumentException; here an empty path stores
        // the value under an empty key in this section.
        MemorySection section = this;
        int dot;
        int start = 0;
        while ((dot = path.indexOf('.', start)) != -1) {
            String key = path.substring(start, dot);
            Object next = section.map.get(key);
            if (!(next instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                next = new MemorySection(section, key);
                section.map.put(key, next);
            }
            section = (MemorySection) next;
            start = dot + 1;
        }
        String key = path.substring(start);
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof Map<?, ?> values) {
            MemorySection child = new MemorySection(section, key);
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                child.set(String.valueOf(entry.getKey()), entry.getValue());
            }
            section.map.put(key, child);
        } else {
            section.map.put(key, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        set(path, new LinkedHashMap<>());
        return getConfigurationSection(path);
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? def : value.toString();
    }

    @Override
    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    @Override
    public boolean isInt(String path) {
        return get(path) instanceof Integer;
    }

    @Override
    public long getLong(String path) {
        return getLong(path, 0L);
    }

    @Override
    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    @Override
    public double getDouble(String path) {
        return getDouble(path, 0.0);
    }

    @Override
    public double getDouble(String path, double def) {
        return get(path) instanceof Number n ? n.doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    @Override
    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    @Override
    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    /** A new mutable list (empty when the path is missing) of the string and primitive elements. */
    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    @Override
    public List<Integer> getIntegerList(String path) {
        List<Integer> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                if (o instanceof Number n) {
                    result.add(n.intValue());
                } else if (o instanceof String s) {
                    try {
                        result.add(Integer.valueOf(s.trim()));
                    } catch (NumberFormatException ignored) {
                        // Bukkit skips what is not a number
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    /** The plain nested maps and values of this section (for saving). */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            plain.put(entry.getKey(), value instanceof MemorySection section ? section.toPlainMap() : value);
        }
        return plain;
    }

    @Override
    public String toString() {
        // Bukkit's toString names only the path and the root's class; this stub also prints all
        // the section's values.
        return getClass().getSimpleName() + "[path='" + getCurrentPath() + "', " + toPlainMap() + "]";
    }
}
