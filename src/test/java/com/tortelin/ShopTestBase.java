package com.tortelin;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.tortelin.util.ViewUtils;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.BackendServer;
import server.ShopData;

/** What the shop's tests share: the way to the Me tab, the stand-in's shop, a tap on one row's button. */
abstract class ShopTestBase extends AppTestBase {

    /** The time of the last tap a screen's double-tap guard saw, as a new process has it. */
    @Before
    public void freshTapGuard() throws Exception {
        Field f = ViewUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    /** From the launcher: consent, guide, log in as the seeded parent, the Me tab. */
    protected void toMeTab() {
        logIn(host, "13800138000");
        host.page("viewpager", 3);
    }

    protected static ShopData shop() {
        return BackendServer.get().store.shop;
    }

    protected static ShopData.Order order(int id) {
        for (ShopData.Order o : shop().orders) if (o.id == id) return o;
        return null;
    }

    /** The view with this id in the row at this position of the list (a user taps that row's button). */
    protected View inRow(String listId, int position, String childId) {
        RecyclerView list = (RecyclerView) host.find(listId);
        list.scrollToPosition(position);
        host.settle(300);
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(childId, "id", RuntimeEnvironment.getApplication().getPackageName());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A tap on that button: its own click listener, or a finger on it for the list's touch listener. */
    protected void tapInRow(String listId, int position, String childId) {
        View v = inRow(listId, position, childId);
        if (!v.performClick()) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        host.settle(3000);
    }

    /** The payment SDK answers on its own thread after a while; waits (real time) for the screen's toast. */
    protected void awaitToast(String text) {
        long end = System.currentTimeMillis() + 40_000;
        while (!text.equals(host.lastToast()) && System.currentTimeMillis() < end) host.waitMs(500);
    }
}
