// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

public interface ConversationPrefix {
    String getPrefix(ConversationContext context);
}
