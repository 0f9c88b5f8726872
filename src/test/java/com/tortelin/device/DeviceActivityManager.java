/*
 * Makes activity starts fail as they would on a phone when the manifest does not declare the
 * target. Both execStartActivity overloads run the same check before passing on to Robolectric's
 * instrumentation. The check applies only to explicit intents and throws ActivityNotFoundException
 * with the platform's wording, so callers can be tested against that failure.
 */
package com.tortelin.device;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The device's activity manager: as on a phone, an activity of the app that its manifest doesn't declare is not
 * started; the caller gets ActivityNotFoundException. Robolectric starts any class it is handed.
 */
@Implements(Instrumentation.class)
public class DeviceActivityManager extends ShadowInstrumentation {

    /**
     * Covers starts made with an Activity as the target.
     */
    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        declared(who, intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    /**
     * Covers the overload taking a String target; it gets the same check, so either start path
     * fails the same way.
     */
    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            String target, Intent intent, int requestCode, Bundle options) {
        declared(who, intent);
        return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    private static void declared(Context who, Intent intent) {
        // Only intents naming a component are checked, and implicit ones pass through untouched; a
        // null from resolveActivity means the manifest declares no such activity.
        if (intent.getComponent() != null && who.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new ActivityNotFoundException("Unable to find explicit activity class "
                    + intent.getComponent().toShortString() + "; have you declared this activity in your AndroidManifest.xml?");
        }
    }
}
