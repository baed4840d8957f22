// Stand-in for the Spout client API: every player on the stand-in server is a SpoutPlayer.
package org.getspout.spoutapi;

import org.bukkit.entity.Player;
import org.getspout.spoutapi.player.SpoutPlayer;

public class SpoutManager {
	public static SpoutPlayer getPlayer(Player player) {
		return (SpoutPlayer) player;
	}
}
