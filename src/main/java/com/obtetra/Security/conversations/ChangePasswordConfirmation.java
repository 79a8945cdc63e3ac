/*
 * Confirms a password change by asking for the player's current password before applying a new
 * one. `begin` stores the new password in the conversation's session data, and the first prompt
 * reads it back only after the current password matches. A match changes the password and ends
 * with a `PromptReply`. A wrong password kicks the player. A 60 second inactivity timeout also
 * kicks them.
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

public class ChangePasswordConfirmation {

    /**
     * Shared by every conversation this object starts; the per-player new password lives in each
     * conversation's own context, not here.
     */
    private ConversationFactory template;

    /**
     * A private enum constant serves as the session data key, so this class's entries cannot clash
     * with string keys.
     */
    private enum Keys {

        NEW_PASSWORD
    };

    /**
     * Returns null if `begin` never stored a value; the cast assumes the value stored was a
     * String.
     */
    private String getNewPassword(ConversationContext context) {
        return (String) context.getSessionData(Keys.NEW_PASSWORD);
    }

    private void setNewPassword(ConversationContext context, String newPassword) {
        context.setSessionData(Keys.NEW_PASSWORD, newPassword);
    }

    public ChangePasswordConfirmation(final Security plugin) {
        template = new ConversationFactory(plugin);
        // Local echo is off, so the typed password is not echoed back to the player.
        template.withLocalEcho(false);
        template.withFirstPrompt(new StringPrompt() {
            @Override
            public Prompt acceptInput(ConversationContext context, String input) {
                Security plugin = (Security) context.getPlugin();
                // Only a player has an account; any other conversable ends the conversation below.
                if (context.getForWhom() instanceof Player) {
                    Player player = (Player) context.getForWhom();
                    Account account = plugin.getAccountFromCache(player);
                    if (account.passwordMatch(input)) {
                        // The new password comes from session data set in `begin` before the
                        // prompt was shown, so it is ready when this input arrives.
                        account.changePassword(getNewPassword(context));
                        // `PromptReply` shows the success text and then ends the conversation.
                        return new PromptReply(plugin.getLanguage().get(player, "password-changed", "Your password has been changed successfully"));
                    } else {
                        //Incorrect password
                        player.kickPlayer("Incorrect password");
                        // A wrong password kicks the player without recording a strike, unlike the
                        // account unlock conversation.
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
                return plugin.getLanguage().get(player, "confirm-password-change-prompt",
                        "In order to change your password you must first press T and enter your current password (60s timeout):");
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
                // The prefix colours every line with the plugin's command colour.
                return ((Security) context.getPlugin()).getCommandColour().toString();
            }
        });
    }

    /**
     * The new password is stored in the context before `begin()`. The conversation needs that
     * order because `acceptInput` reads the value only after the player answers.
     */
    public void begin(Player player, String newPassword) {
        Conversation conversation = template.buildConversation(player);
        setNewPassword(conversation.getContext(), newPassword);
        conversation.begin();
    }
}
