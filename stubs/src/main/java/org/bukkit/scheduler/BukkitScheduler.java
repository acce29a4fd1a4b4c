// Stand-in for the Minecraft server: runs tasks when their tick comes.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler
{
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private long currentTick;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay)
	{
		// Keyed by Runnable here, so rescheduling one moves it; Bukkit queues each call.
		tasks.put(task, currentTick + delay);
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task)
	{
		new Thread(task).start();
	}

	public void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
		{
			currentTick++;
			List<Runnable> due = new ArrayList<>();
			tasks.entrySet().removeIf(task -> task.getValue() <= currentTick && due.add(task.getKey()));
			due.forEach(Runnable::run);
		}
	}
}
