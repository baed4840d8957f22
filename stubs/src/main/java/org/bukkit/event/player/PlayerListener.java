// Stand-in for the game server's API: a listener for player events; plug-ins override what they need.
package org.bukkit.event.player;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
	public void onPlayerJoin(PlayerJoinEvent event) {
	}

	public void onPlayerTeleport(PlayerTeleportEvent event) {
	}
}
