// Stand-in for the Permissions plug-in: its handler grants the nodes listed per user in its
// config.yml, for example "users: {Alice: [SpoutWorld.exempt]}".
package com.nijikokun.bukkit.Permissions;

import org.bukkit.plugin.java.JavaPlugin;

import com.nijiko.permissions.PermissionHandler;

public class Permissions extends JavaPlugin {
	private final PermissionHandler handler = new PermissionHandler(this);

	public PermissionHandler getHandler() {
		return handler;
	}
}
