/*
 * Two tests drive the app through host by view id and check the current screen, the last toast,
 * the login state and the backend store. The first binds a face from settings, logs out, then logs
 * in with the face. The second goes through each refusal of face login in order, from an empty
 * phone to an unknown or unbound account.
 */
package com.tortelin;

import com.tortelin.manager.AcM;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.ui.SetActivity;
import com.tortelin.ui.VerifieFaceActivity;

import org.junit.Test;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bind one's face (Me › settings) and log in with it; the camera frames come from the host. */
public class AccountFaceTest extends AppTestBase {

    @Test
    public void bindFaceThenLogOutAndLogInWithFace() {
        AccountLoginTest.toLoginForm(host);
        AccountLoginTest.logIn(host, "13800138000", "abc123");
        host.click("tv_main_item4");
        host.click("tv_setting");
        host.click("cl_bind_with_face");
        assertTrue(host.current() instanceof VerifieFaceActivity);
        // Taking the picture sends the face to be bound.
        host.click("btn_take_picture");
        assertEquals("绑定成功", host.lastToast());
        assertTrue(host.current() instanceof SetActivity);
        // Checks that the backend stored the binding, not only what the screen shows.
        assertTrue(BackendServer.get().store.accountByMobile("13800138000").faceBound);

        host.click("tv_set_exit");
        // Confirms the exit prompt.
        host.click("tv_define");
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(AcM.get().isLogin());

        // Face login reads the phone typed on the form.
        host.type("edt_account", "13800138000");
        host.click("iv_login_by_face");
        assertTrue(host.current() instanceof VerifieFaceActivity);
        host.click("btn_take_picture");
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(AcM.get().isLogin());
    }

    @Test
    public void faceLoginNeedsAPhoneAndABoundFace() {
        AccountLoginTest.toLoginForm(host);
        host.click("iv_login_by_face");
        assertEquals("请输入手机号码", host.lastToast());
        // Five digits fail the format check.
        host.type("edt_account", "12345");
        host.click("iv_login_by_face");
        assertEquals("请输入正确的手机号码", host.lastToast());
        host.type("edt_account", "13900139000");
        host.click("iv_login_by_face");
        assertEquals("账号不存在或未绑定人脸", host.lastToast());
        // A refused face login never leaves the login screen.
        assertTrue(host.current() instanceof LoginActivity);
    }
}
