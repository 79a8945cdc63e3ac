/*
 * Bukkit plugin that guards player accounts by name. On join it loads the player's Account and
 * either trusts the player at once or asks them to confirm an unlock, then starts password or
 * recovery-email conversations as their permissions demand. Players stay in the validating set,
 * spawn protected, until playerValidated moves them to the validated set. Accounts live in a
 * static name-keyed cache that outlasts a session by thirty minutes. Strikes are counted per IP
 * and lead to IP bans, with the limits and admin email kept in config.yml.
 */
package com.obtetra.Security;

import com.obtetra.Security.accounts.Account;
import com.obtetra.Security.accounts.AccountLoader;
import com.obtetra.Security.commands.ChangePasswordCommand;
import com.obtetra.Security.commands.GetRecoveryEmailCommand;
import com.obtetra.Security.commands.ResetPasswordCommand;
import com.obtetra.Security.commands.SecureModeCommand;
import com.obtetra.Security.commands.SetAdminEmailCommand;
import com.obtetra.Security.commands.SetRecoveryEmailCommand;
import com.obtetra.Security.commands.StrikeAutoBanCommand;
import com.obtetra.Security.conversations.AccountUnlockConfirmation;
import com.obtetra.Security.conversations.RequirePassword;
import com.obtetra.Security.conversations.RequireRecoveryEmail;
import com.obtetra.Security.i18n.LanguageWrapper;
import com.obtetra.Security.listeners.SecurityListener;

