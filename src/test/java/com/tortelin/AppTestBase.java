package com.tortelin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import server.BackendServer;

/**
 * Base of the job tests: the backend stand-in from its seed, the app's singletons as on a fresh
 * process, and a host that starts the app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The app's own process-wide singletons, which a new process would not have. */
    private static final String[] SINGLETONS = {
            "com.tortelin.manager.AcM", "com.tortelin.manager.ActivityManager", "com.tortelin.manager.ChildManager",
            "com.tortelin.manager.WebUrlManager", "com.tortelin.manager.MediaGuideManager",
            "com.tortelin.manager.ErrorManager", "com.tortelin.framework.report.ReportManager",
            "com.tortelin.parent.api.RemoteModel",
    };

    protected AppHost host;

    /**
     * The support library's broadcast hub lives on in the class loader too. It is dropped after each
     * test, so the next test's application registers on a new one and no screen of this test hears it.
     */
    @After
    public void endProcess() throws Exception {
        Class<?> c = Class.forName("android.support.v4.content.LocalBroadcastManager");
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }

    @Before
    public void freshProcess() throws Exception {
        // No activity of this process has started yet, so the first one brings the app to the foreground.
        com.tortelin.app.YdjyApplication.foregroundActivityCount = 0;
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        AppHost.startBackend();
        BackendServer.get().resetState();
        host = new AppHost(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        }));
    }
}
