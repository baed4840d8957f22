// Stand-in for the game server: not the game, only its worlds' clocks and weather, the players,
// the plug-ins in plugins/, their scheduler and a console read from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.getspout.spoutapi.player.SpoutPlayer;

public class Server {
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender("CONSOLE", true);

	public Server(File folder, String... worldNames) {
		pluginManager = new PluginManager(this, new File(folder, "plugins"));
		for (String name : worldNames) {
			worlds.put(name, new World(name));
		}
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/**
	 * Returns the live map of players by name, where Bukkit gives the online players themselves
	 * rather than a map.
	 */
	public Map<String, Player> getOnlinePlayers() {
		return players;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Each tick moves every world's clock on through its 24000-tick day, then runs the due tasks. */
	public void tick(int ticks) {
		// Nothing here changes the weather, so a storm stays as last set, while in the game
		// weather changes on its own.
		for (int i = 0; i < ticks; i++) {
			for (World world : worlds.values()) {
				world.setTime((world.getTime() + 1) % 24000);
			}
			scheduler.tick();
		}
	}

	/** Runs one console line: join, tp, op, as, or a plug-in command run as the console. */
	public void console(String line) {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("join")) {
			Player player = new SpoutPlayer(this, words[1], worlds.get(words[2]).getSpawnLocation(),
					words.length > 3 && words[3].equals("spoutcraft"));
			players.put(player.getName(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
		} else if (words[0].equals("tp")) {
			players.get(words[1]).teleport(worlds.get(words[2]).getSpawnLocation());
		} else if (words[0].equals("op")) {
			players.get(words[1]).setOp(true);
		} else if (words[0].equals("as")) {
			dispatchCommand(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
		} else if (!words[0].isEmpty()) {
			dispatchCommand(console, words);
		}
	}

	/**
	 * Takes the line already split into words and returns nothing, where Bukkit's takes the whole
	 * line and returns whether it ran.
	 */
	public void dispatchCommand(CommandSender sender, String[] words) {
		String name = words[0].toLowerCase();
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			Map<String, Object> command = plugin.getDescription().getCommands().get(name);
			if (command == null) {
				continue;
			}
			if (!plugin.isEnabled()) {
				sender.sendMessage("Cannot run " + name + ": " + plugin.getDescription().getName() + " is disabled.");
			} else if (!plugin.onCommand(sender, new Command(name), words[0],
					Arrays.copyOfRange(words, 1, words.length))) {
				sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
			}
			return;
		}
		sender.sendMessage("Unknown command: " + words[0]);
	}

	/** Run from a server folder: java org.bukkit.Server WORLD... */
	public static void main(String[] args) throws Exception {
		final Server server = new Server(new File("."), args);
		server.pluginManager.loadPlugins(new File("plugins").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".jar");
			}
		}));
		server.pluginManager.enablePlugins();
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				synchronized (server) {
					server.tick(1);
				}
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			synchronized (server) {
				try {
					server.console(line);
				} catch (RuntimeException e) {
					System.out.println("Cannot run '" + line + "': " + e);
				}
			}
		}
		synchronized (server) {
			server.pluginManager.disablePlugins();
		}
	}
}
