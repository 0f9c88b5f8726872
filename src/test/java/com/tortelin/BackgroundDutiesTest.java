package com.tortelin;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.WebUrlResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.LiteOrmManager;
import com.tortelin.framework.report.ReportManager;
import com.tortelin.framework.report.bean.Report;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.ui.SelectChildActivity;
import com.tortelin.service.FlowWindowService;
import com.tortelin.service.PlayerProcessKeepService;
import com.tortelin.service.TomatoClockService;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.util.SpUtils;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.Permission;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The duties without a screen (jobs §M): the web-page configuration, the child list cache, the crash log,
 * the usage reports and the foreground / background hooks, in the app started from its launcher.
 */
public class BackgroundDutiesTest extends AppTestBase {

    /**
     * Route of the usage report upload, replaced by a 503 answer to test that records survive a
     * failed upload.
     */
    private static final String BURIED = "common/save_buried_point.json";
    /**
     * Route of the crash log upload, replaced by a refusing answer to test that the log is kept.
     */
    private static final String CRASH = "common/app_error_record.json";

    /**
     * This phone's parent has two children in the seed, so a login selects the first of them.
     */
    private void logIn() {
        logIn(host, "13800138000");
    }

    private Store store() {
        return BackendServer.get().store;
    }

    /** The requests the stand-in got since the last call, as "METHOD path params". */
    private static String received() {
        // takeReceived drains the list, so each call sees only the requests made since the
        // previous one.
        return String.join("\n", BackendServer.takeReceived());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void webConfigIsTheDefaultThenTheSelectedChildsAndScreensOpenItsUrls() {
        // Drops requests left over from setup, so the next read holds only what the launch asked.
        BackendServer.takeReceived();
        host.launch();
        assertTrue(received().contains("GET common/get_parent_app_h5_default_config.json"));
        // Before any login no child is selected, so the default config's URLs carry no child
        // number.
        assertFalse(WebUrlManager.get().getData().h5_page_student_score_detail_url.contains("child_no="));

        host.click("tv_define");
        host.click("tv_guide_skip");
        host.type("edt_account", "13800138000");
        host.type("edt_password", "abc123");
        host.click("tv_login");
        String got = received();
        // The login selects the first child, whose number 3010101 goes into the per-child config
        // request; the received requests are the failure message.
        assertTrue(got, got.contains("GET common/get_parent_app_h5_config.json child_no=3010101"));
        assertTrue(WebUrlManager.get().getData().h5_page_student_score_detail_url.contains("child_no=3010101"));

        host.click("riv_child_face");
        host.click("cl_switch_child");
        // Picking the second child asks again for the config, now with child number 3010102.
        host.click("riv_child_2");
        assertTrue(received().contains("GET common/get_parent_app_h5_config.json child_no=3010102"));
        WebUrlResponse.Data data = WebUrlManager.get().getData();
        assertTrue(data.h5_page_student_score_detail_url.contains("child_no=3010102"));
        // Kept for the next start.
        assertTrue(SpUtils.getString("WEB_URL_CACHE", "").contains("3010102"));

        // The drawer's child points page asks for the web screen with the URL the manager holds and the
        // child's id (read from the request; the web screen itself is another job's).
        host.click("riv_child_face");
        host.find("tv_child_integral").performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is the manager's score URL with the child's id appended, e.g.
        // "...child_no=3010102" + "2002"; the id 2002 differs from the child number 3010102.
        assertEquals(data.h5_page_student_score_detail_url + "2002", web.getStringExtra(BaseWebActivity.EXTRA_URL));
    }

    @Test
    public void withoutAChildTheConfigStaysTheDefault() {
        BackendServer.takeReceived();
        host.launch();
        host.click("tv_define");
        host.click("tv_guide_skip");
        // This parent has no child yet: the login asks to bind one first.
        host.type("edt_account", "13900139000");
        host.type("edt_password", "abc123");
        host.click("tv_login");
        String got = received();
        assertTrue(got.contains("GET common/get_parent_app_h5_default_config.json"));
        // With no child the per-child config is never requested, so only the default one was
        // fetched.
        assertFalse(got.contains("get_parent_app_h5_config.json"));
        assertFalse(WebUrlManager.get().getData().h5_page_student_score_detail_url.contains("child_no="));
    }

    @Test
    public void childListIsCachedAndTheSelectedChildKept() {
        logIn();
        ChildListResponse list = ChildManager.get().getChildList();
        assertNotNull(list);
        // The seed lists the two children in this order, and the cached JSON keeps their names.
        assertEquals(2, list.data.size());
        assertEquals("王小明", list.data.get(0).fullName);
        assertEquals("王小红", list.data.get(1).fullName);
        assertTrue(SpUtils.getString("CHILD_LIST", "").contains("王小红"));
        // No choice made yet: the first child.
        assertEquals(2001, ChildManager.get().getSelectedChild().id);

        host.click("riv_child_face");
        host.click("cl_switch_child");
        assertTrue(host.current() instanceof SelectChildActivity);
        host.click("riv_child_2");
        assertEquals(2002, ChildManager.get().getSelectedChild().id);
        // The choice is stored in preferences, so it outlives the in-memory ChildManager.
        assertEquals(2002, SpUtils.getInt("SELECTED_CHILD_ID", 0));
        assertTrue(host.screenText().contains("王小红"));
    }

    /** A crash on a worker thread; the test keeps the process that the crash handler would end. */
    private void crashOnAWorkerThread(String message) throws InterruptedException {
        // Kept so the JVM's own security manager, usually none, is put back after the crash.
        SecurityManager before = System.getSecurityManager();
        try {
            // Allows every permission except exiting, so a System.exit from the crash handling
            // throws instead of stopping the test run.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission perm) {
                }

                @Override
                public void checkPermission(Permission perm, Object context) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("the test keeps the process");
                }
            });
        } catch (UnsupportedOperationException e) {
            // Newer JDKs refuse to install a security manager; the test is then skipped, not
            // failed.
            Assume.assumeNoException("this JDK cannot keep System.exit from ending the tests", e);
        }
        try {
            Thread worker = new Thread(() -> {
                // Nothing catches this, so it goes to the thread's uncaught exception handling,
                // which the app sets up.
                throw new IllegalStateException(message);
            }, "worker");
            worker.start();
            // Bounded wait, so a handler that never returns cannot hang the test.
            worker.join(10000);
        } finally {
            // Restored in finally, so later tests run without the exit guard even if the join is
            // interrupted.
            System.setSecurityManager(before);
        }
        // Lets the app's queued work run after the crash before the test checks what was recorded.
        host.waitMs(500);
    }

    private static String waitingCrashLog() {
        // Reads the "CrashLog" preference file; the empty default means no log is waiting for
        // upload.
        return SpUtils.getString("CrashLog", "waitingUploadCrash", "");
    }

    @Test
    public void aCrashIsRecordedAndPostedOnceAtTheNextStart() throws Exception {
        logIn();
        host.home();
        crashOnAWorkerThread("崩溃了一次");
        // Recorded: in the preferences for the upload and in a file; every screen is closed.
        assertTrue(waitingCrashLog().contains("java.lang.IllegalStateException: 崩溃了一次"));
        // One folder under crash/ holding one file is expected, i.e. one crash written once.
        File[] days = new File(Config.FILE_PATH + "crash/").listFiles();
        assertTrue(days != null && days.length == 1 && days[0].listFiles().length == 1);
        assertEquals(null, host.current());
        // The crash only records; posting waits for the next start.
        assertTrue(store().errorRecords.isEmpty());

        // Started again from the launcher: the app comes to the foreground and posts the log.
        host.launch();
        // Coming to the foreground posts the waiting log once.
        assertEquals(1, store().errorRecords.size());
        Store.ErrorRecord record = store().errorRecords.get(0);
        assertTrue(record.log.contains("java.lang.IllegalStateException: 崩溃了一次"));
        assertEquals("2.3.0", record.version);
        assertEquals("", waitingCrashLog());

        // Nothing is posted twice.
        host.home();
        // A second foreground finds the waiting log empty, so nothing more is posted.
        host.bringToFront();
        assertEquals(1, store().errorRecords.size());
    }

    @Test
    public void aRefusedCrashLogIsKeptUntilTheStandInTakesIt() throws Exception {
        logIn();
        host.home();
        crashOnAWorkerThread("第一次");
        // Code 5 is a refusal, so the waiting log must survive the launch.
        BackendServer.get().openRoute(CRASH, req -> BackendServer.fail(5, "暂不接收"));
        host.launch();
        assertTrue(waitingCrashLog().contains("第一次"));

        Map<String, Long> sessions = new HashMap<>(store().sessions);
        // resetState brings the crash route back but clears the sessions too, hence the copy put
        // back after it.
        BackendServer.get().resetState();
        store().sessions.putAll(sessions);
        // The retry happens on this trip to the background, now with the route accepting.
        host.home();
        assertEquals(1, store().errorRecords.size());
        assertEquals("", waitingCrashLog());
    }

    private static List<Report> notUploaded() {
        // Reports live in the LiteOrm database with an uploaded flag, false until an upload is
        // answered.
        return LiteOrmManager.getLiteOrm().query(QueryBuilder.create(Report.class).where("uploaded = ?", false));
    }

    /** Starts the focus timer (its screen is missing), with its full music already downloaded. */
    private void startFocusTimer() throws Exception {
        // The file is created empty; only its presence at this path is relied on.
        File music = new File(Config.FILE_PATH + "tomato/music.m4a");
        music.getParentFile().mkdirs();
        music.createNewFile();
        // A 25 length is passed as the timer's extra, without going through any screen.
        app().startService(new Intent(app(), TomatoClockService.class).putExtra(TomatoClockService.EXTRA_TOMATO_LENGTH, 25));
        host.waitMs(100);
        assertTrue(host.serviceRunning(TomatoClockService.class));
    }

    private void plugHeadphones() {
        // A state of 1 means plugged in; while the timer runs this makes one usage record.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        host.waitMs(100);
    }

    @Test
    public void usageRecordsArePostedWhenTheAppGoesToTheBackground() throws Exception {
        logIn();
        startFocusTimer();
        plugHeadphones();
        // Exactly the one record from the plug, still waiting for upload.
        assertEquals(1, notUploaded().size());
        assertTrue(store().buriedPoints.isEmpty());

        host.home();
        assertEquals(1, store().buriedPoints.size());
        String posted = store().buriedPoints.get(0);
        assertTrue(posted, posted.contains("\"event\":\"TOMATO_CLOCK_EAR_PHONE_IN\""));
        assertTrue(posted, posted.contains("\"userId\":\"1001\""));
        assertTrue(posted, posted.contains("\"appVersion\":\"2.3.0\""));
        // The database flag stays local and is not part of the posted JSON.
        assertFalse(posted, posted.contains("uploaded"));
        assertTrue(notUploaded().isEmpty());

        // Sent once: the next trip to the background has nothing to send.
        host.bringToFront();
        host.home();
        // Already marked uploaded, the record is not sent on the next background trip.
        assertEquals(1, store().buriedPoints.size());
    }

    @Test
    public void recordsAreMarkedUploadedOnlyWhenTheStandInAnswers() throws Exception {
        logIn();
        startFocusTimer();
        plugHeadphones();
        // A 503 answer leaves the record unmarked, as the next line checks.
        BackendServer.get().openRoute(BURIED, req -> new BackendServer.Status(503));
        host.home();
        assertEquals(1, notUploaded().size());

        // A record made meanwhile goes with the next upload, together with the one not taken.
        host.bringToFront();
        // State 0 is an unplug, adding a second record to the one the 503 left.
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        host.waitMs(100);
        Map<String, Long> sessions = new HashMap<>(store().sessions);
        BackendServer.get().resetState();
        store().sessions.putAll(sessions);
        host.home();
        // Both go in the retry, the older record first and the unplug record second.
        assertEquals(2, store().buriedPoints.size());
        assertTrue(store().buriedPoints.get(1).contains("TOMATO_CLOCK_EAR_PHONE_OUT"));
        assertTrue(notUploaded().isEmpty());
        // ReportManager's in-memory list of pending uploads is emptied as well.
        assertTrue(ReportManager.get().getUploadReportList().isEmpty());
    }

    @Test
    public void theBackgroundHandsThePlayerOverAndTheFocusTimerLeavesTheVolume() throws Exception {
        logIn();
        XmPlayerManager player = XmPlayerManager.getInstance(app());
        player.init();
        host.waitMs(100);
        Track track = new Track();
        track.setPlayUrl64(BackendServer.get().origin() + "/media/audio/800101.amr");
        player.playList(Collections.singletonList(track), 0);
        host.waitMs(100);
        startFocusTimer();
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The timer's lowered level is a fifth of the maximum, e.g. a maximum of 15 gives 3.
        int lowered = audio.getStreamMaxVolume(AudioManager.STREAM_SYSTEM) / 5;

        // To the background: the floating player gives way to the keep-alive service, and the
        // system volume the focus timer lowered is given back.
        host.home();
        assertFalse(host.serviceRunning(FlowWindowService.class));
        assertTrue(host.serviceRunning(PlayerProcessKeepService.class));
        // Volume set while in the background, so the next check shows the lowering on return and
        // the give-back afterwards.
        audio.setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);

        // Back: the floating player returns, the keep-alive service stops, the volume is lowered.
        host.bringToFront();
        assertTrue(host.serviceRunning(FlowWindowService.class));
        assertFalse(host.serviceRunning(PlayerProcessKeepService.class));
        // Returning to the foreground lowers the system volume again to the fifth.
        assertEquals(lowered, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));

        host.home();
        // Going home gives back the 5 set before the app returned.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_SYSTEM));
        // Every screen left the foreground, so the app's counter is back at 0.
        assertEquals(0, YdjyApplication.foregroundActivityCount);
    }
}
