// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerCommandPreprocessEvent extends PlayerEvent implements Cancellable {
    public PlayerCommandPreprocessEvent(Player player) {
        super(player);
    }
}
