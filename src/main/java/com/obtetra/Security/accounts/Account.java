package com.obtetra.Security.accounts;

import com.obtetra.Security.Security;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 *
 * Account &nbsp;&nbsp;-- &nbsp;&nbsp; Stores data related to player accounts.
 *
 * An instance of Account is given to each player. It caches the data in memory
 * for faster access times. Data is marshalled and persisted to disk
 * automatically.
 *
 * Saves are executed as an asynchronous task to prevent blocking the
 * server thread.
 *
 */
public class Account {

    // Service provider for generating hashes
    private static MessageDigest md = null;
    // Source of random salts
    private static final SecureRandom random = new SecureRandom();
    // Local reference to plugin
    private Security plugin;
    // Player name
    private String playerName;
    // Account data
    private FileConfiguration data;
    // True if in-memory representation does not match the stored version
    private boolean invalidated = false;
    // The task that writes changes to the stored version
    private AccountSaver saveTask;
    // Expiry timer for accounts left in the cache
    private BukkitTask accountExpiry;
    // True if account data has been loaded from the persisted representation
    private boolean isLoaded = false;

    /**
     * Initialises account data for a given player
     *
     * This constructor does not load the account data from disk.
     */
    public Account(Security plugin, String playerName) {
        this.plugin = plugin;
        this.playerName = playerName;

        saveTask = new AccountSaver(plugin, this);
    }

    public void setCacheExpiry(BukkitTask task) {
        accountExpiry = task;
    }

    /**
     * Clears the password for this account without notifying the user
     */
    public void resetPassword() {
        setSalt(null);
        setHash(null);
    }

    /**
     * Returns the salt used to hash password
     */
    private String getSalt() {
        return data.getString("salt");
    }

    /**
     * Returns the hash corresponding to the account password
     */
    private String getHash() {
        return data.getString("hash");
    }

    // getLastIP returns the last IP address the player used to login
    // Used to decide whether the account must be unlocked on login
    public String getLastIP() {
        return data.getString("last-ip", "");
    }

    // getEmail returns the account recovery email
    public String getEmail() {
        return data.getString("email", "");
    }

    // isSecure returns true iff the player may only use their account from
    // one computer
    public boolean isSecure() {
        return data.getBoolean("secure-mode", false);
    }

    // setSalt sets the salt used to hash the password and invalidates the account
    private void setSalt(String salt) {
        data.set("salt", salt);
        invalidate();
    }

    // setHash sets the hash and invalidates the account
    private void setHash(String hash) {
        data.set("hash", hash);
        invalidate();
    }

    // setLastIP sets the last IP and invalidates the account
    public void setLastIP(String lastIP) {
        data.set("last-ip", lastIP);
        invalidate();
    }

    // setEmail sets the email address and invalidates the account
    private void setEmail(String email) {
        data.set("email", email);
        invalidate();
    }

    // setSecureMode sets the secure mode and invalidates the account
    private void setSecureMode(boolean secureMode) {
        data.set("secure-mode", secureMode);
        invalidate();
    }

    /**
     * getData marshalls the data to a string through the Bukkit API
     *
     * @return The account data as YAML
     */
    protected String getData() {
        return data.saveToString();
    }

    /**
     * getAccountFile returns the file used to persist the account data
     *
     * The first call to this method will create the account folder if it
     * doesn't exist.
     *
     * @return File
     */
    protected File getAccountFile() {
        File accountsFolder = new File(plugin.getDataFolder(), "accounts");
        if (!accountsFolder.exists() && !accountsFolder.mkdirs()) {
            plugin.getLogger().severe("Cannot create accounts folder");
            return null;
        }
        return new File(accountsFolder, playerName + ".yml");
    }

    // invalidate marks the account as unsaved and starts a new save task
    private void invalidate() {
        if (saveTask != null) {
            invalidated = true;
            saveTask.start();
        }
    }

    // isInvalidated returns true iff the in-memory account representation
    // does not match the one persisted to disk
    protected boolean isInvalidated() {
        return invalidated;
    }

    // validate marks the account as saved
    protected void validate() {
        invalidated = false;
    }

    /**
     * Changes the password
     *
     * @param password The new password
     */
    public void changePassword(String password) {
        // Create new salt
        String salt = Long.toString(random.nextLong());
        setSalt(salt);

        // Generate password hash from new password and new salt
        setHash(generateHash(password, salt));
    }

    /**
     * Sets whether or not the account may only be logged in from one computer
     */
    public void setMode(boolean secure) {
        setSecureMode(secure);
    }

    /**
     * Records the IP address of the last successful login for the account
     */
    public void validated(String ip) {
        setLastIP(ip);
    }

    /**
     * Returns whether or not the account has a password associated with it
     */
    public boolean hasPassword() {
        return getHash() != null;
    }

    /**
     * Checks password validity
     */
    public boolean passwordMatch(String password) {
        if (password == null) {
            return !hasPassword();
        }
        // Validate password hash
        return (generateHash(password, getSalt()).equals(getHash()));
    }

    /**
     * Sets the account recovery email
     *
     * @param email The new recovery email
     */
    public void setRecoveryEmail(String email) {
        setEmail(email);
    }

    /**
     * Returns whether or not the account can be recovered using an email
     */
    public boolean hasEmail() {
        return !getEmail().isEmpty();
    }

    /**
     * Fetches all data in the most efficient manner
     *
     * If the data is already loaded, or there is no account file, then this
     * will call the loader immediately, otherwise it spawns an asynchronous
     * task to read the account file and then runs the loader as a server task.
     * If the file cannot be read, the loader is not run
     *
     * @param accountLoader The loader to run once the data is available
     */
    public void load(final AccountLoader accountLoader) {
        if (accountExpiry != null) {
            accountExpiry.cancel();
            accountExpiry = null;
        }

        if (isLoaded) {
            accountLoader.run();
            return;
        }

        isLoaded = true;
        data = new YamlConfiguration();
        final File accountFile = getAccountFile();
        if (!accountFile.exists()) {
            accountLoader.run();
            return;
        }

        new BukkitRunnable() {
            @Override
            public void run() {
                try {
                    data.load(accountFile);
                } catch (IOException | InvalidConfigurationException ex) {
                    plugin.getLogger().log(Level.SEVERE, "Unable to load account file for " + playerName, ex);
                    return;
                }
                accountLoader.runTask(plugin);
            }
        }.runTaskAsynchronously(plugin);
    }

    /**
     * generateHash performs 1,000 iterations of an MD5 hash
     */
    private static String generateHash(String password, String salt) {
        if (md == null) {
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException ex) {
                Bukkit.getLogger().severe("[Security] MD5 algorithm algorithm isn't installed :o");
            }
        }
        String input = password + salt;
        for (int i = 0; i < 1000; i++) {
            input = new String(md.digest(input.getBytes()));
        }
        return input;
    }
}
