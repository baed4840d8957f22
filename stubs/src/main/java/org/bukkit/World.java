// Stand-in for the game server's API: a world with its clock and weather.
package org.bukkit;

public class World {
	private final String name;
	private final Location spawn = new Location(this);
	private long time;
	private boolean storm;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean hasStorm() {
		return storm;
	}

	public void setStorm(boolean storm) {
		this.storm = storm;
	}

	public Location getSpawnLocation() {
		return spawn;
	}
}
