// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;

public interface Player extends CommandSender, OfflinePlayer {
    PersistentDataContainer getPersistentDataContainer();
}
