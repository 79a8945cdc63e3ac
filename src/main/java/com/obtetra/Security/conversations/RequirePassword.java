/*
 * Makes a player set a password: whatever they type becomes the account's new password, and the
 * current password is never checked. A success reply tells them which address to write to if they
 * forget it. If 60 seconds pass with no input, the abandoned listener starts the same conversation
 * again instead of kicking, so the prompt repeats until the player answers.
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

public class RequirePassword {

    /**
     * One factory serves both the first `begin` and the restarts made by the timeout listener.
     */
    private ConversationFactory template;

    public RequirePassword(final Security plugin) {
        template = new ConversationFactory(plugin);
        // Local echo is off, so the new password is not echoed back to the player.
        template.withLocalEcho(false);
        template.withFirstPrompt(new StringPrompt() {
            @Override
            public Prompt acceptInput(ConversationContext context, String input) {
                Security plugin = (Security)context.getPlugin();
                if (context.getForWhom() instanceof Player) {
                    Player player = (Player)context.getForWhom();
                    Account account = plugin.getAccountFromCache(player);
                    // The raw input is passed on unchanged; nothing here checks its length or
                    // content.
                    account.changePassword(input);
                    // {0} is filled with `plugin.getEmail()`, the server's contact address.
                    return new PromptReply(plugin.getLanguage().get(player, "password-set", 
                            "Your password has been set. If you forget your password please contact send an email to a server admin at {0}", 
                            plugin.getEmail()));
                }
                // Reached only when the conversable is not a player.
                return END_OF_CONVERSATION; //Should not get here
            }

            @Override
            public String getPromptText(ConversationContext context) {
                Security plugin = (Security)context.getPlugin();
                // The cast assumes a player; a non-player conversable would throw
                // `ClassCastException`.
                Player player = (Player)context.getForWhom();
                return plugin.getLanguage().get(player, "password-required", 
                        "You are required to set a password for your account on this server. Press T and enter a new password:");
            }
        });
        // The 60 second inactivity timeout drives the restart loop handled by the listener below.
        template.withTimeout(60);
        template.addConversationAbandonedListener(new ConversationAbandonedListener() {
            @Override
            public void conversationAbandoned(ConversationAbandonedEvent abandonedEvent) {
                // Only an inactivity timeout restarts the conversation; a normal finish triggers
                // nothing.
                if (abandonedEvent.getCanceller() instanceof InactivityConversationCanceller && abandonedEvent.getContext().getForWhom() instanceof Player) {
                    Player player = (Player)abandonedEvent.getContext().getForWhom();
                    // This calls this object's `begin`, which builds a fresh conversation with a
                    // new 60 second timer.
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
     * Also called from the timeout listener, so a player who never answers gets a new prompt every
     * 60 seconds.
     */
    public void begin(Player player) {
        template.buildConversation(player).begin();
    }
}
