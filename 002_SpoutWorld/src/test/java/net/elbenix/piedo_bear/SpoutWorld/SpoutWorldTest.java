/*
 * Checks a plug-in that keeps players without the Spoutcraft client out of certain worlds, inside
 * an in-process Server with the worlds "world", "spoutWorld" and "spoutNether". start writes an
 * optional config, loads each given plug-in class from its code location, enables them all and
 * keeps the SpoutWorld instance in plugin. Calling start again replaces both the server and
 * plugin. Console lines join players, with or without Spoutcraft, and teleport or op them, while
 * ticks let the plug-in's delayed checks run. Tests read the plug-in's static settings, the
 * captured output, the world each player is in and the config files.
 */
package net.elbenix.piedo_bear.SpoutWorld;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nijikokun.bukkit.Permissions.Permissions;

public class SpoutWorldTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private Server server;
	/**
	 * Set by start; a second start points it at the newly loaded instance.
	 */
	private SpoutWorld plugin;

	private void start(String config, Class<?>... plugins) throws Exception {
		System.setOut(new PrintStream(out, true));
		if (config != null) {
			write("SpoutWorld/config.yml", config);
		}
		// One file per class: the directory or jar that holds that plug-in's plugin.yml.
		File[] files = new File[plugins.length];
		for (int i = 0; i < plugins.length; i++) {
			files[i] = new File(plugins[i].getProtectionDomain().getCodeSource().getLocation().toURI());
		}
		// The server is built after the config is written, because enabling reads that file.
		server = new Server(folder.getRoot(), "world", "spoutWorld", "spoutNether");
		server.getPluginManager().loadPlugins(files);
		server.getPluginManager().enablePlugins();
		plugin = (SpoutWorld) server.getPluginManager().getPlugin("SpoutWorld");
	}

	@After
	public void restoreOutput() {
		System.setOut(stdout);
	}

	/**
	 * Paths are relative to plugins/, so "SpoutWorld/config.yml" lands in that plug-in's data
	 * folder.
	 */
	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), "plugins/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString();
	}

	private String worldOf(String player) {
		return server.getPlayer(player).getWorld().getName();
	}

	@Test
	public void enableReadsSettingsAndKeepsFileValues() throws Exception {
		start("SpoutWorld:\n  SpoutWorlds: spoutWorld, other\n  ForceSpout: true\n", SpoutWorld.class);
		assertEquals("SpoutWorld version 1.0 is enabled!\n", out.toString());
		assertEquals("world", SpoutWorld.mainWorld);
		assertArrayEquals(new String[] { "spoutWorld", "other" }, SpoutWorld.spoutWorlds);
		// notify is true although the file never sets it, so its value comes from a default.
		assertTrue(SpoutWorld.forceSpout && SpoutWorld.notify);
		assertEquals("Welcome to a Spoutcraft-only world!", SpoutWorld.allowm);
		// Saving keeps the file's own keys first and appends missing defaults such as MainWorld.
		assertTrue(new String(Files.readAllBytes(new File(plugin.getDataFolder(), "config.yml").toPath()), "UTF-8")
				.startsWith("SpoutWorld:\n  SpoutWorlds: spoutWorld, other\n  ForceSpout: true\n  MainWorld: world\n"));
	}

	@Test
	public void joinMovesPlayersWithoutSpoutcraftOutOfSpoutWorlds() throws Exception {
		start(null, SpoutWorld.class);
		// Bob lacks Spoutcraft in spoutWorld, Carl has it, Dan is in the main world and Eve is
		// made op; only Bob is moved.
		run("join Bob spoutWorld", "join Carl spoutNether spoutcraft", "join Dan world", "join Eve spoutWorld", "op Eve");
		// The join check has not run after 19 ticks; it lands on the 20th.
		server.tick(19);
		assertEquals("spoutWorld", worldOf("Bob"));
		out.reset();
		server.tick(1);
		assertEquals("[Bob] You need Spoutcraft to enter that world.\n[Bob] Moved to world's spawn\n", out.toString());
		assertEquals("world", worldOf("Bob"));
	}

	@Test
	public void forceSpoutKicksPlayersWithoutSpoutcraft() throws Exception {
		start("SpoutWorld: {ForceSpout: true}\n", SpoutWorld.class);
		run("join Bob world", "join Carl world spoutcraft");
		server.tick(20);
		assertTrue(out.toString().endsWith("[Bob] Kicked: You need Spoutcraft to join this server! Get it at: tiny.cc/s-craft\n"));
		// A kick removes the player from the online map, so the lookup gives null.
		assertNull(server.getPlayer("Bob"));
		assertEquals("world", worldOf("Carl"));
	}

	@Test
	public void teleportIntoSpoutWorldNeedsSpoutcraft() throws Exception {
		start(null, SpoutWorld.class);
		run("join Bob world", "join Carl world spoutcraft");
		// The teleport is cancelled, so Bob stays in the main world.
		assertEquals("[Bob] You need Spoutcraft to enter that world.\n", run("tp Bob spoutWorld"));
		assertEquals("world", worldOf("Bob"));
		assertEquals("[Carl] (Spout World, PORTAL) Welcome to: spoutWorld!\n"
				+ "[Carl] Welcome to a Spoutcraft-only world!\n", run("tp Carl spoutWorld"));
		// Teleporting within the same world prints nothing.
		assertEquals("", run("tp Carl spoutWorld"));
		SpoutWorld.notify = false;
		// With notify off only the welcome line remains, and the hop back to world prints nothing.
		assertEquals("[Carl] Welcome to a Spoutcraft-only world!\n", run("tp Carl world", "tp Carl spoutNether"));
		// An op enters without Spoutcraft and gets no message.
		assertEquals("", run("op Bob", "tp Bob spoutNether"));
		assertEquals("spoutNether", worldOf("Bob"));
	}

	@Test
	public void hasPermsAsksOpsOrThePermissionsPlugin() throws Exception {
		start(null, SpoutWorld.class);
		run("join Bob world", "join Dan world", "op Dan");
		// A null player passes, and an op passes for any node.
		assertTrue(plugin.hasPerms(null, "SpoutWorld.exempt") && plugin.hasPerms(server.getPlayer("Dan"), "a"));
		assertFalse(plugin.hasPerms(server.getPlayer("Bob"), "SpoutWorld.exempt"));
		write("Permissions/config.yml", "users:\n  Alice: [SpoutWorld.exempt]\n");
		// Restarts with the Permissions plug-in as well; its file grants Alice the exempt node, so
		// she stays in spoutWorld while Bob is moved.
		start(null, SpoutWorld.class, Permissions.class);
		run("join Alice spoutWorld", "join Bob spoutWorld");
		server.tick(20);
		assertEquals("spoutWorld", worldOf("Alice"));
		assertEquals("world", worldOf("Bob"));
		// A node that the Permissions file does not list is refused.
		assertFalse(plugin.hasPerms(server.getPlayer("Alice"), "SpoutWorld.other"));
	}

	@Test
	public void configHandlerWritesFlatDefaultsAndRereadsTheFile() throws Exception {
		start(null, SpoutWorld.class);
		// Removing the file makes configCheck write its flat defaults.
		new File(plugin.getDataFolder(), "config.yml").delete();
		new ConfigHandler(plugin).configCheck();
		assertArrayEquals(new String[] { "spoutWorld", "spout_nether" }, SpoutWorld.spoutWorlds);
		assertEquals("You need Spout to join this server!", SpoutWorld.kickm);
		// The new file has flat keys, text where a number is read, a quoted 'true' and a 'no'
		// where booleans are read.
		write("SpoutWorld/config.yml", "MainWorld: lobby\nSpoutWorlds: arena\nForceSpout: 'true'\nmessages: {notification: 'no'}\n");
		assertEquals("lobby", ConfigHandler.getString("MainWorld"));
		out.reset();
		// getInt on text gives 0.
		assertEquals(0, ConfigHandler.getInt("MainWorld"));
		new ConfigHandler(plugin).configCheck();
		// configCheck reports the bad values, yet still reads the new world list and takes the
		// quoted 'true' as true.
		assertTrue(out.toString().startsWith("Config error - not a number at: MainWorld\n"));
		assertTrue(out.toString().contains("Config error - not a boolean at: messages.notification\n"));
		assertArrayEquals(new String[] { "arena" }, SpoutWorld.spoutWorlds);
		assertTrue(SpoutWorld.forceSpout);
	}
}