import java.util.HashMap;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Security extends JavaPlugin {

    /**
     * A zero duration means an IP ban is never lifted, and a zero maxStrikes turns automatic
     * banning off.
     */
    private static final int FOREVER = 0;
    private static final int NO_AUTO_BAN = 0;
    private int maxStrikes;
    private int duration;
    private String email;
    /**
     * Strike counts keyed by IP address text. An entry is removed only when a player from that IP
     * validates, so until then each strike past the limit bans again.
     */
    private HashMap<String, Integer> ipStrikes = new HashMap<>();
    /**
     * Names trusted this session. The validating set holds names whose account is still loading or
     * awaiting unlock.
     */
    private HashSet<String> validated = new HashSet<>();
    private HashSet<String> validating = new HashSet<>();
    /**
     * Name-to-Account cache, touched only from the main thread. Entries stay after quit until the
     * expiry task set in playerQuit removes them.
     */
    private static HashMap<String, Account> cache = new HashMap<>();
    private LanguageWrapper lang;
    private AccountUnlockConfirmation accountUnlockConfirmation;
    private RequirePassword requirePassword;
    private RequireRecoveryEmail requireRecoveryEmail;
    private ChatColor commandColour = ChatColor.GOLD;

    public LanguageWrapper getLanguage() {
        return lang;
    }

    @Override
    public void onEnable() {
        // Accounts are keyed by player name, so the plugin stops itself unless the server
        // authenticates names in online mode.
        if (!getServer().getOnlineMode()) {
            getLogger().warning("You may not use this plugin in offline mode. Please enable online mode in your server.properties and restart the server");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        // Load default language file
        lang = new LanguageWrapper(this, "eng");
        
        // Load config.yml file
        saveDefaultConfig();
        // saveDefaultConfig writes config.yml only when it is missing, and reloading makes
        // getConfig reflect the file on disk.
        reloadConfig();

        // Load config settings
        maxStrikes = getConfig().getInt("max-strikes", 3);
        duration = getConfig().getInt("duration", 5);
        email = getConfig().getString("email", "N/A");

        // Register commands
        getCommand("ChangePassword").setExecutor(new ChangePasswordCommand(this));
        getCommand("GetRecoveryEmail").setExecutor(new GetRecoveryEmailCommand(this));
        getCommand("ResetPassword").setExecutor(new ResetPasswordCommand(this));
        getCommand("SecureMode").setExecutor(new SecureModeCommand(this));
        getCommand("SetAdminEmail").setExecutor(new SetAdminEmailCommand(this));
        getCommand("SetRecoveryEmail").setExecutor(new SetRecoveryEmailCommand(this));
        getCommand("StrikeAutoBan").setExecutor(new StrikeAutoBanCommand(this));

        // Register listeners
        new SecurityListener().registerEvents(this);

        // Create conversations
        accountUnlockConfirmation = new AccountUnlockConfirmation(this);
        requirePassword = new RequirePassword(this);
        requireRecoveryEmail = new RequireRecoveryEmail(this);
    }

    /**
     * Bukkit calls this only for a plugin command that has no executor of its own. Returning true
     * stops the usage text from being sent.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage(lang.get(sender, "command-not-implemented", "The {0} command has not yet been implemented", command.getName()));
        return true;
    }

    /**
     * Example with maxStrikes 3 and duration 5: strikes one to three only count. The fourth bans
     * the IP and schedules an unban after 5 × 60 × 20 = 6000 ticks, which is five minutes at 20
     * ticks per second.
     */
    public void strike(final String ip) {
        if (maxStrikes == NO_AUTO_BAN) {
            return;
        }

        if (!ipStrikes.containsKey(ip)) {
            ipStrikes.put(ip, 0);
        }

        int strikes = ipStrikes.get(ip) + 1;
        ipStrikes.put(ip, strikes);
        if (strikes > maxStrikes) {
            getServer().banIP(ip);
            if (duration != FOREVER) {
                Bukkit.getScheduler().runTaskLater(this, new Runnable() {
                    @Override
                    public void run() {
                        getServer().unbanIP(ip);
                    }
                }, duration * 60 * 20);
            }
        }
    }

    private void unstrike(String ip) {
        if (ipStrikes.containsKey(ip)) {
            ipStrikes.remove(ip);
        }
    }

    /**
     * Takes effect at once and is written to config.yml. Unbans that are already scheduled keep
     * their old duration.
     */
    public void setStrikeAutoBan(int maxStrikes, int duration) {
        this.maxStrikes = maxStrikes;
        this.duration = duration;

        getConfig().set("max-strikes", maxStrikes);
        getConfig().set("duration", duration);
        this.saveConfig();
    }

    public void setEmail(String email) {
        this.email = email;

        getConfig().set("email", email);
        this.saveConfig();
    }

    public String getEmail() {
        return email;
    }

    public void playerJoined(Player player) {
        // Fetch account from cache or load
        Account account = cache.get(player.getName());
        if (account == null) {
            account = new Account(this, player.getName());
        }
        // Added before loading starts, so the player is spawn protected while the file is read off
        // the main thread.
        validating.add(player.getName());
        new AccountLoader(player, account) {
            @Override
            public void onLoad(Player player, Account account) {
                // We don't have to synchronise on the cache here because it is
                // only ever accessed by one thread.
                cache.put(player.getName(), account);
                // Setting secure mode before the password check means a player with this node and
                // a password always goes through unlock confirmation.
                if (!account.isSecure() && player.hasPermission(Permissions.requireSecureMode)) {
                    // Put account in secure mode automatically
                    account.setMode(true);
                }
                if (account.hasPassword()) {
                    // Only validate player if they are not in secure mode and
                    // they are on the same computer as last time
                    if (!account.isSecure() && account.getLastIP() != null && account.getLastIP().equals(player.getAddress().getAddress().getHostAddress())) {
                        playerValidated(player);
                    } else {
                        accountUnlockConfirmation.begin(player);
                    }
                } else {
                    // An account without a password is trusted at once. If a password is required,
                    // that conversation starts only after validation.
                    playerValidated(player);
                    if (player.hasPermission(Permissions.requirePassword)) {
                        requirePassword.begin(player);
                    }
                }
                // This check is independent of the branches above, so the email prompt can start
                // alongside an unlock or password conversation.
                if (!account.hasEmail() && player.hasPermission(Permissions.requireRecoveryEmail)) {
                    requireRecoveryEmail.begin(player);
                }
            }
        }.load();
    }

    /**
     * Needs the account in the cache, which onLoad ensures before calling here. Recording the last
     * IP starts an asynchronous save.
     */
    public void playerValidated(Player player) {
        validating.remove(player.getName());
        validated.add(player.getName());
        unstrike(player.getAddress().getAddress().getHostAddress());
        getAccountFromCache(player).validated(player.getAddress().getAddress().getHostAddress());
    }

    public void playerQuit(Player player) {
        final String playerName = player.getName();
        validated.remove(playerName);
        validating.remove(playerName);
        // The account is not cached if its file could not be read or has not finished loading
        if (getAccountFromCache(player) == null) {
            return;
        }
        // 30 × 60 × 20 = 36000 ticks, or thirty minutes. The handle is stored on the account so
        // that Account.load cancels it if the player rejoins first.
        getAccountFromCache(player).setCacheExpiry(new BukkitRunnable() {
            @Override
            public void run() {
                cache.remove(playerName);
            }
        }.runTaskLater(this, 30L * 60L * 20L));
    }

    public boolean isValidated(Player player) {
        return validated.contains(player.getName());
    }

    public boolean isSpawnProtected(Player player) {
        return validating.contains(player.getName());
    }

    public Account getAccountFromCache(Player player) {
        return getAccountFromCache(player.getName());
    }

    public Account getAccountFromCache(String playerName) {
        return cache.get(playerName);
    }

    public ChatColor getCommandColour() {
        return commandColour;
    }
}
