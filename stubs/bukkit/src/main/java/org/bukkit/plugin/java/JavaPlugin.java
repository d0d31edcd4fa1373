// Stand-in for the Bukkit API: a plug-in's main class, and the stand-in server's loader for it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private Logger logger;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    public void onEnable() {
    }

    // Reads plugin.yml from a jar or classes folder and creates its main class, as a server does.
    public static JavaPlugin load(Server server, File file, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) throw new IllegalArgumentException("No plugin.yml in " + file);
        Map<String, Object> yml;
        try (InputStream in = description.openStream()) {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) yml.get("name");
        plugin.logger = Logger.getLogger(plugin.name);
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        plugin.loader = loader;
        return plugin;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    // Copies a resource of the plug-in's jar into its data folder, overwriting only when asked.
    public void saveResource(String path, boolean replace) {
        File out = new File(dataFolder, path);
        // Returns silently here, where Bukkit logs a warning that the file already exists.
        if (out.exists() && !replace) return;
        URL resource = loader.findResource(path);
        if (resource == null) throw new IllegalArgumentException("No resource " + path);
        try (InputStream in = resource.openStream()) {
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public FileConfiguration getConfig() {
        // Loads the file alone, without the bundled config.yml as defaults, which Bukkit adds.
        if (config == null) config = new FileConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }
}
