package com.obtetra.Security.commands;

import com.obtetra.Security.Permissions;
import com.obtetra.Security.Security;
import com.obtetra.Security.accounts.Account;

import java.util.function.Consumer;

import org.bukkit.command.CommandSender;

/**
 * /ResetPassword &lt;player&gt;: clears the password of a player's account.
 */
public class ResetPasswordCommand extends SecurityCommand {

    public ResetPasswordCommand(Security plugin) {
        super(plugin, Permissions.admin, 1, false);
    }

    @Override
    protected boolean run(final CommandSender sender, final String[] args) {
        withAccount(args[0], new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                account.resetPassword();
                tell(sender, "password-reset", "The password of {0} has been reset", args[0]);
            }
        });
        return true;
    }
}
