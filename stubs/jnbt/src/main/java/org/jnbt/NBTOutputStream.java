// Replacement for the org.jnbt NBT library: writes big-endian NBT to a GZIP stream.
package org.jnbt;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class NBTOutputStream implements Closeable {
    private final DataOutputStream out;

    public NBTOutputStream(OutputStream out, NBTCompression compression) throws IOException {
        this.out = new DataOutputStream(new GZIPOutputStream(out));
    }

    public void writeTag(Tag tag) throws IOException {
        out.writeByte(tag.type);
        out.writeUTF(tag.name);
        writePayload(tag);
    }

    private void writePayload(Tag tag) throws IOException {
        // A tag of an unknown type gets its type byte and name written but no payload here,
        // whereas JNBT throws an IOException for an invalid tag type.
        switch (tag.type) {
            case 1 -> out.writeByte((Byte) tag.value);
            case 2 -> out.writeShort((Short) tag.value);
            case 3 -> out.writeInt((Integer) tag.value);
            case 4 -> out.writeLong((Long) tag.value);
            case 5 -> out.writeFloat((Float) tag.value);
            case 6 -> out.writeDouble((Double) tag.value);
            case 7 -> {
                byte[] bytes = (byte[]) tag.value;
                out.writeInt(bytes.length);
                out.write(bytes);
            }
            case 8 -> out.writeUTF((String) tag.value);
            case 9 -> {
                ListTag list = (ListTag) tag;
                out.writeByte(list.elementType);
                out.writeInt(list.size());
                for (Tag item : list.items) writePayload(item);
            }
            case 10 -> {
                for (Tag child : ((CompoundTag) tag).tags.values()) writeTag(child);
                out.writeByte(0);
            }
            case 11 -> {
                int[] ints = (int[]) tag.value;
                out.writeInt(ints.length);
                for (int i : ints) out.writeInt(i);
            }
            case 12 -> {
                long[] longs = (long[]) tag.value;
                out.writeInt(longs.length);
                for (long l : longs) out.writeLong(l);
            }
        }
    }

    public void close() throws IOException {
        out.close();
    }
}
