// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Tasks on a clock of 20 ticks a second, run in order of due tick and of scheduling. */
public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, false);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, false);
    }

    /** Runs the task off the main thread. */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(task, 0, true);
    }

    /** Moves the clock on, running what falls due; async tasks on a thread of their own, waited for. */
    public void runFor(long ticks) throws InterruptedException {
        long until = tick + ticks;
        while (true) {
            BukkitTask task = next(until);
            if (task == null) {
                break;
            }
            tick = Math.max(tick, task.due);
            if (task.async) {
                Thread thread = new Thread(() -> run(task));
                thread.start();
                thread.join();
            } else {
                run(task);
            }
        }
        tick = until;
    }

    private synchronized BukkitTask schedule(Runnable runnable, long delay, boolean async) {
        BukkitTask task = new BukkitTask(runnable, tick + delay, async);
        tasks.add(task);
        return task;
    }

    private synchronized BukkitTask next(long until) {
        tasks.removeIf(task -> task.cancelled);
        BukkitTask next = null;
        for (BukkitTask task : tasks) {
            if (task.due <= until && (next == null || task.due < next.due)) {
                next = task;
            }
        }
        tasks.remove(next);
        return next;
    }

    private static void run(BukkitTask task) {
        try {
            task.runnable.run();
        } catch (RuntimeException ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Task failed", ex);
        }
    }
}
