package com.obtetra.Security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class AccountTest extends ServerTest {

    @Test
    void passwordSurvivesARestart() throws Exception {
        run(PlayerTest.SET_PASSWORD);
        assertShows(run("join alice 10.0.0.2\nalice: hunter2\n"), "Your account has been unlocked");
        assertShows(run("join alice 10.0.0.3\nalice: hunter\n"), "alice was kicked: Incorrect password");
    }

    @Test
    void rejoiningKeepsTheAccountCached() throws Exception {
        String output = run("join alice 127.0.0.1\nquit alice\nwait 600\njoin alice 127.0.0.1\nwait 2400\nalice: /ChangePassword pw\nquit alice\n");
        assertShows(output, "Your password has been set", "alice left");
        assertFalse(output.contains("SEVERE"));
    }

    @Test
    void failedUnlockDoesNotRecordTheIp() throws Exception {
        String output = run(PlayerTest.SET_PASSWORD + "join alice 10.0.0.2\nalice: wrong\njoin alice 10.0.0.2\n");
        assertShows(output, "Incorrect password", "alice joined from 10.0.0.2", "In order to unlock your account");
    }

    @Test
    void unreadableAccountFileHoldsThePlayerAndIsKept() throws Exception {
        run(PlayerTest.SET_PASSWORD);
        File file = new File(folder, "plugins/Security/accounts/alice.yml");
        String broken = Files.readString(file.toPath()) + "hash: [\n";
        Files.writeString(file.toPath(), broken);
        String output = run("join alice 10.0.0.2\nmove alice\nquit alice\n");
        assertShows(output, "Unable to load account file for alice", "alice move: cancelled", "alice left");
        assertFalse(output.contains("Error on line"));
        assertEquals(broken, Files.readString(file.toPath()));
    }
}
