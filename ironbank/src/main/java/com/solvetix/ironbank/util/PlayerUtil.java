/*
 * Finds an offline player by exact, case-sensitive name among the server's known players,
 * returning null when none matches.
 */
package com.solvetix.ironbank.util;

import com.solvetix.ironbank.IronBank;

import org.bukkit.OfflinePlayer;

public class PlayerUtil {
    public static OfflinePlayer getOfflinePlayer(String name) {
        OfflinePlayer[] players = IronBank.plugin.getServer().getOfflinePlayers();

        for(OfflinePlayer op: players) {
            // A null name never matches.
            if(name != null && name.equals(op.getName())) {
                return op;
            }
        }

        return null;
    }
}
