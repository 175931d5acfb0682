// Stand-in of the server API: a plug-in's settings, read from its config.yml.
package org.bukkit.configuration.file;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.File;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values;

    public FileConfiguration(File file) {
        try (Reader reader = new FileReader(file)) {
            Map<String, Object> read = new Yaml().load(reader);
            values = read == null ? Map.of() : read;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // 0 when the key is missing.
    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
