// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;

public class ConversationFactory {
    final Plugin plugin;
    final List<ConversationAbandonedListener> listeners = new ArrayList<>();
    boolean modal = true;
    boolean localEcho = true;
    Prompt firstPrompt;
    int timeout;
    ConversationPrefix prefix;

    public ConversationFactory(Plugin plugin) {
        this.plugin = plugin;
    }

    /** A modal conversation holds other messages back from the player while it runs. */
    public ConversationFactory withModality(boolean modal) {
        this.modal = modal;
        return this;
    }

    /** With local echo the typed line is shown back to the player. */
    public ConversationFactory withLocalEcho(boolean localEcho) {
        this.localEcho = localEcho;
        return this;
    }

    public ConversationFactory withFirstPrompt(Prompt firstPrompt) {
        this.firstPrompt = firstPrompt;
        return this;
    }

    /** Seconds of silence after which the conversation is abandoned; 0 waits for ever. */
    public ConversationFactory withTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ConversationFactory withPrefix(ConversationPrefix prefix) {
        this.prefix = prefix;
        return this;
    }

    public ConversationFactory addConversationAbandonedListener(ConversationAbandonedListener listener) {
        listeners.add(listener);
        return this;
    }

    public Conversation buildConversation(Conversable forWhom) {
        return new Conversation(this, forWhom);
    }
}
