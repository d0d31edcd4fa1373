// Replacement for the org.jnbt NBT library: how a stream is compressed (player files use GZIP).
package org.jnbt;

public enum NBTCompression {
    GZIP
}
