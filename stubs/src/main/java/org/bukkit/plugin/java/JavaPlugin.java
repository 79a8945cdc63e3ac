// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private String name;
    private Logger logger;
    private boolean enabled;
    private FileConfiguration config;

    /** Called by the server once it has loaded the plug-in's main class, with its plugin.yml. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        this.dataFolder = dataFolder;
        name = (String) description.get("name");
        logger = server.createLogger(name);
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((command, properties) ->
                commands.put(command.toLowerCase(), new Command(command, (String) properties.get("usage"), this)));
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getName() {
        return name;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            server.getLogger().info((enabled ? "Enabling " : "Disabling ") + name);
            // Disabling runs no onDisable hook here, while Bukkit calls onDisable when a plug-in
            // is disabled.
            if (enabled) {
                onEnable();
            }
        }
    }

    public void onEnable() {
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    /** A command of plugin.yml, found whatever its case. */
    public Command getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // The new config gets no defaults here, while Bukkit attaches the jar's config.yml as
        // defaults, so missing keys fall back to it.
        config = new YamlConfiguration();
        try {
            if (configFile().exists()) {
                config.load(configFile());
            }
        } catch (IOException | InvalidConfigurationException ex) {
            logger.log(Level.SEVERE, "Cannot load " + configFile(), ex);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile());
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Cannot save " + configFile(), ex);
        }
    }

    /** Copies the jar's config.yml into the data folder unless one is there. */
    public void saveDefaultConfig() {
        if (configFile().exists()) {
            return;
        }
        dataFolder.mkdirs();
        // A jar without config.yml fails here with a NullPointerException, while Bukkit's
        // saveDefaultConfig throws IllegalArgumentException.
        try (InputStream in = ((URLClassLoader) getClass().getClassLoader()).findResource("config.yml").openStream()) {
            Files.copy(in, configFile().toPath());
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Cannot save the default config.yml", ex);
        }
    }

    private File configFile() {
        return new File(dataFolder, "config.yml");
    }
}
