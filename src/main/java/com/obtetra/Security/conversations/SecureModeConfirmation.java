/*
 * Switches an account between secure mode and normal mode after the player confirms with their
 * password. `begin` stores the requested mode as a Boolean in session data, and `acceptInput`
 * applies it through `setMode` only if the password matches. It then replies with the message for
 * the mode now in effect. A wrong password kicks the player, and so does a 60 second inactivity
 * timeout. Unlike the other conversations, no colour prefix is set here.
 */
package com.obtetra.Security.conversations;

import com.obtetra.Security.Security;
import com.obtetra.Security.accounts.Account;

import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationAbandonedListener;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.InactivityConversationCanceller;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

public class SecureModeConfirmation {
    /**
     * Shared by all conversations started here; the requested mode is held in each conversation's
     * own context.
     */
    private ConversationFactory template;

    private enum Keys {
        /**
         * This single enum constant is the session data key for the requested mode.
         */
        SECURE
    };
    
    private boolean isSecure(ConversationContext context) {
        // The Boolean is unboxed, so a missing value would throw `NullPointerException`; `begin`
        // always stores one before the prompt is shown.
        return (Boolean)context.getSessionData(Keys.SECURE);
    }
    
    /**
     * The boolean is autoboxed to a Boolean when stored, which `isSecure` casts back.
     */
    private void setSecure(ConversationContext context, boolean secure) {
        context.setSessionData(Keys.SECURE, secure);
    }

    public SecureModeConfirmation(final Security plugin) {
        template = new ConversationFactory(plugin);
        // Local echo is off, so the typed password is not echoed back to the player.
        template.withLocalEcho(false);
        template.withFirstPrompt(new StringPrompt() {
            @Override
            public Prompt acceptInput(ConversationContext context, String input) {
                Security plugin = (Security)context.getPlugin();
                // Only a player has an account; other conversables end the conversation below.
                if (context.getForWhom() instanceof Player) {
                    Player player = (Player)context.getForWhom();
                    Account account = plugin.getAccountFromCache(player);
                    if (account.passwordMatch(input)) {
                        // The mode is read only after the password matches, so a failed attempt
                        // leaves the account's mode untouched.
                        boolean secure = isSecure(context);
                        account.setMode(secure);
                        // The reply describes the mode just applied: true means a password prompt
                        // on every login, false only on logins from a different IP address.
                        if (secure) {
                            return new PromptReply(plugin.getLanguage().get(player, "SecureMode-enabled", "Your account is in secure mode. You will be prompted for password on every login"));
                        } else {
                            return new PromptReply(plugin.getLanguage().get(player, "SecureMode-disabled", "Your account is not in secure mode. You will only be prompted for password on logins from a different IP address"));
                        }
                    }
                    else {
                        //Incorrect password
                        player.kickPlayer("Incorrect password");
                        // A wrong password kicks the player without recording a strike.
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
                return plugin.getLanguage().get(player, "SecureMode-password-prompt", 
                        "Please press T and enter your account password to confirm security mode change(60s timeout):");
            }
        });
        // Sixty seconds with no input ends the conversation through an
        // `InactivityConversationCanceller`.
        template.withTimeout(60);
        template.addConversationAbandonedListener(new ConversationAbandonedListener() {
            @Override
            public void conversationAbandoned(ConversationAbandonedEvent abandonedEvent) {
                // Only that inactivity timeout kicks the player; other endings are ignored.
                if (abandonedEvent.getCanceller() instanceof InactivityConversationCanceller && abandonedEvent.getContext().getForWhom() instanceof Player) {
                    Player player = (Player)abandonedEvent.getContext().getForWhom();
                    player.kickPlayer("Timed out waiting for password");
                }
            }
        });
    }
    
    /**
     * The mode is stored before `begin()` because `acceptInput` reads it only after the password
     * is entered; true requests secure mode.
     */
    public void begin(Player player, boolean secure) {
        Conversation conversation = template.buildConversation(player);
        setSecure(conversation.getContext(), secure);
        conversation.begin();
    }
}
