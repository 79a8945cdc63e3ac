package com.obtetra.Security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PlayerTest extends ServerTest {

    static final String SET_PASSWORD = "join alice 127.0.0.1 security.requirepassword\nalice: hunter2\nquit alice\n";
    static final String PASSWORD_PROMPT = "required to set a password";
    static final String UNLOCK_PROMPT = "In order to unlock your account";

    @Test
    void firstJoinAsksForPasswordAgainAfterSilence() throws Exception {
        String output = run("join alice 127.0.0.1 security.requirepassword\nwait 59\nmove alice\nwait 1\nalice: hunter2\n");
        assertShows(output, PASSWORD_PROMPT, "alice move: allowed", PASSWORD_PROMPT, "Your password has been set");
        assertFalse(output.contains("hunter2"));
    }

    @Test
    void sameIpGoesStraightInAnotherIpIsHeldUntilUnlocked() throws Exception {
        String output = run(SET_PASSWORD + "join alice 127.0.0.1\nmove alice\nquit alice\njoin alice 10.0.0.2\n"
                + "move alice\ninteract alice\ndamage alice\nalice: /SecureMode on\nalice: hunter2\nmove alice\ndamage alice\n");
        assertShows(output, "alice joined from 127.0.0.1\nalice move: allowed", UNLOCK_PROMPT, "alice move: cancelled",
                "alice interact: cancelled", "alice damage: cancelled", "alice /SecureMode on: cancelled",
                "Your account has been unlocked", "alice move: allowed", "alice damage: allowed");
    }

    @Test
    void wrongPasswordOrSilenceKicks() throws Exception {
        String output = run(SET_PASSWORD + "join alice 10.0.0.2\nalice: wrong\njoin alice 10.0.0.3\nwait 60\n");
        assertShows(output, "alice was kicked: Incorrect password", UNLOCK_PROMPT, "alice was kicked: Timed out waiting for password");
    }

    @Test
    void recoveryEmailIsAskedUntilAnAddressIsTyped() throws Exception {
        String prompt = "required to set a recovery email";
        String output = run("join alice 127.0.0.1 security.requirerecoveryemail\nalice: a@\nalice: a@b@c\nwait 60\nalice: a@b\n/GetRecoveryEmail alice\n");
        assertShows(output, prompt, "[alice] a@", prompt, "[alice] a@b@c", prompt, prompt, "Your email address has been set",
                "The recovery email of alice is a@b");
    }

    @Test
    void secureModeAsksEvenFromTheSameIp() throws Exception {
        String output = run("join alice 127.0.0.1 security.requirepassword security.requiresecuremode\nalice: hunter2\nquit alice\n"
                + "join alice 127.0.0.1 security.requiresecuremode\n");
        assertShows(output, "alice joined from 127.0.0.1", "alice joined from 127.0.0.1", UNLOCK_PROMPT);
    }

    @Test
    void languageFileReplacesDefaultTexts() throws Exception {
        new File(folder, "plugins/Security").mkdirs();
        Files.writeString(new File(folder, "plugins/Security/eng.yml").toPath(), "password-required: Choose one\npassword-set: Mail {0} if lost\n");
        String output = run("join alice 127.0.0.1 security.requirepassword\nalice: hunter2\n");
        assertShows(output, "[alice] Choose one", "[alice] Mail N/A if lost");
    }

    @Test
    void moreThanMaxStrikesBanTheIpUntilTheDurationEnds() throws Exception {
        String fail = "join alice 10.0.0.2\nalice: wrong\n";
        String output = run(SET_PASSWORD + fail.repeat(3) + "join alice 10.0.0.2\nalice: hunter2\nquit alice\njoin alice 127.0.0.1\nalice: hunter2\nquit alice\n"
                + fail.repeat(4) + "join alice 10.0.0.2\nwait 299\njoin alice 10.0.0.2\nwait 1\njoin alice 10.0.0.2\n");
        // The right password in between clears the first three strikes; the 7th wrong one bans before it kicks
        assertEquals(6, output.substring(0, output.indexOf("banned IP")).split("Incorrect password").length - 1);
        assertShows(output, "banned IP 10.0.0.2", "alice refused: 10.0.0.2 is banned", "alice refused: 10.0.0.2 is banned",
                "unbanned IP 10.0.0.2", "alice joined from 10.0.0.2");
    }
}
