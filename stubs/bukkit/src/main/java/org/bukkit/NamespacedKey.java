// Stand-in for the Bukkit API: a key "namespace:key", namespaced by the plug-in's lower-cased name.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public class NamespacedKey {
    private final String text;

    public NamespacedKey(Plugin plugin, String key) {
        text = plugin.getName().toLowerCase(Locale.ROOT) + ":" + key;
    }

    @Override
    public String toString() {
        return text;
    }
}
