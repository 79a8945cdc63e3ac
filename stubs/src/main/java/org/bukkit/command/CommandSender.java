// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
