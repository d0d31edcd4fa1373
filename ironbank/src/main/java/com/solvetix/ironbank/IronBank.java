package com.solvetix.ironbank;

import com.solvetix.ironbank.config.Config;
import com.solvetix.ironbank.listeners.CommandListener;
import com.solvetix.ironbank.storage.LocaleStorage;

import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class IronBank extends JavaPlugin {
    // The command word and the start of every permission node
    public static final String prefix = "ironbank";
    public static IronBank plugin;
    public static Logger logger;
    // The main world, whose playerdata/ holds the player files
    public static String level_name;

    @Override
    public void onEnable() {
        plugin = this;
        logger = getLogger();
        level_name = getServer().getWorlds().get(0).getName();

        saveDefaultConfig();
        Config.load(getConfig());
        LocaleStorage.loadLocales();

        getServer().getPluginManager().registerEvents(new CommandListener(), this);
    }
}
