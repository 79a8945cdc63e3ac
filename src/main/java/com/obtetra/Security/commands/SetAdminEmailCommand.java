package com.obtetra.Security.commands;

import com.obtetra.Security.Permissions;
import com.obtetra.Security.Security;

import org.bukkit.command.CommandSender;

/**
 * /SetAdminEmail &lt;email&gt;: the address that players are told to write to.
 */
public class SetAdminEmailCommand extends SecurityCommand {

    public SetAdminEmailCommand(Security plugin) {
        super(plugin, Permissions.admin, 1, false);
    }

    @Override
    protected boolean run(CommandSender sender, String[] args) {
        plugin.setEmail(args[0]);
        tell(sender, "admin-email-set", "The admin email is now {0}", args[0]);
        return true;
    }
}
