// Replacement for the org.jnbt NBT library: a double tag.
package org.jnbt;

public class DoubleTag extends Tag {
    public DoubleTag(String name, double value) {
        super(6, name, value);
    }

    public double getValue() {
        return (Double) value;
    }
}
