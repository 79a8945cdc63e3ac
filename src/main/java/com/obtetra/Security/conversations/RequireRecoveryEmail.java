/*
 * Makes a player set a recovery email address, with local echo on so they can see what they typed.
 * Input that passes `isEmailAddress` is saved to the account and confirmed with a `PromptReply`.
 * Other input ends the current conversation and immediately starts a new one. A 60 second
 * inactivity timeout also starts a new one, so the prompt repeats until a valid address is given.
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

public class RequireRecoveryEmail {

    /**
     * One factory serves the first `begin` and every restart made after bad input or a timeout.
     */
    private ConversationFactory template;

    public RequireRecoveryEmail(final Security plugin) {
        template = new ConversationFactory(plugin);
        // Echo is on here because the input is an email address rather than a password.
        template.withLocalEcho(true);
        template.withFirstPrompt(new StringPrompt() {
            @Override
            public Prompt acceptInput(ConversationContext context, String input) {
                Security plugin = (Security)context.getPlugin();
                // Only a player has an account; other conversables end the conversation below.
                if (context.getForWhom() instanceof Player) {
                    Player player = (Player)context.getForWhom();
                    Account account = plugin.getAccountFromCache(player);
                    // Only the @ structure is checked, so "a@b" is accepted while "ab" or "a@b@c"
                    // restart the prompt.
                    if (isEmailAddress(input)) {
                        account.setRecoveryEmail(input);
                        // {0} is the server's contact address from `plugin.getEmail()`, not the
                        // address the player just entered.
                        return new PromptReply(plugin.getLanguage().get(player, "email-set", 
                                "Your email address has been set. If you forget your password please use this address to send an email to a server admin at {0}", 
                                plugin.getEmail()));                        
                    } else {
                        // A new conversation is started and the current one ends, so the player
                        // sees the prompt again with a fresh 60 second timer.
                        begin(player);
                        return END_OF_CONVERSATION;
                    }
                }
                return END_OF_CONVERSATION; //Should not get here
            }

            @Override
            public String getPromptText(ConversationContext context) {
                Security plugin = (Security)context.getPlugin();
                // The cast assumes a player; a non-player conversable would throw
                // `ClassCastException`.
                Player player = (Player)context.getForWhom();
                return plugin.getLanguage().get(player, "recovery-email-required", 
                        "You are required to set a recovery email address for your account on this server, so that your password can be reset if you forget it. Press T and enter the email address you wish to use for password recovery");
            }
        });
        // The 60 second inactivity timeout feeds the restart in the listener below.
        template.withTimeout(60);
        template.addConversationAbandonedListener(new ConversationAbandonedListener() {
            @Override
            public void conversationAbandoned(ConversationAbandonedEvent abandonedEvent) {
                // Only an inactivity timeout restarts the conversation; a normal finish triggers
                // nothing.
                if (abandonedEvent.getCanceller() instanceof InactivityConversationCanceller && abandonedEvent.getContext().getForWhom() instanceof Player) {
                    Player player = (Player)abandonedEvent.getContext().getForWhom();
                    begin(player);
                }
            }
        });
        template.withPrefix(new ConversationPrefix() {
            @Override
            public String getPrefix(ConversationContext context) {
                return ((Security)context.getPlugin()).getCommandColour().toString();
            }
        });
    }
    
    /**
     * Only the shape around @ is checked; dots, spaces and the domain are not, so "a b@c" splits
     * into "a b" and "c" and passes. A null input throws `NullPointerException` from `split`.
     */
    public static boolean isEmailAddress(String input) {
        // With a limit of -1, split keeps trailing empty parts. "a@b" gives 2 non-empty
        // parts and passes. "a@" and "@b" give an empty part, and "a@b@c" and "a@b@" give
        // 3 parts, so all of these are rejected.
        String[] parts = input.split("@", -1);
        return parts.length == 2 && !parts[0].isEmpty() && !parts[1].isEmpty();
    }

    /**
     * Called from outside, from the invalid-input branch, and from the timeout listener; each call
     * builds a fresh conversation.
     */
    public void begin(Player player) {
        template.buildConversation(player).begin();
    }
}
