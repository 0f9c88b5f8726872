package com.tortelin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelin.config.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android host's part for the app under Robolectric: starts the launcher activity from the
 * manifest, creates every activity the app starts (answering for-result requests), returns to the one
 * below on finish, and drives the screen with the steps of LaunchApp. It does no more than a host:
 * no shortcuts into screens and no data of its own.
 */
public class AppHost {

    /** One activity on the back stack. */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    /** The app's running services by class name. */
    private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.LinkedHashMap<>();
    private int serviceStarts;
    private final List<String> events = new ArrayList<>();
    private final PrintStream out;
    private int toastCount;
    private final java.util.Set<Object> answeredPermissionRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
    /** True between home() and the next step, while no screen of the app is started. */
    private boolean inBackground;
    /** How the user answers the system's permission dialog. */
    public boolean grantPermissions = true;

    public AppHost(PrintStream out) {
        this.out = out;
    }

    /** Starts the backend stand-in and points the app's base URL and the audio platform SDK at it. */
    public static void startBackend() {
        int port = BackendServer.startOnce();
        Config.REQUEST_URL = "http://127.0.0.1:" + port + BackendServer.BASE_PATH;
        System.setProperty("ximalaya.platform", "http://127.0.0.1:" + port + "/openapi");
    }

    /** Starts the activity the manifest declares as launcher, and settles. */
    public AppHost launch() {
        com.tortelin.device.Device.install();
        Application app = RuntimeEnvironment.getApplication();
        // The device: a mounted storage card, a back and a front camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        main.setClassName(app, found.get(0).activityInfo.name);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        inBackground = false;
        startActivity(main, -1);
        settle(3000);
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    // ------------------------------------------------------------------ the host's part

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent, int requestCode) {
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.activity().isFinishing()) below.controller.pause();
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (Exception e) {
            events.add("cannot start " + intent + ": " + e);
            if (below != null && !below.activity().isFinishing()) below.controller.resume();
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, intent, requestCode);
        stack.add(entry);
        events.add("started " + cls.getSimpleName() + (requestCode >= 0 ? " for result " + requestCode : ""));
        controller.setup();
        if (below != null && !below.activity().isFinishing()) {
            below.controller.stop();
            com.tortelin.device.DeviceSurfaces.hide(below.activity().getWindow().getDecorView());
        }
    }

    /** Handles what the app asked of the host since the last call; true when anything happened. */
    private boolean serviceHost() {
        boolean acted = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            acted = true;
            int requestCode = -1;
            Entry requester = null;
            for (Entry e : stack) {
                ShadowActivity.IntentForResult r = shadowOf(e.activity()).peekNextStartedActivityForResult();
                if (r != null && r.intent == next) {
                    shadowOf(e.activity()).getNextStartedActivityForResult();
                    requestCode = r.requestCode;
                    requester = e;
                }
            }
            if (next.getComponent() == null) {
                // The permission dialog is answered below, from the activity's recorded request.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) continue;
                // The screen that shows asked for the picture.
                if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) && requestCode >= 0 && current() != null
                        && next.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT) != null) {
                    takePicture(current(), next);
                    continue;
                }
                if (android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(next.getAction())) {
                    // The system's "display over other apps" switch for the app: the user sets it as the
                    // permission dialog is answered and comes back (the screen that asked, if still there,
                    // hears the result Android gives).
                    org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(grantPermissions);
                    events.add("display over other apps " + (grantPermissions ? "allowed" : "not allowed") + " in the system's settings");
                    if (requester != null) shadowOf(requester.activity()).receiveResult(next, Activity.RESULT_CANCELED, null);
                    continue;
                }
                events.add("no screen here for " + next.getAction() + " " + next.getData());
                continue;
            }
            if (!next.getComponent().getPackageName().equals(app.getPackageName())) {
                events.add("outside app: " + next.getComponent().flattenToShortString());
                continue;
            }
            startActivity(next, requestCode);
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            events.add("service started: " + service.getComponent().getShortClassName());
            startService(service);
            acted = true;
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = service.getComponent() == null ? null : services.remove(service.getComponent().getClassName());
            if (running != null) {
                events.add("service stopped: " + service.getComponent().getShortClassName());
                try {
                    running.destroy();
                } catch (Throwable t) {
                    events.add("service failed: " + t);
                }
                acted = true;
            }
        }
        for (Entry e : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest asked = shadowOf(e.activity()).getLastRequestedPermission();
            if (asked != null && answeredPermissionRequests.add(asked)) {
                acted = true;
                int[] results = new int[asked.requestedPermissions.length];
                java.util.Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grantPermissions) shadowOf(app).grantPermissions(asked.requestedPermissions);
                events.add("permission " + (grantPermissions ? "granted" : "denied") + ": " + String.join(",", asked.requestedPermissions));
                e.activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                acted = true;
                finish(i);
            }
        }
        return acted;
    }

    /**
     * The display's part, each frame: the current window's views compute their scroll animations (what
     * drawing a frame does first), so that e.g. a pager's smooth scroll to another page ends there.
     */
    private void animateScrolls() {
        Activity a = current();
        if (a != null && a.getWindow() != null) computeScrolls(a.getWindow().getDecorView());
    }

    private static void computeScrolls(View v) {
        if (!v.isShown()) return;
        v.computeScroll();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) computeScrolls(g.getChildAt(i));
        }
    }

    /** The device's camera app: it takes a picture (a JPEG) into the output the app named and answers OK. */
    private void takePicture(Activity requester, Intent capture) {
        android.net.Uri out = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream os = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(out)) {
            os.write(com.tortelin.device.Media.jpeg(1280, 960, 0x8B5A2B));
        } catch (Exception e) {
            events.add("camera app could not write " + out + ": " + e);
            shadowOf(requester).receiveResult(capture, Activity.RESULT_CANCELED, null);
            return;
        }
        events.add("camera app took a picture into " + out);
        shadowOf(requester).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** A service is created on its first start; a later start only delivers the command; stopService destroys it. */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                running = Robolectric.buildService(cls, intent);
                running.create();
                services.put(name, running);
            } else {
                running.withIntent(intent);
            }
            running.startCommand(0, ++serviceStarts);
        } catch (Throwable t) {
            events.add("service failed: " + t);
        }
    }

    /** Whether the app's service of this class is running (started and not stopped). */
    public boolean serviceRunning(Class<? extends Service> cls) {
        return services.containsKey(cls.getName());
    }

    private void finish(int index) {
        Entry gone = stack.remove(index);
        boolean wasTop = index == stack.size();
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        Activity g = gone.activity();
        events.add("finished " + g.getClass().getSimpleName());
        if (wasTop && below != null && gone.requestCode >= 0) {
            ShadowActivity sg = shadowOf(g);
            shadowOf(below.activity()).receiveResult(gone.intent, sg.getResultCode(), sg.getResultIntent());
        }
        if (wasTop && below != null && !below.activity().isFinishing()) {
            // restart() runs onRestart and onStart, as Android does; a further start() would start it twice.
            below.controller.restart().resume();
        }
        com.tortelin.device.DeviceSurfaces.hide(g.getWindow().getDecorView());
        if (!g.isDestroyed()) {
            try {
                gone.controller.pause().stop().destroy();
            } catch (Throwable t) {
                gone.controller.destroy();
            }
        }
    }

    /**
     * Runs the main looper, lets background network calls finish and lets up to windowMs of the
     * app's clock pass for its delayed tasks, taking care of started and finished activities.
     */
    public void settle(long windowMs) {
        watchBackgroundWork();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + windowMs;
        long wallStart = System.currentTimeMillis();
        for (int i = 0; i < 5000; i++) {
            main.idle();
            animateScrolls();
            if (serviceHost()) continue;
            // The screen in front is drawn: its surface views get their surfaces.
            if (!inBackground && current() != null && !current().isFinishing()
                    && com.tortelin.device.DeviceSurfaces.show(current().getWindow().getDecorView())) continue;
            boolean working = BackendServer.busy() || BackendServer.millisSinceLastRequest() < QUIET_MS
                    || System.currentTimeMillis() - wallStart < QUIET_MS
                    || ((backgroundWork.get() > 0 || backgroundWorkRuns()) && System.currentTimeMillis() - wallStart < 10_000);
            if (working) {
                sleep(20);
                continue;
            }
            Duration next = main.getNextScheduledTaskTime();
            long now = SystemClock.uptimeMillis();
            // While the microphone records, only a wait moves the app's clock: a take lasts as long as the steps wait.
            if (com.tortelin.device.DeviceMicrophone.recording()) end = Math.min(end, now);
            if (next.toMillis() > 0 && next.toMillis() <= end) {
                main.idleFor(Duration.ofMillis(Math.max(1, next.toMillis() - now)));
                continue;
            }
            sleep(30);
            if (main.isIdle() && !BackendServer.busy() && BackendServer.millisSinceLastRequest() >= QUIET_MS
                    && !backgroundWorkRuns()) break;
        }
    }

    /** How long the network and the app's background work must be quiet before a step is over. */
    private static final long QUIET_MS = 250;
    /** Background tasks of the app's RxJava schedulers (its HTTP calls among them) running now. */
    private static final java.util.concurrent.atomic.AtomicInteger backgroundWork = new java.util.concurrent.atomic.AtomicInteger();

    private static final java.util.concurrent.ExecutorService asyncTasks = java.util.concurrent.Executors.newCachedThreadPool();

    private static void watchBackgroundWork() {
        // The app's and its libraries' AsyncTasks (e.g. the album reading the media store) count too.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(run -> {
            backgroundWork.incrementAndGet();
            asyncTasks.execute(() -> {
                try {
                    run.run();
                } finally {
                    backgroundWork.decrementAndGet();
                }
            });
        });
        if (io.reactivex.plugins.RxJavaPlugins.getScheduleHandler() != null) return;
        // Counted while running, so a timer scheduled for later doesn't hold a step up.
        io.reactivex.plugins.RxJavaPlugins.setScheduleHandler(run -> () -> {
            backgroundWork.incrementAndGet();
            try {
                run.run();
            } finally {
                backgroundWork.decrementAndGet();
            }
        });
    }

    /**
     * Whether the app's background threads (RxJava's and okhttp's) are running or waiting for a CPU, e.g. a
     * request on its way to the stand-in; idle ones wait parked. On a busy machine a request can take longer
     * than the quiet time above to arrive.
     */
    private static boolean backgroundWorkRuns() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if ((n.startsWith("RxCachedThreadScheduler") || n.startsWith("RxNewThreadScheduler") || n.startsWith("OkHttp"))
                    && t.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    // ------------------------------------------------------------------ steps

    /** The topmost window's root views: showing dialogs and popups first, then the current screen. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Windows an app's service shows over everything (the floating player).
        android.view.WindowManager wm = (android.view.WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) lp).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                roots.add(v);
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) roots.add(popup.getContentView().getRootView());
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        }
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    public View find(String idName) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int at = idName.lastIndexOf('@');
        String name = at > 0 ? idName.substring(0, at) : idName;
        int id = res.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id named " + name);
        if (at > 0) {
            // ID@N: the N-th (from 0) shown view of that id, for rows a screen builds in code with one id.
            List<View> all = new ArrayList<>();
            for (View root : roots()) collectShown(root, id, all);
            int nth = Integer.parseInt(idName.substring(at + 1));
            if (nth >= all.size()) throw new IllegalStateException("no view " + idName + " shows on " + describeCurrent());
            View v = all.get(nth);
            if (!shows(v, true) && scrollsIntoView(v)) {
                v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
                settle(300);
            }
            return v;
        }
        for (boolean onScreen : new boolean[]{true, false}) {
            for (View root : roots()) {
                View v = findShown(root, id, onScreen);
                if (v == null) continue;
                if (onScreen) return v;
                // Out of sight: a user scrolls a scrolling container to it, but can't reach into
                // another page of a pager that way.
                if (scrollsIntoView(v)) {
                    v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
                    settle(300);
                    return v;
                }
            }
        }
        throw new IllegalStateException("no view " + idName + " shows on " + describeCurrent());
    }

    private static boolean scrollsIntoView(View v) {
        for (android.view.ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ViewPager) return false;
            if (p instanceof android.widget.ScrollView || p instanceof android.support.v4.widget.NestedScrollView
                    || p instanceof AbsListView || p instanceof RecyclerView || p instanceof android.widget.HorizontalScrollView) {
                return true;
            }
        }
        return false;
    }

    /** A view shows when it and its parents are visible and, for onScreen, some of it lies inside the window. */
    private static boolean shows(View v, boolean onScreen) {
        return v.isShown() && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    private static void collectShown(View v, int id, List<View> into) {
        if (v.getId() == id && shows(v, false)) into.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectShown(g.getChildAt(i), id, into);
        }
    }

    private static View findShown(View v, int id, boolean onScreen) {
        if (v.getId() == id && shows(v, onScreen)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                // Out of sight, only the pager's current page can be scrolled to.
                if (!onScreen && g instanceof ViewPager && !onCurrentPage(g, child)) continue;
                View found = findShown(child, id, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean onCurrentPage(ViewGroup pager, View page) {
        return page.getLeft() <= pager.getScrollX() && pager.getScrollX() < page.getRight();
    }

    public AppHost click(String id) {
        View v = find(id);
        // A click; a view that takes none (a row watched by a touch listener) gets a tap. A check box
        // already toggled on the click.
        if (!v.performClick() && !(v instanceof android.widget.CompoundButton)) tap(v);
        settle(3000);
        return this;
    }

    public AppHost type(String id, String text) {
        View v = find(id);
        ((TextView) v).setText(text);
        settle(1000);
        return this;
    }

    public AppHost item(String listId, int position) {
        View v = find(listId);
        if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(position);
            settle(500);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            if (holder == null) throw new IllegalStateException("no row " + position + " in " + listId);
            tap(holder.itemView);
        } else if (v instanceof AbsListView) {
            AdapterView<?> list = (AdapterView<?>) v;
            list.setSelection(position);
            settle(500);
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
        } else if (v instanceof com.tortelin.framework.view.wheelview.views.WheelView) {
            // A picker wheel: the user turns it until that row stands in the middle.
            ((com.tortelin.framework.view.wheelview.views.WheelView) v).setCurrentItem(position);
        } else if (v instanceof ViewGroup) {
            // Choices a screen builds in code without ids (radio buttons, check boxes): the POSITION-th.
            View choice = ((ViewGroup) v).getChildAt(position);
            if (choice == null) throw new IllegalStateException("no choice " + position + " in " + listId);
            // performClick alone: a check box's click toggles it, so a tap after it would undo it.
            choice.performClick();
        } else {
            throw new IllegalArgumentException(listId + " is not a list");
        }
        settle(3000);
        return this;
    }

    /**
     * A finger's tap at the middle of the view, delivered through the window's touch dispatch; on the middle
     * of the part that shows when the view's middle lies out of sight (a row's button at the window's edge).
     */
    private void tap(View v) {
        float[] at = fingerAt(v);
        float x = at[0], y = at[1];
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(300);
    }

    /** The user scrolls a list (RecyclerView, ListView, GridView) until that row shows, tapping nothing. */
    public AppHost scroll(String listId, int position) {
        View v = find(listId);
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).scrollToPosition(position);
        } else if (v instanceof AbsListView) {
            ((AbsListView) v).setSelection(position);
        } else {
            throw new IllegalArgumentException(listId + " is not a list");
        }
        settle(1000);
        return this;
    }

    /** The user scrolls what holds the view until all of it shows (as far as the window allows), tapping nothing. */
    public AppHost scroll(String id) {
        View v = find(id);
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        settle(1000);
        return this;
    }

    /** Where a finger touches the view, in its window: see tap. */
    private static float[] fingerAt(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        android.graphics.Rect shown = new android.graphics.Rect();
        if (v.getLocalVisibleRect(shown) && !shown.contains(v.getWidth() / 2, v.getHeight() / 2)) {
            return new float[]{xy[0] + shown.exactCenterX(), xy[1] + shown.exactCenterY()};
        }
        return new float[]{xy[0] + v.getWidth() / 2f, xy[1] + v.getHeight() / 2f};
    }

    /** A finger pressed on the view (as in a tap), held there for ms of the app's clock, then lifted (hold to talk). */
    public AppHost hold(String id, long ms) {
        View v = find(id);
        float[] at = fingerAt(v);
        float x = at[0], y = at[1];
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        waitMs(ms);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        settle(3000);
        return this;
    }

    public AppHost back() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                dialogs.get(i).onBackPressed();
                settle(1000);
                return this;
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle(3000);
        return this;
    }

    /**
     * The Home key: the system closes its dialogs and the current screen is paused and stopped, so no
     * screen of the app is started any more (the app is in the background). The next step brings it back.
     */
    public AppHost home() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && !inBackground) {
            top.controller.pause().stop();
            com.tortelin.device.DeviceSurfaces.hide(top.activity().getWindow().getDecorView());
            inBackground = true;
            events.add("home: " + top.activity().getClass().getSimpleName() + " stopped, app in the background");
        }
        settle(3000);
        return this;
    }

    /** After home(): the user opens the app again, and its top screen is restarted and resumed. */
    public AppHost bringToFront() {
        if (!inBackground) return this;
        inBackground = false;
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) {
            top.controller.restart().resume();
            events.add("back from home: " + top.activity().getClass().getSimpleName() + " resumed");
        }
        settle(3000);
        return this;
    }

    /** A configuration change: the current screen is destroyed and built again from its saved state. */
    public AppHost recreate() {
        stack.get(stack.size() - 1).controller.recreate();
        settle(3000);
        return this;
    }

    /** The device's connection from now on: "wifi", or "mobile" (mobile data). */
    public AppHost network(String kind) {
        boolean wifi = "wifi".equals(kind);
        if (!wifi && !"mobile".equals(kind)) throw new IllegalArgumentException("network wifi|mobile, not " + kind);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED,
                wifi ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE,
                wifi ? 0 : android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED));
        events.add("the device is on " + (wifi ? "Wi-Fi" : "mobile data"));
        settle(1000);
        return this;
    }

    /** Lets ms of the app's clock pass, running what falls due on the way. */
    public AppHost waitMs(long ms) {
        long until = SystemClock.uptimeMillis() + ms;
        settle(ms);
        long left = until - SystemClock.uptimeMillis();
        if (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left));
            settle(0);
        }
        return this;
    }

    public AppHost page(String pagerId, int index) {
        ((ViewPager) find(pagerId)).setCurrentItem(index, false);
        settle(3000);
        return this;
    }

    /**
     * A message from the web page in the current web screen, as the page's bridge script sends it:
     * {handlerName, data, callbackId} to the object the app registered as WVJBInterface, method
     * notice. The callbackId asks for an answer, which shows as "to page:" afterwards.
     */
    public AppHost js(String handler, String json) {
        android.webkit.WebView web = currentWebView();
        if (web == null) throw new IllegalStateException("no web view on " + describeCurrent());
        Object bridge = ((com.tortelin.device.DeviceWebView) org.robolectric.shadow.api.Shadow.extract(web)).getJavascriptInterface("WVJBInterface");
        if (bridge == null) throw new IllegalStateException("the page of " + describeCurrent() + " has no WVJBInterface");
        try {
            String message = new org.json.JSONObject().put("handlerName", handler)
                    .put("data", new org.json.JSONTokener(json).nextValue())
                    .put("callbackId", "page_cb_" + (++pageCallbacks)).toString();
            java.lang.reflect.Method notice = bridge.getClass().getMethod("notice", String.class);
            if (!notice.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                throw new IllegalStateException("notice is not open to the page");
            }
            notice.invoke(bridge, message);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("not JSON: " + json, e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        settle(3000);
        return this;
    }

    /**
     * The user presses the button or link with this text on the page of the current web screen (the
     * stand-in's plain HTML; Robolectric's web view runs no page): a button naming a resource in data-load
     * has the page load it, as its script does, and the web view's client hears of the loaded resource; a
     * link (href) opens its page in the web view.
     */
    public AppHost link(String text) {
        com.tortelin.framework.view.jbwebview.WVJBWebView web = current() == null ? null : findBridge(current().getWindow().getDecorView());
        if (web == null) throw new IllegalStateException("no web view on " + describeCurrent());
        try {
            java.net.URL page = new java.net.URL(web.getUrl());
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(a|button)\\b([^>]*)>\\s*"
                    + java.util.regex.Pattern.quote(text) + "\\s*</\\1>").matcher(httpGet(page));
            if (!m.find()) throw new IllegalStateException("no link \"" + text + "\" on " + page);
            String load = attribute(m.group(2), "data-load"), href = attribute(m.group(2), "href");
            if (load != null) {
                String url = new java.net.URL(page, load).toString();
                httpGet(new java.net.URL(url));
                web.getWebViewClient().onLoadResource(web, url);
            } else if (href != null) {
                web.loadUrl(new java.net.URL(page, href).toString());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        settle(3000);
        return this;
    }

    private int pageCallbacks;
    private int notifications;

    /**
     * The user taps a push notification: the push service tells the app with its notification-opened broadcast
     * to this package, carrying the push's extras (JSON) and the notification's id. "{server}" in the JSON
     * stands for the stand-in's address (http://127.0.0.1:PORT).
     */
    public AppHost push(String extrasJson) {
        Application app = RuntimeEnvironment.getApplication();
        String extras = extrasJson.replace("{server}", BackendServer.get().origin());
        app.sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)
                .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extras)
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_NOTIFICATION_ID, ++notifications));
        events.add("notification opened: " + extras);
        settle(3000);
        return this;
    }

    /** The page's file input (accepting accept, e.g. image/*) is tapped; the app's answer shows as "file input got:". */
    public AppHost file(String accept) {
        android.webkit.WebView web = currentWebView();
        if (web == null) throw new IllegalStateException("no web view on " + describeCurrent());
        if (!((com.tortelin.device.DeviceWebView) org.robolectric.shadow.api.Shadow.extract(web)).tapFileInput(accept)) {
            events.add("the app shows no file chooser");
        }
        settle(3000);
        return this;
    }

    private static String attribute(String attributes, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }

    private static String httpGet(java.net.URL url) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection();
        try (java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in == null) return "";
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
        } finally {
            c.disconnect();
        }
    }

    /** What the app handed to the file inputs of the current web screen's page, in order ("null" = nothing). */
    public List<String> chosenFiles() {
        android.webkit.WebView web = currentWebView();
        if (web == null) return new ArrayList<>();
        return ((com.tortelin.device.DeviceWebView) org.robolectric.shadow.api.Shadow.extract(web)).chosenFiles();
    }

    /** The messages the app sent to the page of the current web screen through its bridge, in order (JSON). */
    public List<String> pageMessages() {
        android.webkit.WebView web = currentWebView();
        List<String> messages = new ArrayList<>();
        if (web == null) return messages;
        String call = "WebViewJavascriptBridge._handleMessageFromNative(";
        for (String script : ((com.tortelin.device.DeviceWebView) org.robolectric.shadow.api.Shadow.extract(web)).scripts()) {
            if (!script.startsWith(call)) continue;
            try {
                messages.add(String.valueOf(new org.json.JSONTokener(script.substring(call.length())).nextValue()));
            } catch (org.json.JSONException e) {
                messages.add(script);
            }
        }
        return messages;
    }

    private android.webkit.WebView currentWebView() {
        return current() == null ? null : findWeb(current().getWindow().getDecorView());
    }

    private static com.tortelin.framework.view.jbwebview.WVJBWebView findBridge(View v) {
        if (v instanceof com.tortelin.framework.view.jbwebview.WVJBWebView) return (com.tortelin.framework.view.jbwebview.WVJBWebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                com.tortelin.framework.view.jbwebview.WVJBWebView f = findBridge(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    private static android.webkit.WebView findWeb(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.webkit.WebView f = findWeb(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ what shows

    public String describeCurrent() {
        Activity a = current();
        return a == null ? "(no activity)" : a.getClass().getName();
    }

    /** The text of every shown view on the topmost window, for assertions. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View root : roots()) collectText(root, sb);
        return sb.toString();
    }

    private static void collectText(View v, StringBuilder sb) {
        if (!shows(v, true)) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), sb);
        }
    }

    public String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        if (t.getView() != null) {
            StringBuilder sb = new StringBuilder();
            collectText(t.getView(), sb);
            if (sb.length() == 0) collectAll(t.getView(), sb);
            return sb.toString().trim();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void collectAll(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectAll(g.getChildAt(i), sb);
        }
    }

    /** Prints the current activity, the shown views, dialogs, popups, toasts and host events. */
    public void print(String step, boolean full) {
        out.println("== " + step);
        for (String e : events) out.println("   " + e);
        events.clear();
        for (String r : BackendServer.takeReceived()) out.println("   backend got: " + r);
        for (String p : com.tortelin.device.DeviceSpeaker.takePlayed()) out.println("   speaker " + p);
        out.println("activity: " + describeCurrent() + (inBackground ? " (stopped: the app is in the background)" : ""));
        // In the background no screen of the app shows.
        List<View> roots = inBackground ? new ArrayList<View>() : roots();
        for (View root : roots) {
            boolean screen = current() != null && root == current().getWindow().getDecorView();
            out.println(screen ? "screen:" : "window on top:");
            printTree(root, 1, full);
        }
        android.webkit.WebView web = currentWebView();
        if (web != null) {
            List<String> messages = pageMessages();
            int seen = printedPageMessages.containsKey(web) ? printedPageMessages.get(web) : 0;
            for (int i = seen; i < messages.size(); i++) out.println("to page: " + messages.get(i));
            printedPageMessages.put(web, messages.size());
            List<String> files = chosenFiles();
            int filesSeen = printedChosenFiles.containsKey(web) ? printedChosenFiles.get(web) : 0;
            for (int i = filesSeen; i < files.size(); i++) out.println("file input got: " + files.get(i));
            printedChosenFiles.put(web, files.size());
            String text = pageText();
            if (!text.isEmpty() && !text.equals(printedPageText.get(web))) out.println("page shows: " + text.replace("\n", " | "));
            printedPageText.put(web, text);
        }
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            out.println("toast: " + lastToast());
        }
    }

    private final java.util.Map<android.webkit.WebView, Integer> printedPageMessages = new java.util.IdentityHashMap<>();
    private final java.util.Map<android.webkit.WebView, Integer> printedChosenFiles = new java.util.IdentityHashMap<>();
    private final java.util.Map<android.webkit.WebView, String> printedPageText = new java.util.IdentityHashMap<>();

    /** The text the page in the current web screen shows; "" when none shows. */
    public String pageText() {
        android.webkit.WebView web = currentWebView();
        return web == null ? "" : ((com.tortelin.device.DeviceWebView) org.robolectric.shadow.api.Shadow.extract(web)).pageText();
    }

    private void printTree(View v, int depth, boolean full) {
        if (!shows(v, true)) return;
        String id = idName(v);
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()) : null;
        if (v instanceof EditText && (text == null || text.isEmpty()) && ((EditText) v).getHint() != null) {
            text = "hint: " + ((EditText) v).getHint();
        }
        boolean worth = full || id != null || (text != null && !text.isEmpty());
        if (worth) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < depth; i++) sb.append("  ");
            sb.append(v.getClass().getSimpleName());
            if (id != null) sb.append(" #").append(id);
            if (text != null && !text.isEmpty()) sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                sb.append(" [").append(((RecyclerView) v).getAdapter().getItemCount()).append(" rows]");
            }
            out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTree(g.getChildAt(i), worth ? depth + 1 : depth, full);
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0x01) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
