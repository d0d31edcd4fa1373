package com.solvetix.ironbank;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// A stand-in server in a fresh folder, which loads the plug-in from its classes through plugin.yml
abstract class ServerTest {
    @TempDir
    File folder;
    Server server;
    File dataFolder;

    @BeforeEach
    void createServer() {
        server = new Server(folder);
        dataFolder = new File(folder, "plugins" + File.separator + "IronBank");
    }

    void enable() throws Exception {
        server.loadPlugin(new File("target/classes"));
    }

    StandInPlayer join(String name, boolean op, String... nodes) throws IOException {
        StandInPlayer player = server.addPlayer(name, op, Set.of(nodes));
        player.join();
        return player;
    }

    // The completions a sender ends with, starting from the server's own "default"
    List<String> complete(CommandSender sender, String buffer) {
        TabCompleteEvent event = new TabCompleteEvent(sender, buffer, new ArrayList<>(List.of("default")));
        server.getPluginManager().callEvent(event);
        return event.getCompletions();
    }
}
