// Stand-in for the Spout client API: a player who may have connected with the Spoutcraft client.
package org.getspout.spoutapi.player;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class SpoutPlayer extends Player {
	private final boolean spoutCraft;

	public SpoutPlayer(Server server, String name, Location location, boolean spoutCraft) {
		super(server, name, location);
		this.spoutCraft = spoutCraft;
	}

	public boolean isSpoutCraftEnabled() {
		return spoutCraft;
	}

	public void sendNotification(String title, String message, Material toRender) {
		sendMessage("(" + title + ", " + toRender + ") " + message);
	}
}
