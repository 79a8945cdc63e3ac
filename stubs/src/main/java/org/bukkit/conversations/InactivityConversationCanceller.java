// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.conversations;

/** What ended a conversation whose timeout ran out. */
public class InactivityConversationCanceller implements ConversationCanceller {
}
