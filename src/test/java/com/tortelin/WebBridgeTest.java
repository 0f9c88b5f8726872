/*
 * Exercises the JavaScript bridge of the app's web screens by calling named handlers through
 * host.js and reading back the messages sent to the page. Media handlers open the album, the
 * recorder or the camera, upload the result to BackendServer and answer with code 100 and the
 * URLs, or with 99 on cancel. Data handlers answer with the user, children and device, and leave
 * out the token and children for a page of another origin. Native_jumpInterface is checked per
 * pageName against the screen that then shows. Most tests start from ProfileTest.openMeTab and the
 * feedback page, and lastAnswer expects each recorded message to answer one call in order.
 */
package com.tortelin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.tortelin.framework.activities.CameraActivity;
import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.manager.AcM;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookListActivity;
import com.tortelin.ui.BooksActivity;
import com.tortelin.ui.MyOrderActivity;
import com.tortelin.ui.MyOrderMessageActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.ReadAnalysisActivity;
import com.tortelin.ui.ReadTaskListActivity;
import com.tortelin.ui.RecordVoiceActivity;
import com.tortelin.ui.VoiceReadActivity;
import com.tortelin.ui.fragment.BookCommentListFragment;
import com.tortelin.ui.fragment.GiftListFragment;
import com.tortelin.ui.fragment.GradeBookListFragment;
import com.tortelin.ui.fragment.ShoppingCarListFragment;
import com.tortelin.ui.fragment.VoiceBookListFragment;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The web screens' bridge: media for the page, the data handlers, the jumps, the screen settings, the file input. */
public class WebBridgeTest extends AppTestBase {

    /** The answer the page got last: the responseData of the bridge's last response, as JSON. */
    private JSONObject lastAnswer() throws JSONException {
        // Every call made through host.js so far has added one message, so the list's size is also
        // the number of the latest call.
        List<String> messages = host.pageMessages();
        JSONObject message = new JSONObject(messages.get(messages.size() - 1));
        // Responses are numbered from 1 in call order, so with three messages recorded the last
        // one must carry page_cb_3; a missing or extra answer fails here.
        assertEquals("page_cb_" + messages.size(), message.getString("responseId"));
        // responseData is itself a JSON string inside the message, so it is parsed a second time.
        return new JSONObject(message.getString("responseData"));
    }

