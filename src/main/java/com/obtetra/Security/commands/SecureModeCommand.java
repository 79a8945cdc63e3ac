package com.obtetra.Security.commands;

import com.obtetra.Security.Permissions;
import com.obtetra.Security.Security;
import com.obtetra.Security.conversations.SecureModeConfirmation;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /SecureMode &lt;on|off&gt;: switches secure mode once the password is confirmed.
 */
public class SecureModeCommand extends SecurityCommand {

    private SecureModeConfirmation confirmation;

    public SecureModeCommand(Security plugin) {
        super(plugin, Permissions.changeMode, 1, true);
        confirmation = new SecureModeConfirmation(plugin);
    }

    @Override
    protected boolean run(CommandSender sender, String[] args) {
        boolean on = args[0].equalsIgnoreCase("on");
        if (!on && !args[0].equalsIgnoreCase("off")) {
            return false;
        }
        Player player = (Player) sender;
        if (hasPassword(player)) {
            confirmation.begin(player, on);
        }
        return true;
    }
}
