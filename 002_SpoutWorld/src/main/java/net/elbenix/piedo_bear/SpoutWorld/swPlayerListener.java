/*
 * Enforces Spout-only worlds on player events. Players holding SpoutWorld.exempt skip every check.
 * On join, a task 20 server ticks later checks the client. If forceSpout is set, players without
 * Spoutcraft are kicked. Otherwise, only those standing in a listed world are sent to the main
 * world's spawn. A teleport between two different worlds into a listed world is cancelled for
 * players without Spoutcraft, and other players are greeted.
 */
package net.elbenix.piedo_bear.SpoutWorld;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.getspout.spoutapi.SpoutManager;
import org.getspout.spoutapi.player.SpoutPlayer;

/**
 * SpoutWorld player listener
 */
public class swPlayerListener extends PlayerListener {
    /**
     * Static, so every listener instance uses the plugin given to the most recent constructor.
     */
    public static SpoutWorld plugin;

    public swPlayerListener(SpoutWorld instance) {
        plugin = instance;
    }

    @Override
    public void onPlayerJoin(PlayerJoinEvent e) {
    	Player player = e.getPlayer();
    	delayJoin(player);
    }
    
    @Override
    public void onPlayerTeleport(PlayerTeleportEvent e) {
    	Player player = e.getPlayer();
    	World fromWorld = e.getFrom().getWorld();
    	World toWorld = e.getTo().getWorld();
    	if(plugin.hasPerms(player, "SpoutWorld.exempt")) {
    		return;
    	}
    	// Teleports within one world are never checked, so moving around inside a Spout world is
    	// unrestricted.
    	if(fromWorld != toWorld) {
    		if(isSpoutWorld(toWorld)) {
    			if(!hasSpout(player)) {
    				player.sendMessage(ChatColor.RED + SpoutWorld.denym);
    				e.setCancelled(true);
    				return;
    			}
    			// Sent only after hasSpout has passed, so the player is known to be running the
    			// Spoutcraft client that shows the notification.
    			if(SpoutWorld.notify) {
                	SpoutPlayer sp = SpoutManager.getPlayer(player);
                	sp.sendNotification("Spout World", "Welcome to: " + toWorld.getName() + "!", Material.PORTAL);
                }
    			player.sendMessage(ChatColor.YELLOW + SpoutWorld.allowm);
    		}
    	}
    }
    
    private Boolean hasSpout(Player player) {
    	SpoutPlayer sPlayer = SpoutManager.getPlayer(player);
    	if(sPlayer.isSpoutCraftEnabled()) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Names are compared exactly and case-sensitively, so a world named "spoutworld" does not
     * match the entry "spoutWorld".
     */
    private Boolean isSpoutWorld(World world) {
    	for(String w : SpoutWorld.spoutWorlds) {
    		if(w.equals(world.getName())) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * The Spoutcraft check runs again here, and only players still without it are moved and told
     * why.
     */
    private void delayTeleport(Player p, Location l) {
    	if(!hasSpout(p)) {
    		p.teleport(l);
    		p.sendMessage(ChatColor.RED + SpoutWorld.denym);
    		p.sendMessage(ChatColor.YELLOW + "Moved to " + l.getWorld().getName() + "'s spawn");
    	} 
    }
    
    private void delayJoin(final Player player) {
    	// The task runs on the server's main thread, so it can call player and world methods.
    	plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
            public void run() {
               	World world = player.getWorld();
               	World mainWorld = plugin.getServer().getWorld(SpoutWorld.mainWorld);
               	if(plugin.hasPerms(player, "SpoutWorld.exempt")) {
               		return;
               	}
           		if(!hasSpout(player)) {
           			// forceSpout kicks regardless of the current world. Without it, only players
           			// who joined inside a listed world are moved.
           			if(SpoutWorld.forceSpout) {
           	        	player.kickPlayer(SpoutWorld.kickm);
           			}else{
           		    	if(isSpoutWorld(world)) {
           		    		Location loc = mainWorld.getSpawnLocation();
           		    		delayTeleport(player, loc);
           		    	}
           			}
           		}
            }
        }, 20L);
    }
}
