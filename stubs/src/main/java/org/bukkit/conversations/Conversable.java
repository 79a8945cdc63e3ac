// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

/** Whom a conversation talks to: conversations begun for it run one at a time, in turn. */
public interface Conversable {
    void sendRawMessage(String message);

    void beginConversation(Conversation conversation);

    void abandonConversation(Conversation conversation);
}
