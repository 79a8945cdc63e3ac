// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

public class ConversationAbandonedEvent {
    private final Conversation conversation;
    private final ConversationCanceller canceller;

    public ConversationAbandonedEvent(Conversation conversation, ConversationCanceller canceller) {
        this.conversation = conversation;
        this.canceller = canceller;
    }

    public ConversationContext getContext() {
        return conversation.getContext();
    }

    /** The canceller that ended the conversation, or null for a normal end. */
    public ConversationCanceller getCanceller() {
        return canceller;
    }
}