    /**
     * Downloads the whole body after asserting status 200; the read loop ends when read returns 0
     * or -1.
     */
    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** The screen that shows: the fragment of a one-fragment screen, else the activity. */
    private Class<?> screen() {
        Activity a = host.current();
        // A one-fragment screen shows its content as its first fragment, so jumps to fragment
        // pages are compared by that fragment's class rather than the host activity.
        if (a instanceof OneFragmentActivity) {
            return ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).getClass();
        }
        return a.getClass();
    }

    @Test
    public void photosPickedForThePageAreCompressedUploadedAndTheirAddressesHandedBack() throws Exception {
        ProfileTest.openMeTab(host);
        host.click("tv_feed_back");
        // Up to two images may be picked, but only one box is ticked below, so the answer holds
        // one entry.
        host.js("Native_getMediaData", "{\"type\":\"actFile\",\"format\":\"image\",\"count\":2}");
        assertTrue(host.current() instanceof AlbumActivity);
        host.click("check_box").click("album_menu_finish");

        assertTrue(host.current() instanceof BaseWebActivity);
        JSONObject answer = lastAnswer();
        assertEquals(100, answer.getInt("code"));
        JSONArray images = answer.getJSONArray("imgUrl");
        assertEquals(1, images.length());
        String url = images.getJSONObject(0).getString("actual");
        // The stored name starts with 1001-, the number the user handler reports as user_id.
        assertTrue(url, url.startsWith(BackendServer.get().origin() + "/media/upload/1001-"));
        // The newest photo of the roll is 1200 x 1600; it went up at half that size.
        byte[] served = fetch(url);
        // The bytes served over HTTP must equal what the backend keeps under the URL's path part,
        // from /media/ on.
        assertArrayEquals(served, BackendServer.get().store.media.get(url.substring(url.indexOf("/media/"))));
        java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(served));
        // Width and height are checked separately, so a rotated result of 800 x 600 would fail.
        assertEquals(600, image.getWidth());
        assertEquals(800, image.getHeight());
    }

    @Test
    public void photoVideoAndVoiceAreTakenUploadedAndAnsweredAndCancellingAnswers99() throws Exception {
        ProfileTest.openMeTab(host);
        host.click("tv_feed_back");

        host.js("Native_getMediaData", "{\"type\":\"actAudio\",\"limitTime\":\"30\"}");
        assertTrue(host.current() instanceof RecordVoiceActivity);
        // A fresh install: the microphone is asked for on AndPermission's own screen, and the take goes on once granted.
        assertEquals(PackageManager.PERMISSION_DENIED, host.current().checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        // Start, record about three seconds, stop, then submit; playLen must then be at least 3.
        host.click("btn_start").waitMs(3000).click("btn_start").click("btn_submit");
        JSONObject voice = lastAnswer();
        assertTrue(voice.getString("audioUrl").endsWith(".amr"));
        // playLen arrives as a string and is parsed before the comparison.
        assertTrue(voice.getString("playLen"), Double.parseDouble(voice.getString("playLen")) >= 3);
        assertEquals(100, voice.getInt("code"));

        host.js("Native_getMediaData", "{\"type\":\"actImage\"}");
        assertTrue(host.current() instanceof CameraActivity);
        host.click("btn_camera_capture").click("btn_camera_confirm");
        JSONObject photo = lastAnswer();
        assertEquals(100, photo.getInt("code"));
        assertTrue(photo.getJSONArray("imgUrl").getJSONObject(0).getString("actual").endsWith(".jpg"));

        host.js("Native_getMediaData", "{\"type\":\"actVideo\"}");
        // For video the capture button both starts and stops recording, and the two seconds
        // between give playLen of at least 2.
        host.click("btn_camera_capture").waitMs(2000).click("btn_camera_capture").click("btn_camera_confirm");
        JSONObject video = lastAnswer();
        assertTrue(video.getString("videoUrl").endsWith(".mp4"));
        assertTrue(video.getString("playLen"), Double.parseDouble(video.getString("playLen")) >= 2);

        // Backing out of the camera or the recorder still answers the page, with code 99 instead
        // of 100, and returns to the web screen.
        host.js("Native_getMediaData", "{\"type\":\"actImage\"}").click("btn_camera_back");
        assertEquals(99, lastAnswer().getInt("code"));
        host.js("Native_getMediaData", "{\"type\":\"actAudio\"}").click("iv_back");
        assertEquals(99, lastAnswer().getInt("code"));
        assertTrue(host.current() instanceof BaseWebActivity);
    }

    @Test
    public void dataHandlersAnswerWithTheUserChildrenAndDeviceAndThePageSetsItsTitleAndGestures() throws Exception {
        ProfileTest.openMeTab(host);
        // The second child is chosen in the drawer; the page learns it as the index.
        host.click("tv_main_item1").click("riv_child_face").click("cl_switch_child").click("riv_child_2");
        host.click("riv_child_face").click("tv_collection");

        host.js("Native_getUserData", "{}");
        JSONObject user = lastAnswer();
        assertEquals("王丽", user.getString("full_name"));
        assertEquals("1001", user.getString("user_id"));
        assertEquals("13800138000", user.getString("mobile_no"));
        // The token is read from AcM's user at run time, so the page gets the session's current
        // token.
        assertEquals(AcM.get().getUser().appDeviceInfoVo.accessToken, user.getString("access_token"));

        host.js("Native_getChildrenData", "{}");
        JSONObject children = lastAnswer();
        assertEquals(1, children.getInt("index"));
        assertEquals("王小明", children.getJSONArray("childrens").getJSONObject(0).getString("studentName"));
        assertEquals("2002", children.getJSONArray("childrens").getJSONObject(1).getString("studentId"));

        host.js("Native_getDeviceData", "{}");
        JSONObject device = lastAnswer();
        assertEquals("android", device.getString("dev"));
        assertEquals("parent", device.getString("appName"));

        host.js("Native_getAllData", "{}");
        JSONObject all = lastAnswer();
        assertEquals("王丽", all.getJSONObject("user").getString("full_name"));
        assertEquals(2, all.getJSONObject("childList").getJSONArray("childrens").length());
        assertEquals("android", all.getString("dev"));

        host.js("Native_setTitle", "{\"title\":\"我的书架\",\"titleTextColor\":\"white\",\"titleBackgroundColor\":\"#FF8800\"}");
        TextView title = (TextView) host.find("tv_title");
        assertEquals("我的书架", title.getText().toString());
        // The colour name white resolves to opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
        host.js("Native_gestureSet", "{\"isRefreshEnable\":false,\"isSwipeBackEnable\":false}");
        // Only the refresh layout's enabled state is checked; the swipe-back flag is sent but not
        // asserted.
        assertFalse(host.find("swipe_refresh").isEnabled());

        // A page of another site, opened by the page's jump, gets neither the user's token nor the children.
        host.js("Native_jumpInterface", "{\"pageName\":\"newWeb\",\"parameter\":{\"url\":\"http://elsewhere.invalid/page\",\"title\":\"活动\"}}");
        for (String handler : new String[]{"Native_getUserData", "Native_getChildrenData", "Native_getAllData"}) {
            host.js(handler, "{}");
            List<String> messages = host.pageMessages();
            String answer = new JSONObject(messages.get(messages.size() - 1)).getString("responseData");
            // The answer may contain neither the token key nor 王, which begins the parent's and
            // the first child's names.
            assertFalse(answer, answer.contains("access_token") || answer.contains("王"));
        }
    }

    @Test
    public void everyJumpOpensItsScreen() {
        ProfileTest.openMeTab(host);
        host.click("tv_feed_back");
        // A page from the configured set, so the jump opens it in a web screen with the given
        // title and URL.
        String page = WebUrlManager.get().getData().h5_page_me_about_url;
        host.js("Native_jumpInterface", "{\"pageName\":\"newWeb\",\"parameter\":{\"url\":\"" + page + "\",\"title\":\"活动\"}}");
        assertEquals(page, ((WVJBWebView) host.find("webview")).getUrl());
        assertEquals("活动", ((TextView) host.find("tv_title")).getText().toString());
        host.back();
        // These jumps open a screen over the web screen, so back returns to BaseWebActivity each
        // time.
        Object[][] keepingThePage = {
                {"{\"pageName\":\"readTask\"}", ReadTaskListActivity.class},
                {"{\"pageName\":\"readAnalysis\"}", ReadAnalysisActivity.class},
                {"{\"pageName\":\"myOrder\"}", MyOrderActivity.class},
                {"{\"pageName\":\"orderInfo\",\"parameter\":{\"id\":\"1\"}}", MyOrderMessageActivity.class},
                {"{\"pageName\":\"commentList\",\"parameter\":{\"id\":\"5001\"}}", BookCommentListFragment.class},
                {"{\"pageName\":\"shoppingCar\"}", ShoppingCarListFragment.class},
                {"{\"pageName\":\"voiceBookPlay\",\"parameter\":{\"id\":\"1\"}}", VoiceReadActivity.class},
                {"{\"pageName\":\"booksDetail\",\"parameter\":{\"id\":\"1\"}}", BooksActivity.class},
        };
        for (Object[] jump : keepingThePage) {
            host.js("Native_jumpInterface", (String) jump[0]);
            // The jump's JSON is the failure message, naming the row that failed.
            assertEquals((String) jump[0], jump[1], screen());
            host.back();
            assertEquals(BaseWebActivity.class, host.current().getClass());
        }
        // The read jump leaves BaseWebActivity in front.
        host.js("Native_jumpInterface", "{\"pageName\":\"read\"}");
        assertEquals(BaseWebActivity.class, host.current().getClass());

        // These jumps leave the web screen; after backing out MainActivity is in front, so each
        // row reopens feedback first.
        Object[][] leavingThePage = {
                {"{\"pageName\":\"myOrder\",\"isBack\":true}", MyOrderActivity.class},
                {"{\"pageName\":\"mall\"}", BookListActivity.class},
                {"{\"pageName\":\"gradeBook\"}", GradeBookListFragment.class},
                {"{\"pageName\":\"voiceBook\"}", VoiceBookListFragment.class},
                {"{\"pageName\":\"gift\"}", GiftListFragment.class},
                {"{\"pageName\":\"goBack\"}", MainActivity.class},
                {"{\"pageName\":\"home\"}", MainActivity.class},
        };
        for (Object[] jump : leavingThePage) {
            host.js("Native_jumpInterface", (String) jump[0]);
            assertEquals((String) jump[0], jump[1], screen());
            // goBack and home land on MainActivity directly, leaving nothing to back out of.
            if (jump[1] != MainActivity.class) host.back();
            assertEquals(MainActivity.class, host.current().getClass());
            host.click("tv_feed_back");
        }

        // mine is jumped to from the favourites page the drawer opens, and must land on the fourth
        // tab, index 3.
        host.back().click("tv_main_item1").click("riv_child_face").click("tv_collection");
        host.js("Native_jumpInterface", "{\"pageName\":\"mine\"}");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals(3, ((ViewPager) host.find("viewpager")).getCurrentItem());
    }

    @Test
    public void theFileInputGetsNothingWhenTheChooserIsCancelled() {
        ProfileTest.openMeTab(host);
        host.click("tv_feed_back");
        host.file("image/*");
        assertTrue(host.screenText().contains("相册\n拍照"));
        host.click("tv_ios_bottom_dialog_cancel");
        host.file("video/*");
        assertTrue(host.screenText().contains("录视频\n从文件中选择"));
        host.click("tv_ios_bottom_dialog_cancel");
        // Each cancel still answers the page's file input once, recorded as the string "null".
        assertEquals(2, host.chosenFiles().size());
        assertEquals("null", host.chosenFiles().get(0));
        assertEquals("null", host.chosenFiles().get(1));
    }
}
