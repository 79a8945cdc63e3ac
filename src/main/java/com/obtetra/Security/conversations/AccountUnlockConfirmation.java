/*
 * Asks a player for their account password and unlocks the account when it matches. The
 * constructor configures one `ConversationFactory`, and each `begin` call builds a fresh
 * conversation from it for one player. A matching password calls `playerValidated` and ends with a
 * `PromptReply` message. A wrong password records a strike against the player's IP address and
 * kicks them. If 60 seconds pass with no input, the abandoned listener kicks the player.
 */
package com.obtetra.Security.conversations;

import com.obtetra.Security.Security;
import com.obtetra.Security.accounts.Account;

import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationAbandonedListener;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.ConversationPrefix;
import org.bukkit.conversations.InactivityConversationCanceller;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

public class AccountUnlockConfirmation {

    /**
     * Shared by every conversation this object starts, so the settings made in the constructor
     * apply to all of them.
     */
    private ConversationFactory template;

    public AccountUnlockConfirmation(final Security plugin) {
        template = new ConversationFactory(plugin);
        // Local echo is off, so the password the player types is not echoed back into their chat.
        template.withLocalEcho(false);
        template.withFirstPrompt(new StringPrompt() {
            @Override
            public Prompt acceptInput(ConversationContext context, String input) {
                // This shadows the constructor's `plugin` and reads the plugin back from the
                // context, which is the same plugin the factory was built with.
                Security plugin = (Security)context.getPlugin();
                // Only a player has a cached account to check; any other conversable falls through
                // to the plain end below.
                if (context.getForWhom() instanceof Player) {
                    Player player = (Player)context.getForWhom();
                    Account account = plugin.getAccountFromCache(player);
                    // Exactly one attempt is allowed: either the account is validated or the
                    // player is kicked, and no retry prompt is returned.
                    if (account.passwordMatch(input)) {
                        plugin.playerValidated(player);
                        // `PromptReply` shows this localised text once and then ends the
                        // conversation without waiting for more input.
                        return new PromptReply(plugin.getLanguage().get(player, "account-unlocked", "Your account has been unlocked"));
                    }
                    else {
                        //Incorrect password
                        plugin.strike(player.getAddress().getAddress().getHostAddress());
                        player.kickPlayer("Incorrect password");
                        return END_OF_CONVERSATION;
                    }
                }
                // Reached only when the conversable is not a player.
                return END_OF_CONVERSATION; //Should not get here
            }

            @Override
            public String getPromptText(ConversationContext context) {
                Security plugin = (Security)context.getPlugin();
                // The cast assumes a player; a non-player conversable would throw
                // `ClassCastException` here.
                Player player = (Player)context.getForWhom();
                // {0} in the message is filled with `plugin.getEmail()`, the address players are
                // told to write to for a reset.
                return plugin.getLanguage().get(player, "unlock-prompt", 
                        "In order to unlock your account, you have 60 seconds to press T and enter the account password that you set for this server. If you have forgotten it, please exit Minecraft and send an email to {0} requesting a password reset",
                        plugin.getEmail());
            }
        });
        // After 60 seconds without input, an `InactivityConversationCanceller` ends the
        // conversation, which matches the "60 seconds" in the prompt text.
        template.withTimeout(60);
        template.addConversationAbandonedListener(new ConversationAbandonedListener() {
            @Override
            public void conversationAbandoned(ConversationAbandonedEvent abandonedEvent) {
                // Only an inactivity timeout leads to a kick; a conversation that ends any other
                // way is ignored here.
                if (abandonedEvent.getCanceller() instanceof InactivityConversationCanceller && abandonedEvent.getContext().getForWhom() instanceof Player) {
                    Player player = (Player)abandonedEvent.getContext().getForWhom();
                    player.kickPlayer("Timed out waiting for password");
                }
            }
        });
        template.withPrefix(new ConversationPrefix() {
            @Override
            public String getPrefix(ConversationContext context) {
                // Every line this conversation sends is prefixed with the plugin's command colour
                // code.
                return ((Security)context.getPlugin()).getCommandColour().toString();
            }
        });
    }
    
    /**
     * Each call builds a new conversation with its own context and its own 60 second timer.
     */
    public void begin(Player player) {
        template.buildConversation(player).begin();
    }
}
