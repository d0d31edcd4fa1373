// Stand-in for a Bukkit server's command senders. A plain one is neither a console nor a player,
// as a command block is.
package org.bukkit.standin;

import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.RemoteConsoleCommandSender;

public class StandInSender implements CommandSender {
    private final String name;
    private final boolean op;
    private final Set<String> nodes;

    public StandInSender(String name, boolean op, Set<String> nodes) {
        this.name = name;
        this.op = op;
        this.nodes = nodes;
    }

    public String getName() {
        return name;
    }

    // A node the sender holds, or any node for an operator (the default for undeclared nodes).
    public boolean hasPermission(String node) {
        return op || nodes.contains(node);
    }

    public boolean isOp() {
        return op;
    }

    public static class Console extends StandInSender implements ConsoleCommandSender {
        public Console() {
            super("CONSOLE", true, Set.of());
        }
    }

    public static class RemoteConsole extends StandInSender implements RemoteConsoleCommandSender {
        public RemoteConsole() {
            super("Rcon", true, Set.of());
        }
    }
}
