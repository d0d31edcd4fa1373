// Stand-in for the Bukkit API: the top-level values of a YAML file, read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    public FileConfiguration(File file) {
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                Map<String, Object> map = new Yaml().load(in);
                if (map != null) values.putAll(map);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Reads top-level keys only, unlike Bukkit, which also resolves dotted paths and falls back to
     * defaults.
     */
    public String getString(String path) {
        Object value = values.get(path);
        return value != null ? value.toString() : null;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }
}
