/*
 * Runs each of two main classes in its own JVM, with the org.json jar and target/classes on the
 * class path. It checks that the printed request equals the one read back from its JSON and
 * contains expected fields.
 */
package alterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The two main programs, run as the README runs them (a plain JVM with org.json:json), print a request and the same
 * request read back from its JSON.
 */
public class MainProgramsTest {

    private static String[] run(String mainClass) throws Exception {
        String classPath = System.getProperty("org.json.jar") + File.pathSeparator + new File("target/classes").getAbsolutePath();
        Process java = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classPath, mainClass)
                .redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe; stderr
        // is merged in, so a stack trace becomes the assertion message.
        String printed = new String(java.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(printed, 0, java.waitFor());
        // The whole output must be two lines, e.g. "req->{x}\nreq2->{x}\n" gives groups {x} and
        // {x}; a final newline is optional.
        Matcher m = Pattern.compile("req->(.*)\nreq2->(.*)\n?").matcher(printed);
        assertTrue(printed, m.matches());
        return new String[]{m.group(1), m.group(2)};
    }

    @Test
    public void alterelPrintsUnreadMessagesRoundTrip() throws Exception {
        String[] json = run("alterel.AlteRel");
        assertEquals(json[0], json[1]);
        assertTrue(json[1], json[1].contains("\"message\":\"hello\"") && json[1].contains("\"mid\":14879996376490000"));
    }

    @Test
    public void eldaroPrintsLastSyncUpdateRoundTrip() throws Exception {
        String[] json = run("eldaro.CylerexServerParser_112");
        assertEquals(json[0], json[1]);
        assertTrue(json[1], json[1].contains("\"iaid\":1001") && json[1].contains("\"trantype\":\"app_main_view_resume\""));
    }
}
