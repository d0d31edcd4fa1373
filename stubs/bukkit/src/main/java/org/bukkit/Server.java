// Stand-in for a Bukkit server: an in-memory server with one world folder, known players and the
// plug-ins it loads. Not a game.
package org.bukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.standin.StandInPlayer;

public class Server {
    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();

    public Server(File folder) {
        this.folder = folder;
        World world = new World("world", new File(folder, "world"));
        new File(world.getWorldFolder(), "playerdata").mkdirs();
        worlds.add(world);
    }

    // A known player, offline until joined; the UUID is the one an offline-mode server gives.
    public StandInPlayer addPlayer(String name, boolean op, Set<String> nodes) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandInPlayer player = new StandInPlayer(name, uuid, op, nodes, playerFile(uuid));
        players.put(uuid, player);
        return player;
    }

    // Loads a plug-in from its jar or classes folder and enables it.
    public JavaPlugin loadPlugin(File file) throws Exception {
        JavaPlugin plugin = JavaPlugin.load(this, file, new File(folder, "plugins"));
        plugin.onEnable();
        return plugin;
    }

    private File playerFile(UUID uuid) {
        return new File(worlds.get(0).getWorldFolder(), "playerdata" + File.separator + uuid + ".dat");
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(StandInPlayer::isOnline).toList();
    }

    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    // The known player, else a nameless one that has played only if its file exists.
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        OfflinePlayer player = players.get(uuid);
        return player != null ? player : new StandInPlayer(null, uuid, false, Set.of(), playerFile(uuid));
    }

    public World getWorld(String name) {
        return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
