/*
 * Confirms a change of recovery email by asking for the account password. `begin` stores the
 * proposed address in session data, and `acceptInput` saves it to the account only when the
 * password matches, then echoes the address back in a `PromptReply`. A wrong password kicks the
 * player. A 60 second inactivity timeout also kicks them. This conversation is non-modal, so other
 * chat still reaches the player while it waits.
 */
package com.obtetra.Security.conversations;

import com.obtetra.Security.Security;
import com.obtetra.Security.accounts.Account;

import org.bukkit.conversations.Conversation;
import org.bukkit.conversations.ConversationAbandonedEvent;
import org.bukkit.conversations.ConversationAbandonedListener;
import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.ConversationFactory;
import org.bukkit.conversations.ConversationPrefix;
import org.bukkit.conversations.InactivityConversationCanceller;
import org.bukkit.conversations.Prompt;
import org.bukkit.conversations.StringPrompt;
import org.bukkit.entity.Player;

public class RecoveryEmailConfirmation {

    /**
     * Shared by all conversations started here; each proposed address is held in that
     * conversation's own context.
     */
    private ConversationFactory template;

    private enum Keys {

        /**
         * This single enum constant is the session data key for the proposed address.
         */
        EMAIL
    };

    /**
     * Returns null if nothing was stored; the value is expected to be the String set by `begin`.
     */
    private String getEmail(ConversationContext context) {
        return (String) context.getSessionData(Keys.EMAIL);
    }

    private void setEmail(ConversationContext context, String email) {
        context.setSessionData(Keys.EMAIL, email);
    }

    public RecoveryEmailConfirmation(final Security plugin) {
        template = new ConversationFactory(plugin);
        // With modality off, the player keeps receiving other chat messages while this prompt is
        // waiting.
        template.withModality(false);
        // Local echo is off, so the typed password is not shown back to the player.
        template.withLocalEcho(false);
        template.withFirstPrompt(new StringPrompt() {
            @Override
            public Prompt acceptInput(ConversationContext context, String input) {
                Security plugin = (Security) context.getPlugin();
                // Only a player has an account to update; other conversables end the conversation
                // below.
                if (context.getForWhom() instanceof Player) {
                    Player player = (Player) context.getForWhom();
                    Account account = plugin.getAccountFromCache(player);
                    if (account.passwordMatch(input)) {
                        // The address is read from session data only after the password check
                        // passes, and it is saved exactly as `begin` received it.
                        String email = getEmail(context);
                        account.setRecoveryEmail(email);
                        // {0} is the address that was just set, not the server's contact email, so
                        // the player sees which address was stored.
                        return new PromptReply(plugin.getLanguage().get(player, "recovery-email-set", "If you need to reset your password, you can confirm your identity using {0}", email));
                    } else {
                        //Incorrect password
                        player.kickPlayer("Incorrect password");
                        // A wrong password kicks the player and leaves the stored recovery email
                        // unchanged.
                        return END_OF_CONVERSATION;
                    }
                }
                return END_OF_CONVERSATION; //Should not get here
            }

            @Override
            public String getPromptText(ConversationContext context) {
                Security plugin = (Security) context.getPlugin();
                // The cast assumes a player; a non-player conversable would throw
                // `ClassCastException`.
                Player player = (Player) context.getForWhom();
                return plugin.getLanguage().get(player, "recovery-email-password-prompt", 
                        "Please press T and enter your password to confirm email address change(60s timeout):");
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
                    Player player = (Player) abandonedEvent.getContext().getForWhom();
                    player.kickPlayer("Timed out waiting for password");
                }
            }
        });
        template.withPrefix(new ConversationPrefix() {
            @Override
            public String getPrefix(ConversationContext context) {
                return ((Security) context.getPlugin()).getCommandColour().toString();
            }
        });
    }

    /**
     * The address is put into the context before `begin()`, so it is present when the password
     * reply is handled later.
     */
    public void begin(Player player, String email) {
        Conversation conversation = template.buildConversation(player);
        setEmail(conversation.getContext(), email);
        conversation.begin();
    }
}
