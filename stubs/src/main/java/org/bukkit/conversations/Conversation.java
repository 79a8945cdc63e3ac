// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

import org.bukkit.scheduler.BukkitTask;

public class Conversation {
    private final ConversationFactory factory;
    private final Conversable forWhom;
    private final ConversationContext context;
    private Prompt prompt;
    private BukkitTask timer;
    private boolean ended;

    Conversation(ConversationFactory factory, Conversable forWhom) {
        this.factory = factory;
        this.forWhom = forWhom;
        context = new ConversationContext(factory.plugin, forWhom);
        prompt = factory.firstPrompt;
    }

    public ConversationContext getContext() {
        return context;
    }

    public boolean isModal() {
        return factory.modal;
    }

    /** Starts now, or when the conversations begun before it for the same player have ended. */
    public void begin() {
        forWhom.beginConversation(this);
    }

    /** Shows the current prompt and waits for input, with the timeout running; ends on END_OF_CONVERSATION. */
    public void outputNextPrompt() {
        if (prompt == Prompt.END_OF_CONVERSATION) {
            abandon(null);
            return;
        }
        forWhom.sendRawMessage(prefix() + prompt.getPromptText(context));
        if (!prompt.blocksForInput(context)) {
            prompt = prompt.acceptInput(context, null);
            outputNextPrompt();
        } else if (factory.timeout > 0) {
            timer = factory.plugin.getServer().getScheduler().runTaskLater(factory.plugin,
                    () -> abandon(new InactivityConversationCanceller()), factory.timeout * 20L);
        }
    }

    public void acceptInput(String input) {
        if (factory.localEcho) {
            forWhom.sendRawMessage(prefix() + input);
        }
        if (timer != null) {
            timer.cancel();
        }
        prompt = prompt.acceptInput(context, input);
        if (!ended) {
            outputNextPrompt();
        }
    }

    /** Ends the conversation and tells the abandoned listeners; the canceller is null for a normal end. */
    public void abandon(ConversationCanceller canceller) {
        if (ended) {
            return;
        }
        ended = true;
        if (timer != null) {
            timer.cancel();
        }
        forWhom.abandonConversation(this);
        ConversationAbandonedEvent event = new ConversationAbandonedEvent(this, canceller);
        for (ConversationAbandonedListener listener : factory.listeners) {
            listener.conversationAbandoned(event);
        }
    }

    private String prefix() {
        return factory.prefix == null ? "" : factory.prefix.getPrefix(context);
    }
}
