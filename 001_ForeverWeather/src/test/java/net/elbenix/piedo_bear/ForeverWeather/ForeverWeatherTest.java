/*
 * Checks a plug-in that holds listed worlds at a fixed time and weather, inside an in-process
 * Server with the worlds "world" and "world_nether". Each test writes config.yml into a temporary
 * plug-in folder, or leaves it absent, and start then loads the plug-in from the location of its
 * compiled classes and enables it. Tests advance the world clocks with tick and type commands
 * through run. They then check the captured standard output, the rewritten config file and each
 * world's time and storm flag.
 */
package net.elbenix.piedo_bear.ForeverWeather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.World;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ForeverWeatherTest {
	/**
	 * Enables the plug-in, lists one existing world and one the server lacks, and freezes "world"
	 * at tick 1000 in a storm; the missing "nowhere" makes enabling print a warning.
	 */
	private static final String ENABLED = "EnablePlugin: true\nWorlds: [world, nowhere]\nworld: {time: 1000, storming: true}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Collects everything printed; run clears it before each command, while output from start
	 * accumulates until then.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	private Server server;
	private World world;

	private void start(String config) throws Exception {
		// Autoflush pushes each println into the buffer at once, so the assertions see it.
		System.setOut(new PrintStream(out, true));
		// A null config leaves the folder empty, which is how first-start behaviour is reached.
		if (config != null) {
			write(config);
		}
		server = new Server(folder.getRoot(), "world", "world_nether");
		// The code source of ForeverWeather is the directory or jar that holds its plugin.yml,
		// which loadPlugins reads.
		server.getPluginManager().loadPlugins(
				new File(ForeverWeather.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		server.getPluginManager().enablePlugins();
		world = server.getWorld("world");
	}

	@After
	public void restoreOutput() {
		System.setOut(stdout);
	}

	private void write(String config) throws Exception {
		File file = new File(folder.getRoot(), "plugins/ForeverWeather/config.yml");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), config.getBytes("UTF-8"));
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(folder.getRoot().toPath().resolve("plugins/ForeverWeather/config.yml")), "UTF-8");
	}

	private String run(String line) {
		out.reset();
		server.console(line);
		return out.toString();
	}

	/** Steps tick by tick: the world stays within one 200-tick reapply of the frozen state. */
	private void assertFrozen(long time, boolean storm) {
		// The first 60 ticks let a pending reapply land before checking starts; after that every
		// single tick is checked, so with a freeze at 1000 the clock may read 1000 to 1199.
		server.tick(60);
		for (int i = 0; i < 400; i++) {
			server.tick(1);
			assertTrue("time " + world.getTime(), world.getTime() >= time && world.getTime() < time + 200);
			assertEquals(storm, world.hasStorm());
		}
	}

	@Test
	public void firstStartWritesDefaultsAndDisables() throws Exception {
		start(null);
		// Without a config the plug-in writes defaults with EnablePlugin false and switches itself
		// off, as the file check below confirms.
		assertTrue(out.toString().endsWith("config file!\n[ForeverWeather] has been disabled.\n"));
		assertEquals("# ~ForeverWeather~ by ExampleDev\nEnablePlugin: false\nWorlds:\n- world\nworld:\n"
				+ "  time: 6000\n  storming: true\n", config());
		// Once the plug-in is disabled, the server answers the command itself with a disabled
		// notice.
		assertTrue(run("fe").contains("ForeverWeather is disabled"));
	}

	@Test
	public void enabledStartKeepsListedWorldsFrozen() throws Exception {
		start(ENABLED);
		server.tick(300);
		// No freeze has landed after 300 ticks, so the clock has run freely from 0.
		assertEquals(300, world.getTime());
		assertTrue(out.toString().endsWith("[ForeverWeather] World does not exist: nowhere\n"));
		assertFrozen(1000, true);
		server.getPluginManager().disablePlugins();
		assertTrue(out.toString().endsWith("[ForeverWeather] has been disabled.\n"));
	}

	@Test
	public void commandAnswers() throws Exception {
		start(ENABLED);
		assertTrue(run("fe").contains("/fe help for command info"));
		assertTrue(run("fe help").contains("/fe setfreeze [world] [time] [weather] - freezes the world"));
		// No subcommand accepts three arguments.
		assertEquals("[CONSOLE] Incorrect number of parameters!\n", run("fe a b c"));
		assertEquals("[CONSOLE] /fe [help|freeze|unfreeze|status|setfreeze|reload]\n", run("fe bogus"));
		run("join Bob world");
		// Bob joined without op, while the console is created as op, so only Bob is refused.
		assertEquals("[Bob] You lack to permissions to use that command!\n", run("as Bob fe"));
	}

	@Test
	public void freezeKeepsTheCurrentStateAndRefreezeReplacesIt() throws Exception {
		start(ENABLED);
		server.tick(500);
		assertEquals("[CONSOLE] nowhere is not a valid world!\n", run("fe freeze nowhere"));
		// From here assertFrozen checks the nether, whose clock ticked alongside to 500.
		world = server.getWorld("world_nether");
		assertEquals("[CONSOLE] world_nether is now frozen.\n", run("fe freeze world_nether"));
		// Freezing stores the world's current time, 500, after the entries already in the file.
		assertTrue(config().contains("- world_nether\nworld:\n  time: 1000\n  storming: true\nworld_nether:\n  time: 500\n"));
		server.tick(100);
		// Refreezing after a storm replaces the stored entry with the time the clock reads at that
		// moment and storming true.
		world.setStorm(true);
		long time = world.getTime();
		run("fe freeze world_nether");
		assertTrue(config().contains("world_nether:\n  time: " + time + "\n  storming: true\n"));
		assertFrozen(time, true);
	}

	@Test
	public void unfreezeReturnsTheWorldToItsCycle() throws Exception {
		start(ENABLED);
		server.tick(360);
		assertEquals("[CONSOLE] world is now unfrozen.\n", run("fe unfreeze world"));
		// Unfreezing drops the world from Worlds and empties its section, leaving only "nowhere"
		// listed.
		assertEquals("EnablePlugin: true\nWorlds:\n- nowhere\nworld: {}\n", config());
		server.tick(400);
		// Taking away the 400 free ticks gives 1000, so the clock read 1000 when it was unfrozen
		// and the freeze had landed by tick 360.
		assertEquals(1400, world.getTime());
	}

	@Test
	public void statusTellsTimeAndWeather() throws Exception {
		start(ENABLED);
		server.tick(42);
		// At tick 42 no freeze has landed yet, so the raw clock and the clear sky are reported.
		assertEquals("[CONSOLE] Current status for world: world\n[CONSOLE] Time (in ticks): 42\n"
				+ "[CONSOLE] Raining/Storming: false\n", run("fe status world"));
	}

	@Test
	public void setfreezeKeepsTheGivenStateAndRefusesBadValues() throws Exception {
		start(ENABLED);
		// The time check rejects "noon"; "sun" itself is accepted, as the later call shows.
		assertEquals("[CONSOLE] The time must be a number! eg- 6000\n", run("fe setfreeze world noon sun"));
		assertEquals("[CONSOLE] You must choose a weather state: sun or storm/rain!\n", run("fe setfreeze world 9 snow"));
		run("fe setfreeze world 2000 sun");
		server.tick(100);
		// A second setfreeze replaces the first, and "rain" is stored as storming.
		assertEquals("[CONSOLE] world is now frozen.\n", run("fe setfreeze world 5000 rain"));
		assertTrue(config().contains("world:\n  time: 5000\n  storming: true\n"));
		assertFrozen(5000, true);
	}

	@Test
	public void reloadRereadsTheFile() throws Exception {
		start(ENABLED);
		// The file is rewritten behind the running plug-in, and only reload makes it read the new
		// lists.
		write("EnablePlugin: true\nWorlds: [world, world_nether]\nworld_nether: {time: 9, storming: false}\n");
		assertEquals("[CONSOLE] Config reloaded!\n", run("fe reload"));
		run("fe freeze world");
		// The saved file keeps the reloaded nether entry, so freeze wrote from the reread
		// configuration.
		assertTrue(config().contains("Worlds:\n- world\n- world_nether\nworld_nether:\n  time: 9\n"));
	}
}
