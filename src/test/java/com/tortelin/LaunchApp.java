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
 * click ID | type ID TEXT | item LIST_ID POSITION (a row of a list or picker wheel, a choice of a group) | back | wait MS
 * | page PAGER_ID INDEX | js HANDLER JSON | link TEXT (a button or link of the current web page) | file ACCEPT (the web
 * page's file input is tapped) | dump | home (the Home key: the app goes to the background; the next step other than wait/dump
 * brings it back)
 * | permissions grant|deny (how the system's permission dialog is answered from then on; grant by default)
 * | push JSON (the user taps a push notification with these extras; {server} = the stand-in's address).
 * | network wifi|mobile (the device's connection from then on).
 * An ID may end in @N: the N-th (from 0) shown view of that id. Lines starting with # are comments. Steps are read one at a time, so FILE may be a named pipe that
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
        if (Boolean.getBoolean("app.log")) {
            // -Dapp.log=true: the app's own log (util.L) and Android's log on the console.
            com.tortelin.config.Config.buildType = com.tortelin.config.Config.BuildType.DEBUG;
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        AppHost host = new AppHost(System.out).launch();
        host.print("launch", false);
        for (String line; (line = steps.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] w = line.split("\\s+", 3);
            try {
                // After `home` the user comes back to the app with the next step that touches a screen.
                if (!w[0].equals("home") && !w[0].equals("wait") && !w[0].equals("dump") && !w[0].equals("permissions") && !w[0].equals("network")) {
                    host.bringToFront();
                }
                switch (w[0]) {
                    case "click": host.click(w[1]); break;
                    case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                    case "item": host.item(w[1], Integer.parseInt(w[2])); break;
                    case "back": host.back(); break;
                    case "hold": host.hold(w[1], Long.parseLong(w[2])); break;
                    case "scroll": if (w.length > 2) host.scroll(w[1], Integer.parseInt(w[2])); else host.scroll(w[1]); break;
                    case "wait": host.waitMs(Long.parseLong(w[1])); break;
                    case "home": host.home(); break;
                    case "page": host.page(w[1], Integer.parseInt(w[2])); break;
                    case "js": host.js(w[1], w.length > 2 ? w[2] : "{}"); break;
                    case "link": host.link(line.substring(4).trim()); break;
                    case "file": host.file(w[1]); break;
                    case "push": host.push(line.substring(4).trim()); break;
                    case "dump": host.print(line, true); continue;
                    case "permissions": host.grantPermissions = !"deny".equals(w[1]); continue;
                    case "network": host.network(w[1]); break;
                    default: System.out.println("unknown step: " + line); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("step failed: " + line + " -> " + e);
            }
            host.print(line, false);
        }
    }
}
