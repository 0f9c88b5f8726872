package com.tortelin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.PrintStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import server.BackendServer;

/**
 * Base of the job tests: the backend stand-in from its seed, the app's singletons as on a fresh
 * process, and a host that starts the app from its launcher. The application is created when the
 * test first asks for it (host.launch()), after the singletons are cleared, so what its onCreate
 * sets up (ErrorManager, ReportManager) stays set up.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public abstract class AppTestBase {

    /** The app's own process-wide singletons, which a new process would not have. */
    private static final String[] SINGLETONS = {
            "com.tortelin.manager.AcM", "com.tortelin.manager.ActivityManager", "com.tortelin.manager.ChildManager",
            "com.tortelin.manager.WebUrlManager", "com.tortelin.manager.MediaGuideManager",
            "com.tortelin.manager.ErrorManager", "com.tortelin.framework.report.ReportManager",
            "com.tortelin.parent.api.RemoteModel",
            "com.litesuits.orm.LiteOrm", "com.ximalaya.ting.android.opensdk.player.XmPlayerManager",
            // Keeps the receivers registered in the process (drawers, managers).
            "android.support.v4.content.LocalBroadcastManager",
    };

    /** Process-wide counters, states and caches that a new process starts at 0 or without. */
    private static final String[] ZEROED = {
            "com.tortelin.app.YdjyApplication#foregroundActivityCount",
            "com.tortelin.service.TomatoClockService#tomatoStatus",
            "com.tortelin.manager.ClockDataManager#data",
            "com.tortelin.framework.LiteOrmManager#liteOrm",
    };

    protected AppHost host;

    /** From the launcher through the consent and the guide, then logs in with the phone and the seed's password. */
    static AppHost logIn(AppHost host, String phone) {
        return host.launch().click("tv_define").click("tv_guide_skip")
                .type("edt_account", phone).type("edt_password", "abc123").click("tv_login");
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
        for (String name : ZEROED) {
            String[] cf = name.split("#");
            Field f = Class.forName(cf[0]).getDeclaredField(cf[1]);
            f.setAccessible(true);
            if (f.getType() == int.class) f.setInt(null, 0); else f.set(null, null);
        }
        // No earlier tap for the double-tap guard, whose clock starts again with each test.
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

    /** Calls still under way finish in this test, not in the next one's. */
    @After
    public void endProcess() {
        if (host != null) host.waitMs(0);
    }
}
