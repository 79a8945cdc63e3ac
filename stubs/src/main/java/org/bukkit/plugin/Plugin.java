// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.plugin;

import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    Server getServer();

    Logger getLogger();

    String getName();

    boolean isEnabled();
}
