// Stand-in for the Bukkit API: the materials the plug-in names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    IRON_BLOCK, IRON_INGOT, IRON_NUGGET;

    // Takes "minecraft:iron_ingot", "iron_ingot" or "IRON_INGOT"; null for an unknown name.
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        try {
            return valueOf(key.startsWith("MINECRAFT:") ? key.substring(10) : key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
