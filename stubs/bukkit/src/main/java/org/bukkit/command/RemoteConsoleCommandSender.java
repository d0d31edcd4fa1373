// Stand-in for the Bukkit API: the remote console.
package org.bukkit.command;

public interface RemoteConsoleCommandSender extends CommandSender {
}
