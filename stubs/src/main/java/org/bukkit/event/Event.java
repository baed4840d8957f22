// Stand-in for the game server's API: an event the plug-in manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
	public enum Type {
		PLAYER_JOIN, PLAYER_TELEPORT
	}

	public enum Priority {
		Monitor
	}

	private final Type type;

	protected Event(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
