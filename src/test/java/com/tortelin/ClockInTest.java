/*
 * Walks the daily clock-in for child 2001. The path runs from the home tab's clock-in web page,
 * through ClockTakeActivity's camera, to ClockDoneActivity, where sharing to a platform sends the
 * clock-in. today() looks up the store's record for child 2001 on the machine's current date and
 * stays null until a share has sent it. page reads a page the server renders over plain HTTP, to
 * check what the web view would show. The seeded history is five days with a three-day streak
 * ending yesterday, so the card shows 6 and 4 once today is counted.
 */
package com.tortelin;

import android.widget.TextView;

import com.tortelin.config.Config;
import com.tortelin.ui.ClockDataWebActivity;
import com.tortelin.ui.ClockDoneActivity;
import com.tortelin.ui.ClockTakeActivity;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Scanner;

import javax.imageio.ImageIO;

import server.BackendServer;
import server.ClockData;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The daily reading clock-in, from the home tab through the camera to the card and its share. */
public class ClockInTest extends AppTestBase {

    private static Store store() {
        return BackendServer.get().store;
    }

    private static ClockData.ClockIn today() {
        return store().clock.on(2001, LocalDate.now());
    }

    private void logInAndOpenClockIn() {
        logIn(host, "13800138000").click("tv_take_sign");
        assertTrue(host.current() instanceof ClockDataWebActivity);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    /**
     * With the \A delimiter, Scanner returns the whole response body as a single token.
     */
    private static String page(String path) throws Exception {
        try (InputStream in = new URL(BackendServer.get().origin() + path).openStream();
             Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return s.next();
        }
    }

    @Test
    public void aPhotoBecomesTheCardAndSharingItClocksIn() throws Exception {
        logInAndOpenClockIn();
        host.click("btn_go_clock");
        assertTrue(host.current() instanceof ClockTakeActivity);
        host.click("btn_take_picture").click("btn_picture_ok");
        assertTrue(host.current() instanceof ClockDoneActivity);
        // The 640 x 480 preview frame, cropped square below the title bar and turned upright.
        java.awt.image.BufferedImage photo = ImageIO.read(new File(Config.FILE_PATH + "photo/signedOnPic.jpg"));
        assertEquals(480, photo.getWidth());
        assertEquals(480, photo.getHeight());
        // Five days so far, three in a row up to yesterday; the card counts today in.
        assertEquals("王小明", text("tv_clock_done_name"));
        assertEquals("6天", text("tv_clock_all_day"));
        assertEquals("4天", text("tv_clock_continuous_day"));
        assertNull(today());

        // 王小明 has no avatar yet: the photo becomes it.
        host.click("tv_define");
        assertEquals("头像更新成功", host.lastToast());
        assertTrue(store().child(2001).avatarUrl.contains("/media/avatar-child-2001"));

        // Sharing (WeChat) clocks in first, then the card goes up.
        host.item("ll_platform", 0);
        assertEquals("打卡成功", host.lastToast());
        ClockData.ClockIn in = today();
        assertNotNull(in);
        assertEquals(1001, in.userId);
        assertTrue(in.photo, in.photo.startsWith("/media/clock-2001-"));
        assertNotNull(ImageIO.read(new ByteArrayInputStream(store().media.get(in.photo))));
        String clockPage = page("/h5/h5_page_user_readingclock_total_url.html?child_no=3010101");
        assertTrue(clockPage, clockPage.contains("今天已打卡") && clockPage.contains("累计打卡6天，连续打卡4天"));
        assertTrue(clockPage.contains(in.photo));

        host.back().back();
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void aRefusedCameraClosesTheCameraAndASecondClockInTheSameDayAddsNoDay() {
        logInAndOpenClockIn();
        // The flag answers the camera permission request made when btn_go_clock is tapped, so it
        // is set before that tap.
        host.grantPermissions = false;
        host.click("btn_go_clock");
        assertEquals("请授权相机权限哦", host.lastToast());
        assertTrue(host.current() instanceof ClockDataWebActivity);

        host.grantPermissions = true;
        // tv_cancel skips using the photo as an avatar. Sharing to platform 2 then sends the first
        // clock-in of the day.
        host.click("btn_go_clock").click("btn_take_picture").click("btn_picture_ok").click("tv_cancel")
                .item("ll_platform", 2).back().back();
        String firstPhoto = today().photo;

        // The page warns before a second one; the card counts today once.
        host.click("tv_take_sign").click("btn_go_clock");
        assertTrue(host.screenText().contains("您今天已经打过卡了哦"));
        host.click("tv_define").click("btn_take_picture").click("btn_picture_ok");
        // A second photo on the same day still shows 6 and 4, because today is already counted.
        assertEquals("6天", text("tv_clock_all_day"));
        assertEquals("4天", text("tv_clock_continuous_day"));
        host.item("ll_platform", 1);
        // The store keeps one record per day: six days, a streak of four, and today's photo
        // replaced by the second one.
        assertEquals(6, store().clock.of(2001).size());
        assertEquals(4, store().clock.streak(2001));
        assertNotEquals(firstPhoto, today().photo);
    }
}
