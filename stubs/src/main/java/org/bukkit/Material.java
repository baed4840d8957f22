// Stand-in for the game server's API: block and item kinds.
package org.bukkit;

public enum Material {
	PORTAL
}
