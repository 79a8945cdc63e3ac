package com.obtetra.Security.commands;

import com.obtetra.Security.Permissions;
import com.obtetra.Security.Security;

import org.bukkit.command.CommandSender;

/**
 * /StrikeAutoBan &lt;max-strikes&gt; &lt;minutes&gt;: how many wrong passwords from one IP ban it,
 * and for how long.
 */
public class StrikeAutoBanCommand extends SecurityCommand {

    public StrikeAutoBanCommand(Security plugin) {
        super(plugin, Permissions.admin, 2, false);
    }

    @Override
    protected boolean run(CommandSender sender, String[] args) {
        int maxStrikes;
        int duration;
        try {
            maxStrikes = Integer.parseInt(args[0]);
            duration = Integer.parseInt(args[1]);
        } catch (NumberFormatException ex) {
            tell(sender, "not-a-number", "Both {0} and {1} must be whole numbers", args[0], args[1]);
            return true;
        }
        plugin.setStrikeAutoBan(maxStrikes, duration);
        tell(sender, "strike-auto-ban-set",
                "An IP is now banned for {1} minutes after more than {0} wrong passwords (0 strikes: never banned, 0 minutes: banned for ever)",
                maxStrikes, duration);
        return true;
    }
}
