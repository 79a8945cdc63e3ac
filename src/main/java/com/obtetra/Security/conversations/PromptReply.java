/*
 * Shows one fixed message and then ends the conversation; the confirmation conversations return it
 * as their closing reply.
 */
package com.obtetra.Security.conversations;

import org.bukkit.conversations.ConversationContext;
import org.bukkit.conversations.MessagePrompt;
import org.bukkit.conversations.Prompt;

public class PromptReply extends MessagePrompt {
    private String reply;
    
    public PromptReply(String reply) {
        this.reply = reply;
    }
    
    @Override
    protected Prompt getNextPrompt(ConversationContext context) {
        // A `MessagePrompt` displays its text without waiting for input, so this return ends the
        // conversation right after the reply.
        return END_OF_CONVERSATION;
    }

    @Override
    public String getPromptText(ConversationContext cc) {
        return reply;
    }
    
}
