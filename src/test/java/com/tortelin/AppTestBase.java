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
            // The support library's local broadcasts: receivers of a past test's screens must not hear this one's.
            "android.support.v4.content.LocalBroadcastManager",
    };

    protected AppHost host;

    @Before
    public void freshProcess() throws Exception {
        AppHost.startBackend();
        BackendServer.get().resetState();
        host = new AppHost(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        }));
    }

    /**
     * The process ends with the test. The singletons are dropped here, not before a test: the next
     * test's application is created (and uses them) before its @Before methods run.
     */
    @After
    public void endProcess() throws Exception {
        // Calls still under way finish in this test, not in the next one's.
        if (host != null) host.waitMs(0);
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // The started activities of this test don't count in the next one (it comes to the foreground anew).
        com.tortelin.app.YdjyApplication.foregroundActivityCount = 0;
    }
}
