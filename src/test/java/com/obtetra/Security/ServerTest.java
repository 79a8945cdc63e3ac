package com.obtetra.Security;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;

import org.bukkit.Server;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server on the plug-in's classes, as the README's start command does on its
 * jar, and types console lines into it.
 */
abstract class ServerTest {

    @TempDir
    File folder;

    /**
     * One server start in the test's folder: returns what it printed for the lines, ended by stop
     */
    String run(String lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Server server = new Server(folder, new PrintStream(out, true, "UTF-8"));
        server.load(new File("target/classes"));
        server.run(new BufferedReader(new StringReader(lines)));
        return out.toString("UTF-8");
    }

    /**
     * Each text shows in the output, after the one before it
     */
    static void assertShows(String output, String... texts) {
        int at = 0;
        for (String text : texts) {
            int found = output.indexOf(text, at);
            assertTrue(found >= 0, "no '" + text + "' after position " + at + " in:\n" + output);
            at = found + text.length();
        }
    }
}
