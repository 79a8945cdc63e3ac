package com.obtetra.Security.commands;

import com.obtetra.Security.Permissions;
import com.obtetra.Security.Security;
import com.obtetra.Security.accounts.Account;

import java.util.function.Consumer;

import org.bukkit.command.CommandSender;

/**
 * /GetRecoveryEmail &lt;player&gt;: shows the recovery email of a player's account.
 */
public class GetRecoveryEmailCommand extends SecurityCommand {

    public GetRecoveryEmailCommand(Security plugin) {
        super(plugin, Permissions.admin, 1, false);
    }

    @Override
    protected boolean run(final CommandSender sender, final String[] args) {
        withAccount(args[0], new Consumer<Account>() {
            @Override
            public void accept(Account account) {
                if (account.hasEmail()) {
                    tell(sender, "recovery-email", "The recovery email of {0} is {1}", args[0], account.getEmail());
                } else {
                    tell(sender, "no-recovery-email", "{0} has no recovery email", args[0]);
                }
            }
        });
        return true;
    }
}
