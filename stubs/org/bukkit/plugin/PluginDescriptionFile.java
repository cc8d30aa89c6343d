/* Stand-in for the Bukkit API, written for this project's tests and runner: what plugin.yml says. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final List<String> authors = new ArrayList<>();
    private final List<String> depend;
    private final List<String> softDepend;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(InputStream stream) {
        this((Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream));
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this(Map.of("name", pluginName, "version", pluginVersion, "main", mainClass));
    }

    /** SI: from the parsed plugin.yml map. */
    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(Map<?, ?> yaml) {
        // A missing name, version or main becomes the string "null" here, whereas Bukkit throws
        // InvalidDescriptionException; Bukkit also rejects names with characters outside its
        // allowed set and turns spaces in the name into underscores.
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        description = yaml.get("description") == null ? null : yaml.get("description").toString();
        if (yaml.get("author") != null) {
            authors.add(yaml.get("author").toString());
        }
        authors.addAll(strings(yaml.get("authors")));
        depend = strings(yaml.get("depend"));
        softDepend = strings(yaml.get("softdepend"));
        if (yaml.get("commands") instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Map<String, Object> props = new LinkedHashMap<>();
                if (entry.getValue() instanceof Map<?, ?> values) {
                    for (Map.Entry<?, ?> value : values.entrySet()) {
                        props.put(String.valueOf(value.getKey()), value.getValue());
                    }
                }
                commands.put(String.valueOf(entry.getKey()), props);
            }
        }
    }

    private static List<String> strings(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof List<?> values) {
            for (Object o : values) {
                list.add(String.valueOf(o));
            }
        } else if (value != null) {
            list.add(value.toString());
        }
        return list;
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getDescription() { return description; }
    public String getFullName() { return name + " v" + version; }
    public List<String> getAuthors() { return Collections.unmodifiableList(authors); }
    public List<String> getDepend() { return Collections.unmodifiableList(depend); }
    public List<String> getSoftDepend() { return Collections.unmodifiableList(softDepend); }
    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
