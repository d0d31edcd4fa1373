// Stand-in for a Bukkit server's console: starts the in-memory server with online players and a
// plug-in, then turns each input line "<sender> <buffer>" into a TabCompleteEvent and prints the
// completions it ends with. Senders: console, rcon, block or an online player's name.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.server.TabCompleteEvent;

public class Main {
    // Arguments: <server folder> <plug-in jar> [name | name:op | name:node,node...]...
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args[0]));
        Map<String, CommandSender> senders = new HashMap<>();
        senders.put("console", new StandInSender.Console());
        senders.put("rcon", new StandInSender.RemoteConsole());
        senders.put("block", new StandInSender("@", false, Set.of()));
        for (int i = 2; i < args.length; i++) {
            String[] parts = args[i].split(":", 2);
            boolean op = parts.length > 1 && parts[1].equals("op");
            Set<String> nodes = parts.length > 1 && !op ? Set.of(parts[1].split(",")) : Set.of();
            StandInPlayer player = server.addPlayer(parts[0], op, nodes);
            player.join();
            senders.put(parts[0], player);
        }
        server.loadPlugin(new File(args[1]));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String[] parts = line.split(" ", 2);
            CommandSender sender = senders.get(parts[0]);
            if (sender == null || parts.length < 2) {
                System.out.println("Unknown sender or no buffer: " + line);
                continue;
            }
            TabCompleteEvent event = new TabCompleteEvent(sender, parts[1], new ArrayList<>());
            server.getPluginManager().callEvent(event);
            System.out.println(String.join(" ", event.getCompletions()));
        }
    }
}
