// Stand-in for the Bukkit API: something listeners can handle.
package org.bukkit.event;

public abstract class Event {
}
