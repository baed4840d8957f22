// Stand-in for the game server's API: a player is about to be teleported; a listener may cancel it.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
	private final Location from;
	private final Location to;
	private boolean cancelled;

	public PlayerTeleportEvent(Player player, Location from, Location to) {
		super(Type.PLAYER_TELEPORT, player);
		this.from = from;
		this.to = to;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
