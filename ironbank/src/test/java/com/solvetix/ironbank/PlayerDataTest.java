/*
 * Builds player files by hand in the game's tagged binary format, gzips them into the test world's
 * playerdata folder and checks PlayerData against them. It covers online balances kept in the data
 * container and saved on quit, and offline balances written into the file's BukkitValues. It also
 * covers inventories valued in iron nuggets, unreadable files reading as zero, and never-played
 * names that hold a balance only through fake accounts.
 */
package com.solvetix.ironbank;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solvetix.ironbank.modules.PlayerData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerDataTest extends ServerTest {

    @BeforeEach
    void start() throws Exception {
        enable();
    }

    private File dataFile(UUID uuid) {
        return new File(folder, "world/playerdata/" + uuid + ".dat");
    }

    /**
     * Opens a named tag: one type byte, then the name as writeUTF writes it, with a two-byte
     * length.
     */
    private static void tag(DataOutputStream out, int type, String name) throws IOException {
        out.writeByte(type);
        out.writeUTF(name);
    }

    /**
     * Writes an inventory entry's body: a string id, a one-byte Count, then the end byte that
     * closes the entry's compound.
     */
    private static void item(DataOutputStream out, String id, int count) throws IOException {
        tag(out, 8, "id");
        out.writeUTF(id);
        tag(out, 1, "Count");
        out.writeByte(count);
        out.writeByte(0);
    }

    // A player file (uncompressed) with every tag type and an inventory of 2 iron blocks,
    // 3 ingots, 5 nuggets and 7 stone; BukkitValues, holding the balance, comes last when given.
    private static byte[] playerFile(Double balance) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The unnamed root compound comes first, then Inventory as a list of four compounds
        // (element type 10).
        tag(out, 10, "");
        tag(out, 9, "Inventory");
        out.writeByte(10);
        out.writeInt(4);
        item(out, "minecraft:iron_block", 2);
        item(out, "minecraft:iron_ingot", 3);
        item(out, "iron_nugget", 5);
        item(out, "minecraft:stone", 7);
        // These tags play no part in the balance or the value but must come through a rewrite byte
        // for byte.
        tag(out, 2, "short");
        out.writeShort(-2);
        tag(out, 3, "int");
        out.writeInt(3);
        tag(out, 4, "long");
        out.writeLong(4L);
        tag(out, 5, "float");
        out.writeFloat(5.5f);
        tag(out, 6, "double");
        out.writeDouble(6.5);
        tag(out, 7, "bytes");
        out.writeInt(2);
        out.write(new byte[] {7, -7});
        tag(out, 9, "empty");
        out.writeByte(0);
        out.writeInt(0);
        tag(out, 11, "ints");
        out.writeInt(1);
        out.writeInt(11);
        tag(out, 12, "longs");
        out.writeInt(1);
        out.writeLong(12L);
        // BukkitValues is a compound with the balance as a double under the plug-in's namespaced
        // key, closed by its own end byte before the root's.
        if (balance != null) {
            tag(out, 10, "BukkitValues");
            tag(out, 6, "ironbank:balance");
            out.writeDouble(balance);
            out.writeByte(0);
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    @Test
    void onlineBalanceReadsBackAndIsSavedInThePlayerFileOnQuit() throws Exception {
        StandInPlayer steve = join("Steve", false);
        PlayerData.writeBalance(steve.getUniqueId(), 12.5);
        assertEquals(12.5, PlayerData.readBalance(steve.getUniqueId()));
        // Quitting has the test server save the container to the player file, so the next read
        // comes from disk.
        steve.quit();
        assertEquals(12.5, PlayerData.readBalance(steve.getUniqueId()));
        // the file the server wrote has no Inventory
        assertEquals(0.0, PlayerData.valueOfInventory(steve.getUniqueId()));
    }

    @Test
    void offlineBalanceGoesIntoBukkitValuesAndTheInventoryIsValuedInNuggets() throws Exception {
        UUID uuid = server.addPlayer("Alex", false, Set.of()).getUniqueId();
        File file = dataFile(uuid);
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            out.write(playerFile(null));
        }
        // 2 blocks at 81 nuggets, 3 ingots at 9 and the 5 nuggets, whose id lacks the minecraft:
        // prefix, give 162 + 27 + 5 = 194; stone adds nothing.
        assertEquals(194.0, PlayerData.valueOfInventory(uuid));
        assertEquals(0.0, PlayerData.readBalance(uuid));

        PlayerData.writeBalance(uuid, 5.0);
        try (InputStream in = new GZIPInputStream(new FileInputStream(file))) {
            // The gzipped result must equal the original with only BukkitValues appended, so every
            // other tag keeps its order and value.
            assertArrayEquals(playerFile(5.0), in.readAllBytes());
        }
        assertEquals(5.0, PlayerData.readBalance(uuid));
    }

    @Test
    void anEmptyOrUnreadableFileReadsAsZero() throws Exception {
        UUID uuid = server.addPlayer("Alex", false, Set.of()).getUniqueId();
        Files.write(dataFile(uuid).toPath(), new byte[0]);
        assertEquals(0.0, PlayerData.readBalance(uuid));
        Files.writeString(dataFile(uuid).toPath(), "not nbt");
        assertEquals(0.0, PlayerData.readBalance(uuid));
        assertEquals(0.0, PlayerData.valueOfInventory(uuid));
    }

    @Test
    void neverPlayedNamesHoldABalanceOnlyWithFakeAccounts() throws Exception {
        UUID uuid = server.addPlayer("Notch", false, Set.of()).getUniqueId();
        // Notch is known but never joined and has no player file, so with fake_accounts off the
        // balance isn't kept and no JSON file appears.
        PlayerData.writeBalance(uuid, 7.0);
        assertEquals(0.0, PlayerData.readBalance(uuid));
        assertFalse(new File(dataFolder, "fake_accounts.json").exists());

        Files.writeString(new File(dataFolder, "config.yml").toPath(), "locale: en_us\nfake_accounts: true\n");
        // Enabling again reloads config.yml, so the balance then goes to fake_accounts.json and
        // survives a further enable.
        enable();
        PlayerData.writeBalance(uuid, 7.0);
        assertEquals(7.0, PlayerData.readBalance(uuid));
        enable();
        assertEquals(7.0, PlayerData.readBalance(uuid));
    }
}
