// Stand-in for the game server's API: loads the plug-ins by their plugin.yml, enables them and hands
// them events.
package org.bukkit.plugin;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Server server;
	private final File folder;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, Permission> permissions = new HashMap<>();
	private final List<Object[]> listeners = new ArrayList<>();

	public PluginManager(Server server, File folder) {
		this.server = server;
		this.folder = folder;
	}

	/** Each file is a plug-in jar or class folder; one class loader serves them all. */
	public void loadPlugins(File... files) throws Exception {
		URL[] urls = new URL[files.length];
		for (int i = 0; i < files.length; i++) {
			urls[i] = files[i].toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, getClass().getClassLoader());
		for (URL url : urls) {
			PluginDescriptionFile description = new PluginDescriptionFile(
					new URLClassLoader(new URL[] { url }, null).getResourceAsStream("plugin.yml"));
			File dataFolder = new File(folder, description.getName());
			plugins.put(description.getName(), JavaPlugin.load(server, dataFolder, description, loader));
		}
	}

	/** Enables every plug-in, those it soft-depends on first. */
	public void enablePlugins() {
		List<JavaPlugin> order = new ArrayList<>();
		for (JavaPlugin plugin : plugins.values()) {
			order(plugin, order);
		}
		for (JavaPlugin plugin : order) {
			plugin.setEnabled(true);
		}
	}

	private void order(JavaPlugin plugin, List<JavaPlugin> order) {
		if (order.contains(plugin)) {
			return;
		}
		for (String name : plugin.getDescription().getSoftDepend()) {
			if (plugins.containsKey(name)) {
				order(plugins.get(name), order);
			}
		}
		order.add(plugin);
	}

	/**
	 * Disables in load order, where Bukkit goes in reverse.
	 */
	public void disablePlugins() {
		for (JavaPlugin plugin : plugins.values()) {
			plugin.setEnabled(false);
		}
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Collection<JavaPlugin> getPlugins() {
		return plugins.values();
	}

	public void addPermission(Permission perm) {
		permissions.put(perm.getName(), perm);
	}

	/**
	 * The priority is ignored and listeners run in registration order, where Bukkit orders them by
	 * priority.
	 */
	public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, Plugin plugin) {
		listeners.add(new Object[] { type, listener, plugin });
	}

	public void callEvent(Event event) {
		for (Object[] registered : listeners) {
			if (registered[0] != event.getType() || !((Plugin) registered[2]).isEnabled()) {
				continue;
			}
			PlayerListener listener = (PlayerListener) registered[1];
			if (event instanceof PlayerJoinEvent) {
				listener.onPlayerJoin((PlayerJoinEvent) event);
			} else {
				listener.onPlayerTeleport((PlayerTeleportEvent) event);
			}
		}
	}
}
