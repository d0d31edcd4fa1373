/*
 * Copies the locale, debug and fake_accounts settings from a loaded configuration into static
 * fields, which other code reads after load has run.
 */
package com.solvetix.ironbank.config;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {
    public static String locale;
    public static boolean debug;
    public static boolean fake_accounts;

    public static void load(FileConfiguration config) {
        locale = config.getString("locale");
        debug = config.getBoolean("debug");
        fake_accounts = config.getBoolean("fake_accounts");
    }
}
