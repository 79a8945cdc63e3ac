package com.obtetra.Security.commands;

import com.obtetra.Security.Permissions;
import com.obtetra.Security.Security;
import com.obtetra.Security.conversations.RecoveryEmailConfirmation;
import com.obtetra.Security.conversations.RequireRecoveryEmail;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /SetRecoveryEmail &lt;email&gt;: sets the recovery email once the password is confirmed.
 */
public class SetRecoveryEmailCommand extends SecurityCommand {

    private RecoveryEmailConfirmation confirmation;

    public SetRecoveryEmailCommand(Security plugin) {
        super(plugin, Permissions.changeEmail, 1, true);
        confirmation = new RecoveryEmailConfirmation(plugin);
    }

    @Override
    protected boolean run(CommandSender sender, String[] args) {
        Player player = (Player) sender;
        // The confirmation does not check the address, so the same check as RequireRecoveryEmail is made here
        if (!RequireRecoveryEmail.isEmailAddress(args[0])) {
            tell(player, "invalid-email", "{0} is not an email address", args[0]);
        } else if (hasPassword(player)) {
            confirmation.begin(player, args[0]);
        }
        return true;
    }
}
