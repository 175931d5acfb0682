// Stand-in of the server API: runs plug-in tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Runnable> tasks = new ArrayList<>();
    private final List<long[]> timings = new ArrayList<>();
    private long currentTick;

    // Returns the task's id; it first runs after delay ticks, then every period ticks.
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(task);
        timings.add(new long[] {currentTick + delay, period});
        return tasks.size() - 1;
    }

    // Host action: lets that many ticks pass, running the tasks that fall due.
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++, currentTick++) {
            for (int id = 0; id < tasks.size(); id++) {
                long[] timing = timings.get(id);
                if (timing[0] <= currentTick) {
                    timing[0] += timing[1];
                    tasks.get(id).run();
                }
            }
        }
    }
}
