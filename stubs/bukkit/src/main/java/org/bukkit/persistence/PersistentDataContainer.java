// Stand-in for the Bukkit API: a player's custom values, by "namespace:key".
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    // The stand-in server saves these to the player file's BukkitValues and reads them back.
    public final Map<String, Object> values = new LinkedHashMap<>();

    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        return type.type.isInstance(values.get(key.toString()));
    }

    public <T> T get(NamespacedKey key, PersistentDataType<T> type) {
        Object value = values.get(key.toString());
        return type.type.isInstance(value) ? type.type.cast(value) : null;
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        values.put(key.toString(), value);
    }
}
