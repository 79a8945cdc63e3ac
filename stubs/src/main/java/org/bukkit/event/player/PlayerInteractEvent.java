// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    public PlayerInteractEvent(Player player) {
        super(player);
    }
}
