// Stand-in for the Bukkit server API, written for this plug-in from its calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.Conversation;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class Player implements Entity, CommandSender, Conversable {
    private final Server server;
    private final String name;
    private final InetSocketAddress address;
    private final Set<String> permissions;
    private final Deque<Conversation> conversations = new ArrayDeque<>();
    private final List<String> held = new ArrayList<>();

    public Player(Server server, String name, String ip, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
        // The port is fixed at 25565 in this stub, while Bukkit gives the client's own remote
        // port.
        address = new InetSocketAddress(ip, 25565);
    }

    @Override
    public String getName() {
        return name;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only names in the given set count here; Bukkit also grants permissions to operators and
        // by the defaults in plugin.yml.
        return permissions.contains(permission);
    }

    /** Held back while a modal conversation runs. */
    @Override
    public void sendMessage(String message) {
        if (!conversations.isEmpty() && conversations.peek().isModal()) {
            // Messages sent during a modal conversation are kept here and replayed when it ends,
            // while Bukkit's player drops them.
            held.add(message);
        } else {
            sendRawMessage(message);
        }
    }

    @Override
    public void sendRawMessage(String message) {
        server.print("[" + name + "] " + message);
    }

    public void kickPlayer(String reason) {
        server.print(name + " was kicked: " + reason);
        server.quit(this);
    }

    /** A typed line: a command, an answer to the running conversation, or chat to everyone. */
    public void chat(String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                server.print(name + " " + text + ": cancelled");
            } else {
                server.dispatch(this, text.substring(1));
            }
        } else if (!conversations.isEmpty()) {
            conversations.peek().acceptInput(text);
        } else {
            for (Player player : server.getOnlinePlayers()) {
                player.sendMessage("<" + name + "> " + text);
            }
        }
    }

    @Override
    public void beginConversation(Conversation conversation) {
        conversations.add(conversation);
        if (conversations.size() == 1) {
            conversation.outputNextPrompt();
        }
    }

    @Override
    public void abandonConversation(Conversation conversation) {
        boolean running = conversations.peek() == conversation;
        conversations.remove(conversation);
        if (running && !conversations.isEmpty()) {
            conversations.peek().outputNextPrompt();
        }
        if (conversations.isEmpty() || !conversations.peek().isModal()) {
            held.forEach(this::sendRawMessage);
            held.clear();
        }
    }

    /** On quit: ends every conversation of the player, and their timers. */
    public void endConversations() {
        List<Conversation> ended = new ArrayList<>(conversations);
        conversations.clear();
        held.clear();
        ended.forEach(conversation -> conversation.abandon(null));
    }
}
