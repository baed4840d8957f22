/*
 * Keeps chosen Bukkit worlds at a fixed time of day and weather by reapplying both on a repeating
 * scheduler task per world. config.yml holds an "EnablePlugin" switch, a "Worlds" list, and
 * "<name>.time" and "<name>.storming" keys for each listed world. On enable the config is read,
 * and after a delay a task starts for each listed world that exists. The /fe command freezes a
 * world at its current or a given state, unfreezes it, reports its status or reloads the config.
 * Freezing saves to the config before starting the task, and unfreezing removes the keys and
 * cancels the task, whose id is kept by world name in frozenTasks.
 */
package net.elbenix.piedo_bear.ForeverWeather;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class ForeverWeather extends JavaPlugin {

	public static Permission         perms            = null;
	/**
	 * Resolved against the data folder when the plugin is constructed; onEnable only checks
	 * whether the file exists.
	 */
	File                             configFile       = new File(getDataFolder(), "config.yml");
	/**
	 * Filled from "EnablePlugin", whose written default is false, so a fresh install turns itself
	 * off until the file is edited.
	 */
	Boolean                          enabled          = true;
	/**
	 * Null until loadConfig runs; addWorldToConfig and removeWorldFromConfig change this list in
	 * place before saving it.
	 */
	List<String>                     worlds           = null;
	/**
	 * World name to scheduler task id; keepWorldFrozen cancels any old id before storing a new
	 * one, so each world has at most one task here.
	 */
	Map<String, Integer>             frozenTasks      = new HashMap<String, Integer>();

	@Override
	public void onEnable() {
		// Defaults are written only when the file is absent, so existing settings are never
		// overwritten.
		if (!configFile.exists()) {
			createConfiguration();
		}
		loadConfig();

		if (!enabled) {
			System.out
					.println("[ForeverWeather] Disabling... You must enable in the config file!");
			// enabled is false here, so the plugin disables itself during onEnable and onDisable
			// prints its message.
			setEnabled(enabled);
		} else {

			loadFrozenConfigWorlds(this);
			getServer().getPluginManager().addPermission(
					new Permission("ForeverWeather.access"));

		}

	}

	@Override
	public void onDisable() {
		System.out.println("[ForeverWeather] has been disabled.");
	}

	/**
	 * Writes the header and defaults: plugin off, one world "world" frozen at time 6000 with
	 * storming true; copyDefaults(true) puts them into the saved file.
	 */
	public void createConfiguration() {
		String[] worlds = { "world" };
		getConfig().options().header("~ForeverWeather~ by ExampleDev");
		getConfig().addDefault("EnablePlugin", false);
		getConfig().addDefault("Worlds", Arrays.asList(worlds));
		getConfig().addDefault("world.time", 6000L);
		getConfig().addDefault("world.storming", true);
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@SuppressWarnings("unchecked")
	public void loadConfig() {
		// Bukkit's getBoolean gives false when the key is missing.
		enabled = getConfig().getBoolean("EnablePlugin");
		worlds = (List<String>) getConfig().getList("Worlds");
	}

	/**
	 * Reloads the fields first so the list matches the current config before it is edited.
	 */
	public void addWorldToConfig(World w, Long time, Boolean storm) {
		loadConfig();
		if (w == null)
			return;
		String name = w.getName();
		// A world already listed gets the new time and storming saved over its old ones.
		if (!worlds.contains(name)) {
			worlds.add(name);
			// The list is written back only when a new name was added.
			getConfig().set("Worlds", worlds);
		}
		getConfig().set(name + ".time", time);
		getConfig().set(name + ".storming", storm);
		saveConfig();
	}

	/**
	 * Setting the keys to null deletes them; a world not in the list leaves the config and file
	 * unchanged.
	 */
	public void removeWorldFromConfig(World w) {
		loadConfig();
		if (w == null)
			return;
		String name = w.getName();
		if (worlds.contains(name)) {
			worlds.remove(name);
			getConfig().set(name + ".time", null);
			getConfig().set(name + ".storming", null);
			saveConfig();
		}
	}

	/**
	 * getLong gives 0 for a world with no time key, and getBoolean gives false for a missing
	 * storming key.
	 */
	public Long getConfigTime(String world) {
		return getConfig().getLong(world + ".time");
	}

	public Boolean getConfigStorming(String world) {
		return getConfig().getBoolean(world + ".storming");
	}

	/**
	 * The task runs once, 300 ticks (15 seconds) after scheduling, and reads pl.worlds at that
	 * moment; it calls keepWorldFrozen rather than freezeWorld, so the config is not rewritten.
	 */
	public void loadFrozenConfigWorlds(final ForeverWeather pl) {

		// Delayed so the worlds are loaded before they are frozen
		getServer().getScheduler().scheduleSyncDelayedTask(pl,
				new Runnable() {

				public void run() {

					int l = pl.worlds.size();
					for (int i = 0; i < l; i++) {
						World w = pl.getServer().getWorld(
								worlds.get(i));
						if (w != null) {
							String name = w.getName();
							Long time = getConfigTime(name);
							Boolean storm = getConfigStorming(name);
							keepWorldFrozen(
										w,
										time, storm);
							System.out.println(
									"[ForeverWeather] Loaded "
									+ worlds.get(i)
									+ " and set the time and weather.");
						} else {
							// A missing world is only logged and stays in the config.
							System.out.println(
									"[ForeverWeather] World does not exist: "
									+ worlds.get(i));
						}
					}

				}

			}, 300L);
	}

	private void setTime(World w, Long time) {
		w.setTime(time);
	}

	private void setWeather(World w, Boolean storm) {
		w.setStorm(storm);
	}

	private Long getTime(World w) {
		return w.getTime();
	}

	private Boolean getWeather(World w) {
		return w.hasStorm();
	}

	/**
	 * Saving first means the freeze is restored by loadFrozenConfigWorlds after a restart.
	 */
	private void freezeWorld(final World w, final Long time, final Boolean storm) {
		addWorldToConfig(w, time, storm);
		keepWorldFrozen(w, time, storm);
	}

	/**
	 * Only stops the reapplying; the world keeps its last time and weather and carries on normally
	 * from there.
	 */
	private void unfreezeWorld(World w) {
		removeWorldFromConfig(w);
		cancelFrozenTask(w);
	}

	private void cancelFrozenTask(World w) {
		// remove gives null when the world has no task, so nothing is cancelled.
		Integer id = frozenTasks.remove(w.getName());
		if (id != null)
			getServer().getScheduler().cancelTask(id);
	}

	/**
	 * Each call replaces the world's repeating task: first run after 60 ticks, then every 200 ticks
	 * (10 seconds at 20 ticks per second).
	 */
	private void keepWorldFrozen(final World w, final Long time, final Boolean storm) {

		// Cancelling before put keeps the old task from running on with its id lost once the map
		// entry is overwritten.
		cancelFrozenTask(w);
		// Reapplies the time and weather every 200 ticks
		frozenTasks.put(w.getName(), getServer().getScheduler().scheduleSyncRepeatingTask(this,
				new Runnable() {

				public void run() {
					// Between runs the clock advances, so a world frozen at 6000 reaches about
					// 6200 before it is set back.
					setTime(w, time);
					setWeather(w, storm);
				}

			}, 60L, 200L));
	}

	/**
	 * Branches on argument count; every handled /fe use returns true, and a break falls through to
	 * false so Bukkit shows the command's usage.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (cmd.getName().equalsIgnoreCase("fe")) {
			if (!sender.hasPermission("ForeverWeather.access")) {
				sender.sendMessage(ChatColor.RED
						+ "You lack to permissions to use that command!");
				return true;
			}

			switch (args.length) {
				case 0:
					sender.sendMessage(ChatColor.RED + "=======~ "
								+ ChatColor.YELLOW
								+ "ForeverWeather "
								+ ChatColor.RED
								+ "~=======");
					sender.sendMessage(ChatColor.GREEN + "Created by ExampleDev");
					sender.sendMessage(ChatColor.GREEN
							+ "/fe help for command info");
					return true;
				case 1:
					if (args[0].equalsIgnoreCase("help")) {
						sender.sendMessage(ChatColor.RED + "=======~ "
								+ ChatColor.YELLOW
								+ "ForeverWeather "
								+ ChatColor.RED
								+ "~=======");

						sender.sendMessage(ChatColor.GREEN + "Commands:");
						sender.sendMessage(ChatColor.YELLOW + "/fe freeze [world] "
								+ ChatColor.GRAY + "- freezes the world's weather");
						sender.sendMessage(ChatColor.YELLOW + "/fe unfreeze [world] "
								+ ChatColor.GRAY + "- returns the world to a normal cycle");
						sender.sendMessage(ChatColor.YELLOW + "/fe status [world] "
								+ ChatColor.GRAY + "- tells you the time and weather");
						sender.sendMessage(ChatColor.YELLOW + "/fe setfreeze [world] [time] [weather] "
								+ ChatColor.GRAY + "- freezes the world");
						sender.sendMessage(ChatColor.GRAY + "to a state you define.");
						return true;
					}
					if (args[0].equalsIgnoreCase("reload")) {
						// Rereads the file and refreshes the fields; running tasks are neither
						// started nor cancelled.
						reloadConfig();
						loadConfig();
						sender.sendMessage(ChatColor.YELLOW
								+ "Config reloaded!");
						return true;
					}
					break;
					// World
				case 2:
					// getWorld returns null for an unknown name, which each subcommand checks
					// before acting.
					World w = getServer().getWorld(args[1]);
					if (args[0].equalsIgnoreCase("freeze")) {
						if (w != null) {
							// Freezes at the world's present time and storm state.
							freezeWorld(w, getTime(w), getWeather(w));
							sender.sendMessage(ChatColor.YELLOW + w.getName()+ " is now frozen.");
						} else {
							sender.sendMessage(ChatColor.RED + args[1]+ " is not a valid world!");
						}
						return true;
					}
					if (args[0].equalsIgnoreCase("unfreeze")) {
						if (w != null) {
							unfreezeWorld(w);
							sender.sendMessage(ChatColor.YELLOW + w.getName()+ " is now unfrozen.");
						} else {
							sender.sendMessage(ChatColor.RED + args[1]+ " is not a valid world!");
						}
						return true;
					}
					if (args[0].equalsIgnoreCase("status")) {
						if (w != null) {
							sender.sendMessage(ChatColor.GREEN + "Current status for world: "+ w.getName());
							sender.sendMessage(ChatColor.YELLOW + "Time (in ticks): "+ getTime(w));
							sender.sendMessage(ChatColor.YELLOW + "Raining/Storming: "+ getWeather(w));
						} else {
							sender.sendMessage(ChatColor.RED + args[1]+ " is not a valid world!");
						}
						return true;
					}
					break;
					// World, Time, Storming
				case 4:
					if (args[0].equalsIgnoreCase("setfreeze")) {
						World world = getServer().getWorld(args[1]);
						// Example: "/fe setfreeze world 18000 rain" parses 18000 and sets storm to
						// true.
						Long time = 0L;
						try {
							time = Long.parseLong(args[2]);
						} catch (NumberFormatException nfe) {
							sender.sendMessage(ChatColor.RED+ "The time must be a number! eg- 6000");
							return true;
						}
						Boolean storm = false;
						// Case-insensitive "storm" or "rain" mean true and "sun" means false;
						// anything else is rejected before the world is checked.
						if (args[3].equalsIgnoreCase("storm")
						|| args[3].equalsIgnoreCase("rain")) {
							storm = true;
						} else if (args[3].equalsIgnoreCase("sun")) {
							storm = false;
						} else {
							sender.sendMessage(ChatColor.RED+ "You must choose a weather state: sun or storm/rain!");
							return true;
						}

						if (world != null) {
							freezeWorld(world, time, storm);
							sender.sendMessage(ChatColor.YELLOW + world.getName()+ " is now frozen.");
						} else {
							sender.sendMessage(ChatColor.RED + args[1]+ " is not a valid world!");
						}
						return true;
					}
					break;
					// BAD ARGS
				default:
					// Reached for three arguments or five and more.
					sender.sendMessage(ChatColor.RED + "Incorrect number of parameters!");
					return true;
			}
		}
		return false;
	}

}
