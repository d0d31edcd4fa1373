// Replacement for the org.jnbt NBT library: a named tag of one NBT type. Types that the plug-in
// never names (short, int, long, float and the arrays) are plain Tags holding their value.
package org.jnbt;

public class Tag {
    final int type;
    final String name;
    final Object value;

    Tag(int type, String name, Object value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }
}
