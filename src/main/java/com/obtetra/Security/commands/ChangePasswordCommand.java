package com.obtetra.Security.commands;

import com.obtetra.Security.Permissions;
import com.obtetra.Security.Security;
import com.obtetra.Security.accounts.Account;
import com.obtetra.Security.conversations.ChangePasswordConfirmation;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /ChangePassword &lt;new password&gt;: asks for the current password first, if there is one.
 */
public class ChangePasswordCommand extends SecurityCommand {

    private ChangePasswordConfirmation confirmation;

    public ChangePasswordCommand(Security plugin) {
        super(plugin, Permissions.changePassword, 1, true);
        confirmation = new ChangePasswordConfirmation(plugin);
    }

    @Override
    protected boolean run(CommandSender sender, String[] args) {
        Player player = (Player) sender;
        Account account = plugin.getAccountFromCache(player);
        if (account.hasPassword()) {
            confirmation.begin(player, args[0]);
        } else {
            account.changePassword(args[0]);
            tell(player, "password-set",
                    "Your password has been set. If you forget your password please contact send an email to a server admin at {0}",
                    plugin.getEmail());
        }
        return true;
    }
}
