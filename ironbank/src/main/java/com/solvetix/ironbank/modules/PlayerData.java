/*
 * Reads and writes a player's bank balance, and values the iron in a player's saved inventory.
 * When the player is online, the balance lives in their persistent data container under the
 * plugin's "balance" key. When the player is offline but has played before, the code opens the
 * gzip NBT file in the world's playerdata folder and reads or rewrites the "ironbank:balance"
 * double inside the "BukkitValues" compound. Players who have never joined use FakeAccount, looked
 * up by name, but only when Config.fake_accounts is set. Every file path comes from
 * getDataFileName, so if the world named by IronBank.level_name is not loaded, the offline
 * branches return 0 or do nothing.
 */
package com.solvetix.ironbank.modules;

import com.solvetix.ironbank.IronBank;
import com.solvetix.ironbank.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.jnbt.ByteTag;
import org.jnbt.CompoundTag;
import org.jnbt.DoubleTag;
import org.jnbt.ListTag;
import org.jnbt.NBTCompression;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.StringTag;
import org.jnbt.Tag;

public class PlayerData {

    /**
     * Builds <world folder>/playerdata/<uuid>.dat for the world named by IronBank.level_name.
     * Returns null when that world is not loaded, and each caller treats null as no file.
     */
    private static String getDataFileName(UUID uuid) {

        Server server = IronBank.plugin.getServer();
        World world = server.getWorld(IronBank.level_name);
        if (world != null) {
            String path = world.getWorldFolder().getPath();
            return path + File.separator + "playerdata" + File.separator + String.format("%s.dat", uuid.toString());
        }
        return null;
    }

