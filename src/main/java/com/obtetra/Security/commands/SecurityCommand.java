package com.obtetra.Security.commands;

import com.obtetra.Security.Security;
import com.obtetra.Security.accounts.Account;
import com.obtetra.Security.accounts.AccountLoader;

import java.util.function.Consumer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * What the commands share: the number of arguments, the permission, whether only players may run
 * them, the messages and the look-up of accounts.
 */
abstract class SecurityCommand implements CommandExecutor {

    protected Security plugin;
    private String permission;
    private int argumentCount;
    private boolean playersOnly;

    SecurityCommand(Security plugin, String permission, int argumentCount, boolean playersOnly) {
        this.plugin = plugin;
        this.permission = permission;
        this.argumentCount = argumentCount;
        this.playersOnly = playersOnly;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != argumentCount) {
            // Shows the usage from plugin.yml
            return false;
        }
        if (playersOnly && !(sender instanceof Player)) {
            tell(sender, "players-only", "Only players can use the {0} command", command.getName());
        } else if (!sender.hasPermission(permission)) {
            tell(sender, "no-permission", "You do not have permission to use the {0} command", command.getName());
        } else {
            return run(sender, args);
        }
        return true;
    }

    /**
     * Runs the command for a sender that may; false shows the usage
     */
    protected abstract boolean run(CommandSender sender, String[] args);

    protected void tell(CommandSender sender, String key, String fallback, Object... args) {
        sender.sendMessage(plugin.getLanguage().get(sender, key, fallback, args));
    }

    /**
     * Returns whether the player's account has a password, else tells the player to set one first
     */
    protected boolean hasPassword(Player player) {
        if (plugin.getAccountFromCache(player).hasPassword()) {
            return true;
        }
        tell(player, "password-first", "Please set a password first with /ChangePassword");
        return false;
    }

    /**
     * Runs action with the account of the named player: the cached one, or else the one in its file
     */
    protected void withAccount(String playerName, final Consumer<Account> action) {
        Account account = plugin.getAccountFromCache(playerName);
        if (account != null) {
            action.accept(account);
            return;
        }
        new AccountLoader(null, new Account(plugin, playerName)) {
            @Override
            public void onLoad(Player player, Account account) {
                action.accept(account);
            }
        }.load();
    }
}
