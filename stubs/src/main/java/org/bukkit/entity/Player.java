// Stand-in for the game server's API: a player connected to the stand-in server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;

public class Player extends CommandSender {
	private final Server server;
	private Location location;

	public Player(Server server, String name, Location location) {
		super(name, false);
		this.server = server;
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location to) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, location, to);
		server.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return false;
		}
		location = to;
		return true;
	}

	/**
	 * Kicking only prints the reason to the player and drops them from the online map.
	 */
	public void kickPlayer(String message) {
		sendMessage("Kicked: " + message);
		server.getOnlinePlayers().remove(getName());
	}
}
