/*
 * toLoginForm and logIn carry the app from launch to a submitted login form, and AccountFaceTest
 * uses them as well. Each test drives the screens through host and reads the backend store for
 * what the screens keep hidden. The store supplies the SMS codes that were sent and shows
 * passwords and accounts after each step. The tests cover password login, registration and
 * password reset, each with its refusals and toasts.
 */
package com.tortelin;

import com.tortelin.manager.AcM;
import com.tortelin.parent.ui.child_bind.ChildBindActivity;
import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.parent.ui.login.ResetPasswordActivity;
import com.tortelin.parent.ui.login.RetrievePasswordActivity;

import org.junit.Test;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in, register, forgotten password: the login screen and the account endpoints. */
public class AccountLoginTest extends AppTestBase {

    /** From the launcher to the login form: consent, guide. */
    static void toLoginForm(AppHost host) {
        // Launch, accept the consent dialog, skip the guide; later clicks assume this order.
        host.launch();
        host.click("tv_define");
        host.click("tv_guide_skip");
    }

    /** Types the phone and password on the login form and taps 登录. */
    static void logIn(AppHost host, String phone, String password) {
        host.type("edt_account", phone);
        host.type("edt_password", password);
        // Asserts nothing; callers check where the login led.
        host.click("tv_login");
    }

    private static Store store() {
        return BackendServer.get().store;
    }

    @Test
    public void logInWithPhoneAndPassword() {
        toLoginForm(host);
        logIn(host, "13800138000", "abc123");
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(AcM.get().isLogin());
        // The logged-in user is the account typed in.
        assertEquals("13800138000", AcM.get().getUser().appUserVo.mobileNo);
        assertEquals("登录成功", host.lastToast());
    }

    @Test
    public void formChecksThenWrongPasswordThenNoChildBound() {
        toLoginForm(host);
        // On an empty form the phone is checked first, then the password.
        host.click("tv_login");
        assertEquals("请输入手机号码", host.lastToast());
        host.type("edt_account", "13800138000");
        host.click("tv_login");
        assertEquals("请输入密码", host.lastToast());

        // The stand-in's message for a wrong password shows; the screen stays.
        logIn(host, "13800138000", "wrong1");
        assertEquals("手机号或密码错误", host.lastToast());
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(AcM.get().isLogin());

        // Code 309: the parent has no child yet, so the child-binding screen opens with the credentials.
        logIn(host, "13900139000", "abc123");
        assertEquals("您还未绑定孩子，请先绑定孩子", host.lastToast());
        assertTrue(host.current() instanceof ChildBindActivity);
        // The parent's phone and password reach the binding screen as intent extras.
        assertEquals("13900139000", host.current().getIntent().getStringExtra(ChildBindActivity.KEY_PARENT_ACCOUNT));
        assertEquals("abc123", host.current().getIntent().getStringExtra(ChildBindActivity.KEY_PARENT_PASSWORD));
        assertFalse(AcM.get().isLogin());
    }

    @Test
    public void registerThenLogInLeadsToChildBinding() {
        toLoginForm(host);
        host.click("tv_register_now");
        host.type("edt_account", "13700137000");
        host.click("tv_send_check_code");
        assertEquals("短信验证码已发送到您的手机", host.lastToast());
        // The code is read from the store, since no SMS is received.
        host.type("edt_check_code", store().authCodes.get("13700137000"));
        host.type("edt_password", "secret1");
        host.click("tv_sure");

        // The new password is stored as typed.
        assertEquals("secret1", store().accountByMobile("13700137000").password);
        // Registered, then logged in on the login page: a new parent has no child yet (309).
        assertTrue(host.current() instanceof ChildBindActivity);
        assertEquals("13700137000", host.current().getIntent().getStringExtra(ChildBindActivity.KEY_PARENT_ACCOUNT));
    }

    @Test
    public void registerWithWrongCodeOrKnownPhoneIsRefused() {
        toLoginForm(host);
        host.click("tv_register_now");
        host.type("edt_account", "13800138000");
        host.click("tv_send_check_code");
        // A known phone is refused when a code is asked for.
        assertEquals("该手机号已注册，请直接登录", host.lastToast());

        host.type("edt_account", "13700137000");
        host.click("tv_send_check_code");
        String code = store().authCodes.get("13700137000");
        // Types a code that surely differs from the real one, whatever code was issued.
        host.type("edt_check_code", code.equals("000000") ? "111111" : "000000");
        host.type("edt_password", "secret1");
        host.click("tv_sure");
        assertEquals("验证码错误", host.lastToast());
        // A wrong code creates no account.
        assertNull(store().accountByMobile("13700137000"));
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void forgottenPasswordResetThenNewPasswordLogsIn() {
        toLoginForm(host);
        host.click("tv_forget_password");
        host.type("edt_account", "13800138000");
        host.click("tv_send_check_code");
        assertEquals("短信验证码已发送到您的手机", host.lastToast());
        host.type("edt_check_code", store().authCodes.get("13800138000"));
        host.click("tv_sure");
        // A correct code opens the reset screen.
        assertTrue(host.current() instanceof ResetPasswordActivity);
        host.type("edt_password", "newpass1");
        host.type("edt_password_sure", "newpass1");
        host.click("tv_sure");
        assertEquals("密码重置成功", host.lastToast());
        assertTrue(host.current() instanceof LoginActivity);

        // After the reset the old password is refused.
        logIn(host, "13800138000", "abc123");
        assertEquals("手机号或密码错误", host.lastToast());
        logIn(host, "13800138000", "newpass1");
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void resetRefusesUnknownPhoneWrongCodeAndMismatchedPasswords() {
        toLoginForm(host);
        host.click("tv_forget_password");
        host.type("edt_account", "13600136000");
        host.click("tv_send_check_code");
        // An unregistered phone is refused when a code is asked for.
        assertEquals("该手机号未注册", host.lastToast());

        host.type("edt_account", "13800138000");
        host.click("tv_send_check_code");
        String code = store().authCodes.get("13800138000");
        host.type("edt_check_code", code.equals("000000") ? "111111" : "000000");
        host.click("tv_sure");
        assertEquals("验证码错误", host.lastToast());
        // A wrong code keeps the retrieve screen open.
        assertTrue(host.current() instanceof RetrievePasswordActivity);

        // The right code now opens the reset screen.
        host.type("edt_check_code", code);
        host.click("tv_sure");
        host.type("edt_password", "newpass1");
        host.type("edt_password_sure", "newpass2");
        host.click("tv_sure");
        assertEquals("两次输入的密码不一致", host.lastToast());
        // Mismatched passwords leave the stored password unchanged.
        assertEquals("abc123", store().accountByMobile("13800138000").password);
    }
}
