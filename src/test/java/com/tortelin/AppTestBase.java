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
     * The support library's local broadcasts outlive a test's application: forgotten once the test is
     * over, so the next application (created before @Before) registers its receivers on a fresh one and
     * the screens of this test don't hear the next test's broadcasts.
     */
    @After
    public void forgetLocalBroadcasts() throws Exception {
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
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // A new process has no started activity yet (the last test's screens were never stopped) and no
        // earlier tap for the double-tap guard, whose clock starts again with each test.
        com.tortelin.app.YdjyApplication.foregroundActivityCount = 0;
        Field lastClick = Class.forName("com.tortelin.util.ViewUtils").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        AppHost.startBackend();
        BackendServer.get().resetState();
        host = new AppHost(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
            }
        }));
    }
}
