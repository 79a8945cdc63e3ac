// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.scheduler;

public class BukkitTask {
    final Runnable runnable;
    final long due;
    final boolean async;
    boolean cancelled;

    BukkitTask(Runnable runnable, long due, boolean async) {
        this.runnable = runnable;
        this.due = due;
        this.async = async;
    }

    public void cancel() {
        cancelled = true;
    }
}
