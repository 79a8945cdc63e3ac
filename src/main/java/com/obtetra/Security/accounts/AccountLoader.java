/*
 * Pairs a player with their account so that Account.load can call onLoad once the data is ready,
 * either directly or as a main-thread task via run.
 */
package com.obtetra.Security.accounts;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public abstract class AccountLoader extends BukkitRunnable {

    private Player player;
    private Account account;

    public AccountLoader(Player player, Account account) {
        this.player = player;
        this.account = account;
    }

    public void load() {
        account.load(this);
    }

    @Override
    public void run() {
        onLoad(player, account);
    }

    public abstract void onLoad(Player player, Account account);
}
