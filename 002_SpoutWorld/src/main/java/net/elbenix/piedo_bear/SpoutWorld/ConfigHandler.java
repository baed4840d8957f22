/*
 * Keeps a YAML config file in the plugin's data folder and copies its values into the public
 * static fields of SpoutWorld. The constructor must run first, because it sets the static folder
 * and file that every static helper reads. configCheck creates the folder. If the file is missing,
 * it creates it, writes the defaults and loads them. Otherwise it just loads the existing values.
 * Every getter re-reads the whole file from disk through load, and every write loads, sets one key
 * and saves.
 */
package net.elbenix.piedo_bear.SpoutWorld;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHandler {
	private static SpoutWorld plugin;
	public ConfigHandler(SpoutWorld instance) {
		plugin = instance;
		directory = plugin.getDataFolder().toString();
		file = new File(directory + "/config.yml");
	}
	
	/**
	 * Set only by the constructor, so any static method called before an instance exists works
	 * with null.
	 */
	static String directory;
	static File file;


	public void configCheck() {
		boolean exception = false;
		// mkdir creates only the last folder level and its result is ignored, so an existing
		// folder is not an error.
		new File(directory).mkdir();
		if(!file.exists()) {
			try{
				System.out.println("Attempting to create configuration file...");
				file.createNewFile();
				generateDefaults();
				System.out.println("Configuration file successfully created.");
			}catch (Exception ex) {
				exception = true;
				ex.printStackTrace();
			}
			// A failure at any step, including partway through writing defaults, gets this single
			// message after the stack trace.
			if (exception) {
				System.out.println("Erorr creating configuration file.");
			}
		}else{
			System.out.println("Attempting to load configuration file...");
			loadValues();
			System.out.println("Configuration file successfully loaded.");
		}
	}
	
	/**
	 * Each call is a full load, set and save cycle, so the seven default keys cost seven file
	 * rewrites. An IOException on save is printed and that key is not stored.
	 */
	private static void write(String root, Object x) {
		YamlConfiguration config = load();
		config.set(root, x);
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static String getString(String root) {
		return load().getString(root);
	}
	
	/**
	 * Non-numeric text prints a message and returns 0, so callers cannot tell a stored 0 from an
	 * invalid value.
	 */
	public static int getInt(String root) {
		YamlConfiguration config = load();
		try {
			return Integer.parseInt(config.getString(root));
		} catch (NumberFormatException e) {
			System.out.println("Config error - not a number at: " + root);
		}
		return 0;
	}
	
	/**
	 * For example, "spoutWorld, spout_nether" has every space removed and splits into
	 * ["spoutWorld", "spout_nether"]. A value with no comma becomes a one-element array, with its
	 * spaces kept.
	 */
	public static String[] getStringArray(String root) {
		YamlConfiguration config = load();
		String value = config.getString(root);
		if( value.contains(",") ) {
			return value.replace(" ", "").split(",");
		} else {
			return new String[] {config.getString(root)};
		}
	}
	
	/**
	 * Matching is case-insensitive on the stored text, so "TRUE" gives true. Any other text, such
	 * as "yes", prints a message and returns false.
	 */
	public static Boolean getBoolean(String root) {
		YamlConfiguration config = load();
		String result = config.getString(root);
		if(result.equalsIgnoreCase("true")) {
			return true;
		} else if (result.equalsIgnoreCase("false")) {
			return false;
		}
		System.out.println("Config error - not a boolean at: " + root);
		return false;
	}
	
	private static YamlConfiguration load() {
		try {
			return YamlConfiguration.loadConfiguration(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Booleans are written as the strings "true" and "false" so that getBoolean's text match reads
	 * them back. loadValues at the end fills the static fields on a first run as well.
	 */
	private static void generateDefaults() {
		write("MainWorld", "world");
		write("SpoutWorlds", "spoutWorld, spout_nether");
		write("ForceSpout", "false");
		write("messages.kick", "You need Spout to join this server!");
		write("messages.denyWorld", "You need Spout to enter that world.");
		write("messages.allowWorld", "Welcome to a Spout-only world!");
		write("messages.notification", "true");
		loadValues();
	}
	
	public static void loadValues() {
		SpoutWorld.mainWorld = ConfigHandler.getString("MainWorld");
		SpoutWorld.spoutWorlds = ConfigHandler.getStringArray("SpoutWorlds");
		SpoutWorld.forceSpout = ConfigHandler.getBoolean("ForceSpout");
		SpoutWorld.kickm = ConfigHandler.getString("messages.kick");
		SpoutWorld.denym = ConfigHandler.getString("messages.denyWorld");
		SpoutWorld.allowm = ConfigHandler.getString("messages.allowWorld");
		SpoutWorld.notify = ConfigHandler.getBoolean("messages.notification");
	}
	
}
