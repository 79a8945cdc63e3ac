// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

public abstract class MessagePrompt implements Prompt {
    @Override
    public boolean blocksForInput(ConversationContext context) {
        return false;
    }

    @Override
    public Prompt acceptInput(ConversationContext context, String input) {
        return getNextPrompt(context);
    }

    protected abstract Prompt getNextPrompt(ConversationContext context);
}
