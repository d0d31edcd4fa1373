/*
 * Checks what enabling leaves in a fresh server folder: config.yml and en_us.json are copied into
 * the data folder, the first world's name and the configured locale are read, and the listener is
 * registered, so the console is offered reload. Also checks that PlayerUtil finds a known player
 * only by its exact, case-sensitive name.
 */
package com.solvetix.ironbank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvetix.ironbank.config.Config;
import com.solvetix.ironbank.util.PlayerUtil;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.standin.StandInSender;
import org.junit.jupiter.api.Test;

class IronBankTest extends ServerTest {

    @Test
    void enableInstallsItsFilesAndRegistersTheListener() throws Exception {
        enable();
        assertTrue(new File(dataFolder, "config.yml").isFile());
        assertTrue(new File(dataFolder, "en_us.json").isFile());
        assertEquals("world", IronBank.level_name);
        assertEquals("en_us", Config.locale);
        assertEquals(List.of("reload"), complete(new StandInSender.Console(), "ironbank "));
    }

    @Test
    void playerUtilFindsOnlyTheExactName() throws Exception {
        enable();
        OfflinePlayer steve = server.addPlayer("Steve", false, Set.of());
        server.addPlayer("Alex", false, Set.of());
        // The known player object itself comes back; a name differing only in case gives null, as
        // does one never added.
        assertSame(steve, PlayerUtil.getOfflinePlayer("Steve"));
        assertNull(PlayerUtil.getOfflinePlayer("steve"));
        assertNull(PlayerUtil.getOfflinePlayer("Herobrine"));
    }
}
