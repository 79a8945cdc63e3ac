// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

public interface Prompt {
    Prompt END_OF_CONVERSATION = null;

    String getPromptText(ConversationContext context);

    /** False for a prompt that shows its text and moves on without input. */
    boolean blocksForInput(ConversationContext context);

    Prompt acceptInput(ConversationContext context, String input);
}