    // Value of the iron in a player's saved inventory, counted in nuggets
    public static double valueOfInventory(UUID uuid) {

        // Weighs each stack by nugget value: 81 for a block, 9 for an ingot, 1 for a nugget. For
        // example, 2 blocks, 3 ingots and 5 nuggets give 162 + 27 + 5 = 194. Any read or parse
        // error is printed, and the method returns whatever was summed before the error.
        double amount = 0.0;

        String fname = getDataFileName(uuid);
        if (fname != null) {
            try {
                FileInputStream fis = new FileInputStream(fname);
                // An empty file is never parsed, so it yields 0.
                if (fis.available() > 0) {
                    try {
                        NBTInputStream nbt = new NBTInputStream(fis, NBTCompression.GZIP);
                        CompoundTag tag = (CompoundTag) nbt.readTag();
                        Tag inventory = tag.getTag("Inventory");
                        // The default Inventory compound is added only in memory and is never
                        // written back. Because it is not a ListTag, the loop below is skipped and
                        // the value stays 0.
                        if (inventory == null) {
                            inventory = new CompoundTag("Inventory");
                            tag.addTag(inventory);
                        }
                        if (inventory instanceof ListTag) {
                            ListTag list = (ListTag) inventory;
                            for (int i = 0; i < list.size(); i++) {
                                Tag item = list.get(i);
                                if (item instanceof CompoundTag) {
                                    CompoundTag entry = (CompoundTag) item;
                                    String id = null;
                                    Tag idTag = entry.getTag("id");
                                    if (idTag instanceof StringTag) {
                                        id = ((StringTag) idTag).getValue();
                                    }
                                    // A Count that is missing or not a byte stays 0, so that stack
                                    // adds nothing.
                                    byte count = 0;
                                    Tag countTag = entry.getTag("Count");
                                    if (countTag instanceof ByteTag) {
                                        count = ((ByteTag) countTag).getValue();
                                    }
                                    if (id != null) {
                                        // matchMaterial returns null for an id it does not know,
                                        // and null matches none of the three iron materials.
                                        Material material = Material.matchMaterial(id);
                                        if (material == Material.IRON_BLOCK) {
                                            amount += (count * 81);
                                        }
                                        if (material == Material.IRON_INGOT) {
                                            amount += (count * 9);
                                        }
                                        if (material == Material.IRON_NUGGET) {
                                            amount += count;
                                        }
                                    }
                                }
                            }
                        }
                        nbt.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return amount;
    }

    public static double readBalance(UUID uuid) {

        // The sources are tried in a fixed order: the live container for online players, then the
        // saved file for known offline players, then fake accounts. Each branch returns 0.0 when
        // its data is missing.
        Server server = IronBank.plugin.getServer();
        OfflinePlayer op = server.getOfflinePlayer(uuid);

        if (op.isOnline()) {

            Player player = op.getPlayer();
            if (player != null) {
                PersistentDataContainer pdc = player.getPersistentDataContainer();
                NamespacedKey key = new NamespacedKey(IronBank.plugin, "balance");
                // An online player with no balance yet gets 0.0 stored right away, so later reads
                // find the key.
                if (pdc.has(key, PersistentDataType.DOUBLE)) {
                    Double balance = pdc.get(key, PersistentDataType.DOUBLE);
                    return (balance != null ? balance.doubleValue() : 0.0);
                } else {
                    pdc.set(key, PersistentDataType.DOUBLE, 0.0);
                }
            }
            // Reached both after that first store and when getPlayer returns null.
            return 0.0;

        } else if (op.hasPlayedBefore()) {

            String fname = getDataFileName(uuid);
            if (fname != null) {

                try {

                    FileInputStream fis = new FileInputStream(fname);
                    if (fis.available() > 0) {
                        try {
                            NBTInputStream nbt = new NBTInputStream(fis, NBTCompression.GZIP);
                            CompoundTag tag = (CompoundTag) nbt.readTag();
                            double amount = 0.0;
                            // Here the balance is read as a raw NBT entry under the fixed name
                            // "ironbank:balance" inside BukkitValues, not through a NamespacedKey.
                            // The defaults added when BukkitValues or the balance entry is missing
                            // exist only in memory, so the result is 0.0 and the file is
                            // unchanged.
                            Tag bukkitValues = tag.getTag("BukkitValues");
                            if (bukkitValues == null) {
                                bukkitValues = new CompoundTag("BukkitValues");
                                tag.addTag(bukkitValues);
                            }
                            if (bukkitValues instanceof CompoundTag) {
                                CompoundTag bank = (CompoundTag) bukkitValues;
                                Tag balanceTag = bank.getTag("ironbank:balance");
                                if (balanceTag == null) {
                                    balanceTag = new DoubleTag("ironbank:balance", 0.0);
                                    bank.addTag(balanceTag);
                                }
                                if (balanceTag instanceof DoubleTag) {
                                    DoubleTag balance = (DoubleTag) balanceTag;
                                    amount = balance.getValue();
                                }
                            }
                            nbt.close();
                            // If parsing throws, control falls through to close the input stream
                            // and return 0.0.
                            return amount;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    fis.close();

                    return 0.0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0.0;

        } else if (Config.fake_accounts) {
            // Fake accounts are keyed by the player name, not the UUID.
            String name = op.getName();
            return FakeAccount.getBalance(name);
        }

        return 0.0;
    }

    public static void writeBalance(UUID uuid, Double amount) {

        Server server = IronBank.plugin.getServer();
        OfflinePlayer op = server.getOfflinePlayer(uuid);

        // An online player's container is updated directly; offline players go through a full read
        // and rewrite of their data file.
        if (op.isOnline()) {

            Player player = op.getPlayer();
            if (player != null) {
                PersistentDataContainer pdc = player.getPersistentDataContainer();
                NamespacedKey key = new NamespacedKey(IronBank.plugin, "balance");
                pdc.set(key, PersistentDataType.DOUBLE, amount);
            }

        } else if (op.hasPlayedBefore()) {

            String fname = getDataFileName(uuid);
            if (fname != null) {

                try {

                    // The whole file is read into memory and the input is closed before the output
                    // stream is opened. Opening a FileOutputStream truncates the file, so reading
                    // afterwards would find nothing. If the read fails, the method returns before
                    // opening the output, leaving the file untouched.
                    CompoundTag tag = null;

                    FileInputStream fis = new FileInputStream(fname);
                    if (fis.available() > 0) {
                        try {
                            NBTInputStream in = new NBTInputStream(fis, NBTCompression.GZIP);
                            tag = (CompoundTag) in.readTag();
                            in.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            fis.close();
                            return;
                        }
                    }
                    fis.close();

                    FileOutputStream fos = new FileOutputStream(fname);
                    NBTOutputStream out = new NBTOutputStream(fos, NBTCompression.GZIP);
                    if (tag != null) {
                        // If the saved file has no BukkitValues, an empty compound is created so
                        // the balance has somewhere to live.
                        Tag bukkitValues = tag.getTag("BukkitValues");
                        if (bukkitValues == null) {
                            bukkitValues = new CompoundTag("BukkitValues");
                            tag.addTag(bukkitValues);
                        }
                        if (bukkitValues instanceof CompoundTag) {
                            CompoundTag bank = (CompoundTag) bukkitValues;
                            // The new balance entry is added into BukkitValues, and BukkitValues
                            // back into the root. The whole root compound is then written, so the
                            // other tags read from the file are written back with it.
                            DoubleTag balance = new DoubleTag("ironbank:balance", amount);
                            bank.addTag(balance);
                            tag.addTag(bank);
                            out.writeTag(tag);
                        }
                    }
                    out.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Config.fake_accounts) {
            // Used only for players the server has never seen, and only when fake accounts are
            // enabled.
            String name = op.getName();
            FakeAccount.setBalance(name, amount);
        }
    }
}
