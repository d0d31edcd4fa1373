// Stand-in for a Bukkit server's player: known by name and UUID, online after join() until quit().
// Its data container is kept in BukkitValues of its player file while it is offline.
package org.bukkit.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.jnbt.CompoundTag;
import org.jnbt.DoubleTag;
import org.jnbt.NBTCompression;
import org.jnbt.NBTInputStream;
import org.jnbt.NBTOutputStream;
import org.jnbt.Tag;

public class StandInPlayer extends StandInSender implements Player {
    private final UUID uuid;
    private final File dataFile;
    private final PersistentDataContainer container = new PersistentDataContainer();
    private boolean online;

    public StandInPlayer(String name, UUID uuid, boolean op, Set<String> nodes, File dataFile) {
        super(name, op, nodes);
        this.uuid = uuid;
        this.dataFile = dataFile;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    public Player getPlayer() {
        return online ? this : null;
    }

    public boolean hasPlayedBefore() {
        return dataFile.exists();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    // Reads the data container back from the player file.
    public void join() throws IOException {
        if (dataFile.exists()) {
            bukkitValues(readFile()).getValue().forEach((key, tag) -> {
                if (tag instanceof DoubleTag value) container.values.put(key, value.getValue());
            });
        }
        online = true;
    }

    // Writes the data container into the player file, keeping the file's other tags.
    public void quit() throws IOException {
        CompoundTag root = dataFile.exists() ? readFile() : new CompoundTag("");
        CompoundTag values = bukkitValues(root);
        container.values.forEach((key, value) -> {
            if (value instanceof Double amount) values.addTag(new DoubleTag(key, amount));
        });
        root.addTag(values);
        try (NBTOutputStream out = new NBTOutputStream(new FileOutputStream(dataFile), NBTCompression.GZIP)) {
            out.writeTag(root);
        }
        container.values.clear();
        online = false;
    }

    private CompoundTag readFile() throws IOException {
        try (NBTInputStream in = new NBTInputStream(new FileInputStream(dataFile), NBTCompression.GZIP)) {
            return (CompoundTag) in.readTag();
        }
    }

    private static CompoundTag bukkitValues(CompoundTag root) {
        Tag values = root.getTag("BukkitValues");
        return values instanceof CompoundTag compound ? compound : new CompoundTag("BukkitValues");
    }
}
