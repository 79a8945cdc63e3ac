// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.event;

/** An event whose cancelling the server heeds. */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
