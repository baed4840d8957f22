// Stand-in for the game server's API: runs plug-in tasks on the server tick, 20 ticks a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks only when tick() is called and ignores the plug-in argument, unlike Bukkit, which
 * cancels a plug-in's tasks when it is disabled.
 */
public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new TreeMap<>();
	private long currentTick;
	private int lastId;

	private static class Task {
		Runnable runnable;
		long nextTick;
		long period;
	}

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		return schedule(task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(task, delay, period);
	}

	private int schedule(Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.runnable = runnable;
		task.nextTick = currentTick + Math.max(delay, 1);
		task.period = period;
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (task.nextTick > currentTick || tasks.get(entry.getKey()) != task) {
				continue;
			}
			if (task.period > 0) {
				task.nextTick += task.period;
			} else {
				tasks.remove(entry.getKey());
			}
			task.runnable.run();
		}
	}
}
