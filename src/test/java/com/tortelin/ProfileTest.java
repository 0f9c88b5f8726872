/*
 * Checks the parent's profile: the Me tab header, edits to name, gender and birth date, and an
 * avatar picked in the album. Every edit is checked three ways: on screen, in the account that
 * parent() looks up in the BackendServer store, and, for the avatar, in the app's AcM user cache.
 * openMeTab and parent() are static so that other test classes can reach the Me tab the same way.
 */
package com.tortelin;

import android.widget.TextView;

import com.tortelin.manager.AcM;
import com.tortelin.parent.ui.UserInfoActivity;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The Me tab's header and the profile screen with its name, gender, birth date and avatar. */
public class ProfileTest extends AppTestBase {

    /** Logs the seeded parent in from the launcher and shows the Me tab. */
    static void openMeTab(AppHost host) {
        // logIn returns the host, so the tab click chains straight onto the login.
        logIn(host, "13800138000").click("tv_main_item4");
    }

    static Store.Account parent() {
        // Looks the account up by mobile number on every call, so each call sees the saves made
        // since the last one.
        return BackendServer.get().store.accountByMobile("13800138000");
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void nameGenderAndBirthDateAreSavedAndTheMeTabShowsThem() {
        openMeTab(host);
        assertEquals("王丽", text("tv_parent_name"));
        assertEquals("13800138000", text("tv_parent_phone"));

        host.click("cl_parent_info");
        assertTrue(host.current() instanceof UserInfoActivity);
        assertEquals("女", text("tv_gender"));
        assertEquals("1988-05-20", text("tv_birth"));

        // The spaces around the typed name are trimmed: " 王美丽 " is saved as 王美丽.
        host.click("cl_nick_name").type("edt_user_name", " 王美丽 ").click("tv_sure_name_change");
        assertEquals("王美丽", text("tv_nick_name"));
        // Row 1 of the gender wheel is 男, which the account stores as genderType "M".
        host.click("cl_gender").item("picker_wheel_1", 1).click("picker_submit");
        assertEquals("男", text("tv_gender"));
        // The year column runs from 1900; month and day stay as they were.
        host.click("cl_birth").item("picker_wheel_1", 90).click("picker_submit");
        // Row 90, counted from 1900, gives 1990; the 05-20 is kept from 1988-05-20.
        assertEquals("1990-05-20", text("tv_birth"));

        Store.Account saved = parent();
        assertEquals("王美丽", saved.fullName);
        assertEquals("M", saved.genderType);
        // Store.dateString formats the stored date back into the yyyy-MM-dd text the screen shows.
        assertEquals("1990-05-20", Store.dateString(saved.birthDate));

        host.back();
        assertEquals("王美丽", text("tv_parent_name"));
    }

    @Test
    public void anEmptyNameIsRefusedAndLeavingTheNameScreenChangesNothing() {
        openMeTab(host);
        host.click("cl_parent_info");

        // A name of only spaces counts as empty: the request fails, and neither the screen nor the
        // account changes.
        host.click("cl_nick_name").type("edt_user_name", "   ").click("tv_sure_name_change");
        assertEquals("数据请求失败，请重试", host.lastToast());
        assertEquals("王丽", text("tv_nick_name"));
        assertEquals("王丽", parent().fullName);

        // Backing out of the name screen throws away the typed text without sending it.
        host.click("cl_nick_name").type("edt_user_name", "别的名字").back();
        assertTrue(host.current() instanceof UserInfoActivity);
        assertEquals("王丽", text("tv_nick_name"));
        assertEquals("王丽", parent().fullName);
    }

    @Test
    public void anAvatarPickedInTheAlbumIsSentAsAnImageAndKept() {
        openMeTab(host);
        host.click("cl_parent_info").click("cl_user_face");
        assertTrue(host.current() instanceof AlbumActivity);

        // Row 0 is the album's camera button; row 1 the newest photo of the phone's camera roll.
        host.item("recycler_view", 1);
        assertTrue(host.current() instanceof UserInfoActivity);
        String avatar = parent().avatarUrl;
        // Passing avatar as the message prints the real URL if the pattern does not match; the
        // port and the number at the end can differ from run to run.
        assertTrue(avatar, avatar.matches("http://127\\.0\\.0\\.1:\\d+/media/avatar-user-1001-\\d+\\.jpg"));
        // The path after the host is the key of the uploaded file in the store's media map, so the
        // image itself must have arrived.
        assertNotNull(BackendServer.get().store.media.get(avatar.substring(avatar.indexOf("/media/"))));
        // The app's cached user has the new URL as well, not only the server.
        assertEquals(avatar, AcM.get().getUser().appUserVo.avatarUrl);
    }
}
