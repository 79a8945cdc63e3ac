// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public BukkitTask runTask(Plugin plugin) {
        return plugin.getServer().getScheduler().runTask(plugin, this);
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin) {
        return plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this);
    }
}
