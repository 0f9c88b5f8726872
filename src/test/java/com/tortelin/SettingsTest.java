/*
 * Drives the settings screen, opened from the Me tab, and checks what each control leaves behind.
 * The Wi-Fi switch is checked through the value SpUtils stores under
 * "tortelin"/"voice_read_play_by_wifi", both right after a tap and after the screen is reopened.
 * The clear-cache row is checked through the size its dialog reports for files written under
 * Config.FILE_PATH, and through those files being gone. Three rows must each open BaseWebActivity
 * with its title and a backend page. Both tests start from ProfileTest.openMeTab, so they depend
 * on that route.
 */
package com.tortelin;

import android.widget.TextView;

import com.tortelin.config.Config;
import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.SetActivity;
import com.tortelin.util.SpUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: the Wi-Fi-only audio switch, clearing the cache, and the about, agreement and feature pages. */
public class SettingsTest extends AppTestBase {

    /**
     * Writes a zero-filled file of the given size under the app's storage root, creating parent
     * folders first so nested paths such as voice/note.amr work; a file already there is
     * overwritten.
     */
    private static void file(String path, int bytes) throws IOException {
        File f = new File(Config.FILE_PATH + path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void theWifiSwitchIsSavedAndTheCacheIsMeasuredThenCleared() throws IOException {
        ProfileTest.openMeTab(host);
        host.click("tv_setting");
        assertTrue(host.current() instanceof SetActivity);
        // On at first; a tap saves off, and the screen opened again starts from what was saved.
        host.click("set_switch_button");
        // The default is true, so reading false proves the first tap actually saved a value rather
        // than leaving the key unset.
        assertFalse(SpUtils.getBoolean("tortelin", "voice_read_play_by_wifi", true));
        host.back().click("tv_setting").click("set_switch_button");
        // Here the default is false, so true can only come from a saved value: the reopened screen
        // showed off, and the second tap saved on.
        assertTrue(SpUtils.getBoolean("tortelin", "voice_read_play_by_wifi", false));

        // What the app keeps: downloaded voice notes and taken photos.
        file("voice/note.amr", 2048);
        file("photo/temp_photo.jpg", 1024);
        host.click("cl_clear_cache");
        // 2048 + 1024 = 3072 bytes, which is 3.00KB, so the dialog summed the files of both
        // folders.
        assertEquals("缓存大小为3.00KB,确定要清理缓存吗？", ((TextView) host.find("tv_content")).getText().toString());
        host.click("tv_define");
        assertFalse(new File(Config.FILE_PATH + "voice/note.amr").exists());
        assertFalse(new File(Config.FILE_PATH + "photo/temp_photo.jpg").exists());
        assertEquals("清除缓存成功", host.lastToast());
    }

    @Test
    public void aboutAgreementAndFeaturePagesOpenTheConfiguredPages() {
        ProfileTest.openMeTab(host);
        host.click("tv_setting");
        String[][] rows = {
                {"cl_about_us", "关于我们", "h5_page_me_about_url"},
                {"cl_user_agreement", "用户协议", "h5_page_user_agreement_url"},
                {"cl_function_instruct", "功能介绍", "h5_page_parent_version_log_url"},
        };
        for (String[] row : rows) {
            host.click(row[0]);
            assertTrue(host.current() instanceof BaseWebActivity);
            assertEquals(row[1], ((TextView) host.find("tv_title")).getText().toString());
            String url = ((WVJBWebView) host.find("webview")).getUrl();
            // Only the prefix is compared, so a query string after the .html passes; the URL
            // itself is the failure message.
            assertTrue(url, url.startsWith(BackendServer.get().origin() + "/h5/" + row[2] + ".html"));
            host.back();
            assertTrue(host.current() instanceof SetActivity);
        }
    }
}
