// Replacement for the org.jnbt NBT library: a byte tag.
package org.jnbt;

public class ByteTag extends Tag {
    ByteTag(String name, byte value) {
        super(1, name, value);
    }

    public byte getValue() {
        return (Byte) value;
    }
}
