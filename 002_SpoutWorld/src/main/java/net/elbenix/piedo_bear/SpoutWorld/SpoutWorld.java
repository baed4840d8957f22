/*
 * Plugin entry point that keeps players without the Spoutcraft client out of configured worlds.
 * onEnable registers swPlayerListener for join and teleport events and hooks the plugin registered
 * as "Permissions" if it is present. It then merges default settings under the "SpoutWorld."
 * section into the Bukkit config and copies them into public static fields. The listener reads
 * those static fields directly, so they are shared state. hasPerms decides exemptions for the
 * listener.
 */
package net.elbenix.piedo_bear.SpoutWorld;

import com.nijiko.permissions.PermissionHandler;
import com.nijikokun.bukkit.Permissions.Permissions;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SpoutWorld extends JavaPlugin {
	public PermissionHandler permissionHandler;
	/**
	 * Filled by getConfigValues and read directly by swPlayerListener. They stay null until
	 * onEnable has run.
	 */
	public static String mainWorld;
	public static String[] spoutWorlds;
	public static Boolean forceSpout;
	public static String kickm;
	public static String denym;
	public static String allowm;
	public static Boolean notify;
	/**
	 * Section prefix, so every key lives under "SpoutWorld." in the config, for example
	 * "SpoutWorld.messages.kick".
	 */
	private static String cPath = "SpoutWorld";
	
	
	@Override
	public void onEnable() {
		swPlayerListener playerListener = new swPlayerListener(this);
		PluginManager pm = getServer().getPluginManager();		
		pm.registerEvent(Event.Type.PLAYER_JOIN, playerListener, Event.Priority.Monitor, this);
		pm.registerEvent(Event.Type.PLAYER_TELEPORT, playerListener, Event.Priority.Monitor, this);
		PluginDescriptionFile pdfFile = this.getDescription();
		this.loadPermissions();
		// loadConfiguration must come before getConfigValues so that every key, including the
		// world list that gets split, has a value to read.
		this.loadConfiguration();
		this.getConfigValues();
		System.out.println(pdfFile.getName() + " version " + pdfFile.getVersion() + " is enabled!" );
	}
	@Override
	public void onDisable() {
	
	}
	
	/**
	 * addDefault combined with copyDefaults(true) adds only the keys missing from the file and
	 * leaves values the user edited untouched. saveConfig then writes the merged result.
	 */
	public void loadConfiguration() {
		this.getConfig().addDefault(cPath + ".MainWorld", "world");
		this.getConfig().addDefault(cPath + ".SpoutWorlds", "spoutWorld, spoutNether");
		this.getConfig().addDefault(cPath + ".ForceSpout", false);
		this.getConfig().addDefault(cPath + ".messages.kick", "You need Spoutcraft to join this server! Get it at: tiny.cc/s-craft");
		this.getConfig().addDefault(cPath + ".messages.denyWorld", "You need Spoutcraft to enter that world.");
		this.getConfig().addDefault(cPath + ".messages.allowWorld", "Welcome to a Spoutcraft-only world!");
		this.getConfig().addDefault(cPath + ".messages.notification", true);
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}
	
	/**
	 * For example, "spoutWorld, spoutNether" has its spaces stripped and becomes ["spoutWorld",
	 * "spoutNether"]. A list with no comma is kept whole as a single entry.
	 */
	private void getConfigValues() {
		String spoutWorldList = this.getConfig().getString(cPath + ".SpoutWorlds");
		SpoutWorld.mainWorld = this.getConfig().getString(cPath + ".MainWorld");
		if( spoutWorldList.contains(",") ) {
			SpoutWorld.spoutWorlds =  spoutWorldList.replace(" ", "").split(",");
		} else {
			SpoutWorld.spoutWorlds = new String[] {spoutWorldList};
		}
		SpoutWorld.forceSpout = this.getConfig().getBoolean(cPath + ".ForceSpout");
		SpoutWorld.kickm = this.getConfig().getString(cPath + ".messages.kick");
		SpoutWorld.denym = this.getConfig().getString(cPath + ".messages.denyWorld");
		SpoutWorld.allowm = this.getConfig().getString(cPath + ".messages.allowWorld");
		SpoutWorld.notify = this.getConfig().getBoolean(cPath + ".messages.notification");
	}
	
	/**
	 * Runs its lookup only while no handler is set. If the plugin is absent, the handler stays
	 * null.
	 */
	private void loadPermissions() {
		if (this.permissionHandler != null) {
			return;
		}
		
		Plugin permissionsPlugin = this.getServer().getPluginManager().getPlugin("Permissions");
		
		if (permissionsPlugin == null) {
			return;
		}
		
		this.permissionHandler = ((Permissions) permissionsPlugin).getHandler();
	}
	
	/**
	 * Checks run in order. A null player is allowed. Then a Bukkit permission grant allows the
	 * player. Without the "Permissions" plugin, only ops pass. Otherwise the plugin's handler
	 * decides.
	 */
	public Boolean hasPerms(Player player, String perm) {
		if (player == null) {
			return true;
		}
		if(player.hasPermission(perm)) {
			return true;
		}
		
		Plugin permissionsPlugin = this.getServer().getPluginManager().getPlugin("Permissions");
		
        if (permissionsPlugin == null) {
            return player.isOp();
        }
		
		return this.permissionHandler.has(player, perm);
	}
}
