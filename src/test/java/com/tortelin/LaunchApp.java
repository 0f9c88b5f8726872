package com.tortelin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app as a user would here: `mvn -q test -Dtest=LaunchApp -Dapp.steps=FILE`.
 * It starts the backend stand-in, lets Robolectric create the application from the manifest, starts the
 * launcher activity, then plays the steps of FILE, one a line, printing what shows after each:
 * click ID | type ID TEXT | item LIST_ID POSITION | back | wait MS | page PAGER_ID INDEX | js HANDLER JSON | dump
 * | permissions grant|deny (how the system's permission dialog is answered from then on; grant by default).
 * Lines starting with # are comments. Steps are read one at a time, so FILE may be a named pipe that
 * the user types into as the screens show. Its name keeps it out of the plain `mvn test` run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        String file = System.getProperty("app.steps");
        // One step is read at a time, after the one before has printed: FILE may be a named pipe the
        // user types into while watching the screen (e.g. the SMS code the stand-in prints).
        BufferedReader steps = file == null || file.isEmpty()
                ? new BufferedReader(new StringReader(""))
                : Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8);
        AppHost.startBackend();
        AppHost host = new AppHost(System.out).launch();
        host.print("launch", false);
        for (String line; (line = steps.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "click": host.click(w[1]); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "item": host.item(w[1], Integer.parseInt(w[2])); break;
                    case "back": host.back(); break;
                    case "wait": host.waitMs(Long.parseLong(w[1])); break;
                    case "page": host.page(w[1], Integer.parseInt(w[2])); break;
                    case "js": host.js(w[1], w.length > 2 ? w[2] : "{}"); break;
                    case "dump": host.print(line, true); continue;
                    case "permissions": host.grantPermissions = !"deny".equals(w[1]); continue;
                    default: System.out.println("unknown step: " + line); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("step failed: " + line + " -> " + e);
            }
            host.print(line, false);
        }
    }
}
