/*
 * Tests of session ending and password changes, each driven through the app's screens by the
 * inherited host. Every test first logs in through the AccountLoginTest helpers. It then either
 * logs out from settings, clears the backend's session store so the next request fails, or changes
 * the password. Results are checked on four things: the screen text or last toast, the current
 * activity, AcM's login state and the backend store.
 */
package com.tortelin;

import android.support.v4.content.LocalBroadcastManager;

import com.tortelin.manager.AcM;
import com.tortelin.parent.ui.PasswordChangeActivity;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.view.MainSideView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log out and the forced re-login, change password (Me tab). */
public class AccountSessionTest extends AppTestBase {

    /**
     * Shared start for every test: the assertion makes sure later clicks land on the main screen
     * and not on a login form that refused the account.
     */
    private void logInAsParent() {
        AccountLoginTest.toLoginForm(host);
        AccountLoginTest.logIn(host, "13800138000", "abc123");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void logOutFromSettings() {
        logInAsParent();
        host.click("tv_main_item4");
        host.click("tv_setting");
        host.click("tv_set_exit");
        assertTrue(host.screenText().contains("确定退出登录？"));
        host.click("tv_define");
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(AcM.get().isLogin());
        // The closed main screen's drawer no longer hears of child changes.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(host.current()), "mReceivers");
        for (Object receiver : receivers.keySet()) {
            assertFalse(receiver.getClass().getName().startsWith(MainSideView.class.getName()));
        }
    }

    @Test
    public void aLostSessionAsksToLogInAgain() {
        logInAsParent();
        // The stand-in forgets the session (e.g. it expired): the next call answers HTTP 401.
        BackendServer.get().store.sessions.clear();
        // Opening this tab sends the first request after the clear, so this is where the refusal,
        // and the dialog it brings, first appear.
        host.click("tv_main_item4");
        assertTrue(host.screenText().contains("您的登录状态已过期，请重新登录"));
        host.click("tv_define");
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(AcM.get().isLogin());
    }

    @Test
    public void childListCode101AsksToLogInAgain() {
        logInAsParent();
        // Clearing the sessions after login leaves the app believing it is logged in while the
        // server no longer knows it.
        BackendServer.get().store.sessions.clear();
        // Opening the drawer asks for the child list, which answers 101 without a session.
        host.click("riv_child_face");
        assertTrue(host.screenText().contains("没有获取到孩子账号，请重新登录添加孩子"));
        host.click("tv_define");
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(AcM.get().isLogin());
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        logInAsParent();
        host.click("tv_main_item4");
        host.click("tv_change_password");
        host.type("edt_old_password", "abc123");
        host.type("edt_new_password", "newpass1");
        host.type("edt_sure_password", "newpass1");
        host.click("tv_sure_password_change");
        assertEquals("密码修改成功", host.lastToast());
        assertTrue(host.current() instanceof MainActivity);

        // After a successful change the password screen has finished and the Me tab is showing
        // again, so settings opens without clicking tv_main_item4 a second time.
        host.click("tv_setting");
        host.click("tv_set_exit");
        host.click("tv_define");
        AccountLoginTest.logIn(host, "13800138000", "abc123");
        // A refused login leaves the login form in front, so logIn can be called again straight
        // away with the new password.
        assertEquals("手机号或密码错误", host.lastToast());
        AccountLoginTest.logIn(host, "13800138000", "newpass1");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void changePasswordChecksTheFormAndTheOldPassword() {
        logInAsParent();
        host.click("tv_main_item4");
        host.click("tv_change_password");
        host.type("edt_old_password", "abc123");
        host.type("edt_new_password", "newpass1");
        host.type("edt_sure_password", "newpass2");
        host.click("tv_sure_password_change");
        assertEquals("两次输入的新密码不一致", host.lastToast());

        // The fields keep what was typed before. The confirmation is retyped to match newpass1, so
        // the form check passes and only the server's old-password check can refuse.
        host.type("edt_old_password", "wrong1");
        host.type("edt_sure_password", "newpass1");
        host.click("tv_sure_password_change");
        assertEquals("原密码错误", host.lastToast());
        assertTrue(host.current() instanceof PasswordChangeActivity);
        // Neither refusal reached the stored account: its password is still the one used to log
        // in.
        assertEquals("abc123", BackendServer.get().store.accountByMobile("13800138000").password);
    }
}
