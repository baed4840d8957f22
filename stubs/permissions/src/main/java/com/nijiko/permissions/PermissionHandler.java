// Stand-in for the Permissions plug-in: answers whether its config.yml grants a player a node.
package com.nijiko.permissions;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionHandler {
	private final JavaPlugin plugin;

	public PermissionHandler(JavaPlugin plugin) {
		this.plugin = plugin;
	}

	public boolean has(Player player, String node) {
		List<?> nodes = plugin.getConfig().getList("users." + player.getName());
		return nodes != null && nodes.contains(node);
	}
}
