package com.obtetra.Security.i18n;

import com.obtetra.Security.Security;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Gives the texts of the language file plugins/Security/&lt;language&gt;.yml, where it has them,
 * else the defaults written in the code.
 */
public class LanguageWrapper {

    private FileConfiguration texts = new YamlConfiguration();

    public LanguageWrapper(Security plugin, String language) {
        File file = new File(plugin.getDataFolder(), language + ".yml");
        if (file.exists()) {
            try {
                texts.load(file);
            } catch (IOException | InvalidConfigurationException ex) {
                plugin.getLogger().log(Level.SEVERE, "Unable to load language file " + file.getName(), ex);
            }
        }
    }

    /**
     * Returns the text for key, or fallback if the language file has none, with {0}, {1}... filled
     * from args
     */
    public String get(CommandSender sender, String key, String fallback, Object... args) {
        String text = texts.getString(key, fallback);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
