// Replacement for the org.jnbt NBT library: named tags in the order they were read or added.
package org.jnbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag extends Tag {
    final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag(String name) {
        super(10, name, null);
    }

    public Map<String, Tag> getValue() {
        return Collections.unmodifiableMap(tags);
    }

    public Tag getTag(String name) {
        return tags.get(name);
    }

    // A tag of the same name is replaced where it stands.
    public void addTag(Tag tag) {
        tags.put(tag.name, tag);
    }
}
