// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/** A command of plugin.yml; one without an executor goes to the plug-in's onCommand. */
public class Command {
    private final String name;
    private final String usage;
    private final JavaPlugin plugin;
    private CommandExecutor executor;

    public Command(String name, String usage, JavaPlugin plugin) {
        this.name = name;
        this.usage = usage;
        this.plugin = plugin;
        executor = plugin;
    }

    public String getName() {
        return name;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void execute(CommandSender sender, String label, String[] args) {
        if (!plugin.isEnabled()) {
            sender.sendMessage("Plug-in " + plugin.getName() + " is disabled");
        } else if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage);
        }
    }
}
