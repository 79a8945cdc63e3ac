// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit;

import java.util.logging.Logger;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}
