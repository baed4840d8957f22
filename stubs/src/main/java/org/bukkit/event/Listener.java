// Stand-in for the game server's API: what registerEvent takes.
package org.bukkit.event;

public interface Listener {
}
