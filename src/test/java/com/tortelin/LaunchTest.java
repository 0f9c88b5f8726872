/*
 * Runs the first-launch path through the host inherited from AppTestBase: the privacy dialog shows
 * on launch, agreeing records the choice, grants storage and opens the first-run guide, and
 * skipping the guide reaches the login form. Declining shows a toast but still moves on to the
 * guide and login. A second AppHost launched afterwards shows the dialog again, because only
 * agreeing records the choice, but the guide is skipped because it has already been seen.
 */
package com.tortelin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.ui.GuideActivity;
import com.tortelin.util.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Launch, the privacy consent, the first-run guide and the way on to the login form. */
public class LaunchTest extends AppTestBase {

    @Test
    public void agreeingSavesTheChoiceAsksForStorageThenGuideThenLogin() {
        host.launch();
        assertTrue(host.screenText().contains("隐私保护说明"));

        host.click("tv_define");
        // The default passed here is true, so this only passes if agreeing actually wrote false
        // under this key.
        assertFalse(SpUtils.getBoolean("UserPrivacy", "shouldShowUserPrivacy", true));
        // The storage grant is checked after the consent click; LaunchApp documents that the host
        // answers the permission dialog with grant unless told to deny.
        assertEquals(PackageManager.PERMISSION_GRANTED, ContextCompat.checkSelfPermission(
                RuntimeEnvironment.getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Only the guide follows the consent here; the login form comes after skipping it.
        assertTrue(host.current() instanceof GuideActivity);

        host.click("tv_guide_skip");
        assertTrue(host.current() instanceof LoginActivity);
        assertTrue(host.screenText().contains("登录"));
    }

    @Test
    public void decliningToastsGoesOnAndTheDialogComesBackNextLaunch() {
        host.launch();
        host.click("tv_cancel");
        assertEquals("亲~读写内存还未授权哦~部分功能可能无法使用", host.lastToast());
        assertTrue(host.current() instanceof GuideActivity);
        host.click("tv_guide_skip");
        assertTrue(host.current() instanceof LoginActivity);

        // The next launch asks again; the guide of this version is already seen.
        AppHost again = new AppHost(System.out).launch();
        // The fresh host starts the app again on the same stored preferences, so only the consent
        // flag decides whether the dialog returns.
        assertTrue(again.screenText().contains("隐私保护说明"));
        again.click("tv_define");
        assertTrue(again.current() instanceof LoginActivity);
    }
}
