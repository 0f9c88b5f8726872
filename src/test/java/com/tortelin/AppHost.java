package com.tortelin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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
    private final List<String> events = new ArrayList<>();
    private final PrintStream out;
    private int toastCount;
    private final java.util.Set<Object> surfacesTold = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
    private final java.util.Set<Object> answeredPermissionRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Object, Boolean>());
    /** How the user answers the system's permission dialog. */
    public boolean grantPermissions = true;

    public AppHost(PrintStream out) {
        this.out = out;
        RxJavaPlugins.setIoSchedulerHandler(io -> COUNTED_IO);
    }

    /** Starts the backend stand-in and points the app's base URL at it. */
    public static void startBackend() {
        int port = BackendServer.startOnce();
        Config.REQUEST_URL = "http://127.0.0.1:" + port + BackendServer.BASE_PATH;
    }

    /** Starts the activity the manifest declares as launcher, and settles. */
    public AppHost launch() {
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
        if (below != null && !below.activity().isFinishing()) below.controller.stop();
    }

    /** Handles what the app asked of the host since the last call; true when anything happened. */
    private boolean serviceHost() {
        boolean acted = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            acted = true;
            int requestCode = -1;
            for (Entry e : stack) {
                ShadowActivity.IntentForResult r = shadowOf(e.activity()).peekNextStartedActivityForResult();
                if (r != null && r.intent == next) {
                    shadowOf(e.activity()).getNextStartedActivityForResult();
                    requestCode = r.requestCode;
                }
            }
            if (next.getComponent() == null) {
                // The permission dialog is answered below, from the activity's recorded request.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) continue;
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
            events.add("service started: " + service.getComponent());
            startService(service);
            acted = true;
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
        if (current() != null && createSurfaces(current().getWindow().getDecorView())) acted = true;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                acted = true;
                finish(i);
            }
        }
        return acted;
    }

    /** The window system's part: a surface view that shows gets its surface, and its holder's callbacks are told. */
    private boolean createSurfaces(View v) {
        if (!v.isShown()) return false;
        boolean told = false;
        if (v instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                if (surfacesTold.add(cb)) {
                    cb.surfaceCreated(holder);
                    cb.surfaceChanged(holder, PixelFormat.RGBX_8888, v.getWidth(), v.getHeight());
                    told = true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) told |= createSurfaces(g.getChildAt(i));
        }
        return told;
    }

    /**
     * The camera's part: each open camera that previews hands one frame (NV21, its preview size) to
     * the app's preview callback. The camera sees the same face each time: a bright oval with two dark
     * eyes on a dark background.
     */
    private void feedCameras() {
        for (Camera camera : ShadowCameraFeed.opened()) {
            ShadowCamera sc = Shadow.extract(camera);
            if (!sc.isPreviewing()) continue;
            Camera.Size size = camera.getParameters().getPreviewSize();
            sc.invokePreviewCallback(faceFrame(size.width, size.height));
        }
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

    private static byte[] faceFrame(int w, int h) {
        byte[] nv21 = new byte[w * h * 3 / 2];
        double cx = w / 2.0, cy = h / 2.0, rx = h * 0.3, ry = h * 0.4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double dx = (x - cx) / rx, dy = (y - cy) / ry;
                boolean face = dx * dx + dy * dy <= 1;
                boolean eye = Math.hypot(x - (cx - rx * 0.4), y - (cy - ry * 0.25)) < rx * 0.15
                        || Math.hypot(x - (cx + rx * 0.4), y - (cy - ry * 0.25)) < rx * 0.15;
                nv21[y * w + x] = (byte) (face && !eye ? 200 : 40);
            }
        }
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        return nv21;
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (Throwable t) {
            events.add("service failed: " + t);
        }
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
            below.controller.restart().start().resume();
        }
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
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + windowMs;
        long waitedFrom = System.nanoTime();
        for (int i = 0; i < 5000; i++) {
            main.idle();
            feedCameras();
            main.idle();
            animateScrolls();
            if (serviceHost()) continue;
            if (BackendServer.busy() || BackendServer.millisSinceLastRequest() < 150 || appWorking(waitedFrom)) {
                sleep(20);
                continue;
            }
            Duration next = main.getNextScheduledTaskTime();
            long now = SystemClock.uptimeMillis();
            if (next.toMillis() > 0 && next.toMillis() <= end) {
                main.idleFor(Duration.ofMillis(Math.max(1, next.toMillis() - now)));
                continue;
            }
            sleep(30);
            if (main.isIdle() && !BackendServer.busy() && BackendServer.millisSinceLastRequest() >= 150 && !appWorking(waitedFrom)) break;
        }
    }

    /** Tasks handed to the app's RxJava io scheduler and not yet done. */
    private static final AtomicInteger ioWork = new AtomicInteger();
    /** RxJava's io scheduler as the app has it (a growing pool of threads), with its work counted. */
    private static final Scheduler COUNTED_IO = Schedulers.from(new Executor() {
        private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "RxCachedThreadScheduler-host");
            t.setDaemon(true);
            return t;
        });

        @Override
        public void execute(Runnable task) {
            ioWork.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    ioWork.decrementAndGet();
                }
            });
        }
    });

    /**
     * True while the app works in the background: a task on RxJava's io scheduler (e.g. a request on
     * its way to the backend that has not reached it yet), or one of OkHttp's call threads; work that
     * goes on for more than 15 s since waitedFrom (System.nanoTime) is not waited for.
     */
    private static boolean appWorking(long waitedFrom) {
        if (System.nanoTime() - waitedFrom > 15_000_000_000L) return false;
        if (ioWork.get() > 0) return true;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String name = t.getName();
            boolean worker = name.startsWith("OkHttp") && !name.contains("ConnectionPool");
            if (worker && t.getState() == Thread.State.RUNNABLE) return true;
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
        int id = res.getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id named " + idName);
        for (boolean onScreen : new boolean[]{true, false}) {
            for (View root : roots()) {
                View v = findShown(root, id, onScreen);
                if (v != null) return v;
            }
        }
        throw new IllegalStateException("no view " + idName + " shows on " + describeCurrent());
    }

    /** A view shows when it and its parents are visible and, for onScreen, some of it lies inside the window. */
    private static boolean shows(View v, boolean onScreen) {
        return v.isShown() && (!onScreen || v.getGlobalVisibleRect(new android.graphics.Rect()));
    }

    private static View findShown(View v, int id, boolean onScreen) {
        if (v.getId() == id && shows(v, onScreen)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findShown(g.getChildAt(i), id, onScreen);
                if (found != null) return found;
            }
        }
        return null;
    }

    public AppHost click(String id) {
        View v = find(id);
        if (!v.performClick()) tap(v);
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
        } else {
            throw new IllegalArgumentException(listId + " is not a list");
        }
        settle(3000);
        return this;
    }

    /** A finger's tap at the middle of the view, delivered through the window's touch dispatch. */
    private void tap(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(300);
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

    public AppHost waitMs(long ms) {
        settle(ms);
        return this;
    }

    public AppHost page(String pagerId, int index) {
        ((ViewPager) find(pagerId)).setCurrentItem(index, false);
        settle(3000);
        return this;
    }

    /** A message from the web page in the current web screen, through its bridge. */
    public AppHost js(String handler, String json) {
        View web = null;
        for (View root : roots()) {
            web = findWeb(root);
            if (web != null) break;
        }
        if (web == null) throw new IllegalStateException("no web view on " + describeCurrent());
        // The page talks to the bridge through its JavaScript interface, with {handlerName, data}.
        com.tortelin.framework.view.jbwebview.WVJBWebView bridge = (com.tortelin.framework.view.jbwebview.WVJBWebView) web;
        bridge.new BridgeInterface().notice("{\"handlerName\":" + org.json.JSONObject.quote(handler) + ",\"data\":" + json + "}");
        settle(3000);
        return this;
    }

    private static View findWeb(View v) {
        if (v instanceof com.tortelin.framework.view.jbwebview.WVJBWebView) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findWeb(g.getChildAt(i));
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
        out.println("activity: " + describeCurrent());
        List<View> roots = roots();
        for (View root : roots) {
            boolean screen = current() != null && root == current().getWindow().getDecorView();
            out.println(screen ? "screen:" : "window on top:");
            printTree(root, 1, full);
        }
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            out.println("toast: " + lastToast());
        }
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
