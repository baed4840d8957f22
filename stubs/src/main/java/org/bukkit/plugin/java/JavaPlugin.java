// Stand-in for the game server's API: the base class of a plug-in, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {
	// Set by load() so that they are known while a subclass's fields initialise.
	private static Server loadingServer;
	private static File loadingFolder;
	private static PluginDescriptionFile loadingDescription;

	private final Server server = loadingServer;
	private final File dataFolder = loadingFolder;
	private final PluginDescriptionFile description = loadingDescription;
	private YamlConfiguration config;
	private boolean enabled;

	public static JavaPlugin load(Server server, File dataFolder, PluginDescriptionFile description,
			ClassLoader loader) throws Exception {
		loadingServer = server;
		loadingFolder = dataFolder;
		loadingDescription = description;
		return (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public YamlConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Reads only config.yml in the data folder, unlike Bukkit, which also sets defaults from the
	 * config.yml packed inside the plug-in's jar.
	 */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			// Prints the failure to standard output, where Bukkit logs it through the plug-in's
			// logger.
			System.out.println("Could not save config.yml of " + description.getName() + ": " + e);
		}
	}
}
