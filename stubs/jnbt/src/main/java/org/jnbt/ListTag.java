// Replacement for the org.jnbt NBT library: a list of unnamed tags of one type.
package org.jnbt;

import java.util.List;

public class ListTag extends Tag {
    final int elementType;
    final List<Tag> items;

    ListTag(String name, int elementType, List<Tag> items) {
        super(9, name, null);
        this.elementType = elementType;
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public Tag get(int index) {
        return items.get(index);
    }
}
