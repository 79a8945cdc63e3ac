// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;

/** Settings under flat keys; setting null removes a key. */
public abstract class FileConfiguration {
    protected Map<String, Object> values = new LinkedHashMap<>();

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        // A dotted path is looked up here as one flat key, while Bukkit reads it through nested
        // sections.
        Object value = values.get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        Object value = values.get(path);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = values.get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath()));
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
