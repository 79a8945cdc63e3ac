package com.obtetra.Security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

    @Test
    void changePasswordAsksForTheCurrentOneAndKeepsItOnAWrongAnswer() throws Exception {
        String output = run("join alice 127.0.0.1\nalice: /ChangePassword sesame1\nalice: /ChangePassword sesame2\nalice: sesame1\n"
                + "alice: /ChangePassword third\nalice: wrong\njoin alice 10.0.0.2\nalice: sesame2\n/ChangePassword x\n");
        assertShows(output, "Your password has been set", "enter your current password", "Your password has been changed successfully",
                "enter your current password", "alice was kicked: Incorrect password", "Your account has been unlocked",
                "[console] Only players can use the ChangePassword command");
        assertFalse(output.contains("sesame"));
    }

    @Test
    void secureModeNeedsAPasswordAndConfirmsIt() throws Exception {
        String output = run("join alice 127.0.0.1\nalice: /SecureMode on\nalice: /SecureMode maybe\nalice: /ChangePassword pw\n"
                + "alice: /SecureMode on\nalice: pw\nquit alice\njoin alice 127.0.0.1\nalice: pw\nalice: /SecureMode off\nalice: pw\n"
                + "quit alice\njoin alice 127.0.0.1\nmove alice\n");
        assertShows(output, "Please set a password first with /ChangePassword", "[alice] /SecureMode <on|off>",
                "Your account is in secure mode", "In order to unlock your account", "Your account has been unlocked",
                "Your account is not in secure mode", "alice joined from 127.0.0.1\nalice move: allowed");
    }

    @Test
    void setRecoveryEmailRefusesBadAddressesAndIsNotModal() throws Exception {
        String output = run("join alice 127.0.0.1\njoin bob 10.0.0.2\nalice: /SetRecoveryEmail a@\nalice: /SetRecoveryEmail a@b\n"
                + "alice: /ChangePassword pw\nalice: /SetRecoveryEmail a@b\nbob: hi\nalice: pw\nbob: /GetRecoveryEmail alice\n");
        assertShows(output, "[alice] a@ is not an email address", "Please set a password first", "enter your password to confirm email",
                "[alice] <bob> hi", "you can confirm your identity using a@b", "[bob] You do not have permission to use the GetRecoveryEmail command");
    }

    @Test
    void adminCommandsReachAccountsOutOfTheCache() throws Exception {
        run("join alice 127.0.0.1 security.requirerecoveryemail\nalice: a@b\nalice: /ChangePassword pw\n/ResetPassword alice\n"
                + "quit alice\njoin alice 10.0.0.2\nmove alice\n/GetRecoveryEmail bob\n");
        String output = run("/GetRecoveryEmail alice\njoin root 10.0.0.9 security.admin\nroot: /ResetPassword alice\n");
        assertShows(output, "[console] The recovery email of alice is a@b", "[root] The password of alice has been reset");
    }

    @Test
    void setAdminEmailShowsInPromptsAndIsKept() throws Exception {
        run("/SetAdminEmail admin@example.org\n");
        String output = run("join alice 127.0.0.1 security.requirepassword\nalice: pw\n");
        assertShows(output, "a server admin at admin@example.org");
        assertTrue(Files.readString(new File(folder, "plugins/Security/config.yml").toPath()).contains("email: admin@example.org"));
    }

    @Test
    void strikeAutoBanSetsStrikesAndDuration() throws Exception {
        String fail = "join alice 10.0.0.2\nalice: wrong\n";
        String output = run("/StrikeAutoBan x 1\n/StrikeAutoBan 0 1\n" + PlayerTest.SET_PASSWORD + fail.repeat(3)
                + "/StrikeAutoBan 1 0\n" + fail.repeat(2) + "wait 100000\njoin alice 10.0.0.2\n");
        assertShows(output, "[console] Both x and 1 must be whole numbers", "Incorrect password", "Incorrect password", "Incorrect password",
                "Incorrect password", "banned IP 10.0.0.2", "Incorrect password", "alice refused: 10.0.0.2 is banned");
        assertFalse(output.contains("unbanned"));
        assertTrue(Files.readString(new File(folder, "plugins/Security/config.yml").toPath()).contains("max-strikes: 1\nduration: 0"));
    }
}
