// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

public abstract class StringPrompt implements Prompt {
    @Override
    public boolean blocksForInput(ConversationContext context) {
        return true;
    }
}
