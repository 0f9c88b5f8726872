package com.tortelin.device;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The display's surfaces behind the screens' SurfaceViews, which Robolectric never makes: a SurfaceView
 * showing on the screen in front gets its surface at the next drawing pass (the callbacks its holder
 * has then hear surfaceCreated and surfaceChanged), and loses it when its screen stops (surfaceDestroyed).
 */
public final class DeviceSurfaces {

    private static final Set<SurfaceView> made = Collections.newSetFromMap(new WeakHashMap<SurfaceView, Boolean>());

    private DeviceSurfaces() {
    }

    /** Makes the surfaces of the SurfaceViews showing under root that have none; true when any was made. */
    public static boolean show(View root) {
        boolean any = false;
        for (SurfaceView v : surfaceViews(root)) {
            if (!v.isShown() || made.contains(v)) continue;
            made.add(v);
            any = true;
            SurfaceHolder holder = v.getHolder();
            for (SurfaceHolder.Callback c : callbacks(v)) c.surfaceCreated(holder);
            for (SurfaceHolder.Callback c : callbacks(v)) c.surfaceChanged(holder, PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
        }
        return any;
    }

    /** The screen under root stops: its surfaces go. */
    public static void hide(View root) {
        for (SurfaceView v : surfaceViews(root)) {
            if (!made.remove(v)) continue;
            for (SurfaceHolder.Callback c : callbacks(v)) c.surfaceDestroyed(v.getHolder());
        }
    }

    private static ArrayList<SurfaceHolder.Callback> callbacks(SurfaceView v) {
        ShadowSurfaceView shadow = Shadow.extract(v);
        return new ArrayList<>(shadow.getFakeSurfaceHolder().getCallbacks());
    }

    private static ArrayList<SurfaceView> surfaceViews(View root) {
        ArrayList<SurfaceView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View v, ArrayList<SurfaceView> into) {
        if (v instanceof SurfaceView) into.add((SurfaceView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), into);
        }
    }
}
