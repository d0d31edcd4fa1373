// Stand-in for the Bukkit API: a world is a named folder of the server.
package org.bukkit;

import java.io.File;

public class World {
    private final String name;
    private final File folder;

    World(String name, File folder) {
        this.name = name;
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public File getWorldFolder() {
        return folder;
    }
}
