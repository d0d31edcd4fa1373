// Replacement for the org.jnbt NBT library: a string tag.
package org.jnbt;

public class StringTag extends Tag {
    StringTag(String name, String value) {
        super(8, name, value);
    }

    public String getValue() {
        return (String) value;
    }
}
