package com.obtetra.Security.listeners;

import com.obtetra.Security.Security;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Hands joins and quits to the plugin, holds players who are not validated still and keeps
 * players who are being validated from harm.
 */
public class SecurityListener implements Listener {

    private Security plugin;

    public void registerEvents(Security plugin) {
        this.plugin = plugin;
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.playerJoined(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        plugin.playerQuit(event.getPlayer());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        holdUnvalidated(event.getPlayer(), event);
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        holdUnvalidated(event.getPlayer(), event);
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        holdUnvalidated(event.getPlayer(), event);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player && plugin.isSpawnProtected((Player) event.getEntity())) {
            event.setCancelled(true);
        }
    }

    private void holdUnvalidated(Player player, Cancellable event) {
        if (!plugin.isValidated(player)) {
            event.setCancelled(true);
        }
    }
}
