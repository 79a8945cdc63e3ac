package com.obtetra.Security;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void writesDefaultConfigAndAnswersCommands() throws Exception {
        String output = run("/getrecoveryemail bob\n/StrikeAutoBan 3\n");
        assertEquals("max-strikes: 3\nduration: 5\nemail: N/A\n",
                Files.readString(new File(folder, "plugins/Security/config.yml").toPath()));
        assertShows(output, "Enabling Security", "[console] bob has no recovery email",
                "[console] /StrikeAutoBan <max-strikes> <minutes>");
    }

    @Test
    void offlineModeWarnsAndDisables() throws Exception {
        Files.writeString(new File(folder, "server.properties").toPath(), "online-mode=false\n");
        String output = run("/GetRecoveryEmail bob\njoin alice 127.0.0.1 security.requirepassword\nmove alice\n");
        assertShows(output, "WARNING: You may not use this plugin in offline mode", "Disabling Security",
                "[console] Plug-in Security is disabled", "alice move: allowed");
    }
}
