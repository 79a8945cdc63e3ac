/*
 * Writes an account's YAML to its file off the main thread. start clears the account's dirty flag
 * and snapshots the data on the main thread. run then writes that snapshot asynchronously and
 * returns to the main thread to clear the handle and call start again, so edits made during a
 * write are saved by a single follow-up write.
 */
package com.obtetra.Security.accounts;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class AccountSaver implements Runnable {

    private Account account;
    private File accountFile;
    private String data;
    private Plugin plugin;
    private BukkitTask running = null;

    public AccountSaver(Plugin plugin, Account account) {
        this.plugin = plugin;
        this.account = account;
    }

    public void start() {
        // While a write is running, further calls do nothing. The dirty flag stays set, so the
        // start that follows the write picks those changes up.
        if (account.isInvalidated() && running == null) {
            account.validate();
            accountFile = account.getAccountFile();
            data = account.getData();
            running = plugin.getServer().getScheduler().runTaskAsynchronously(plugin, this);
        }
    }

    @Override
    public void run() {
        // Store data in file
        try (FileWriter writer = new FileWriter(accountFile)) {
            writer.write(data);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Unable to save account file " + accountFile.getName(), ex);
        }
        // Back on the main thread, save again whatever changed while this save was writing
        plugin.getServer().getScheduler().runTask(plugin, new Runnable() {
            @Override
            public void run() {
                running = null;
                start();
            }
        });
    }
}
