/*
 * Drives the parent app through child management against the in-memory Store of the running
 * BackendServer. Each test logs in through logIn, taps and types by view id through host, then
 * checks both the screen (current activity, last toast, screen text) and the Store's accounts and
 * children. The helpers build on each other: openChildAccounts signs in the parent with children
 * and opens the child list from the fourth tab, and fillAccountForm fills the bind-by-account form
 * and then calls pickIdentity. Phone 13900139000 is a parent with no child, so its login lands on
 * ChildBindActivity. Phone 13800138000 has two children, ids 2001 and 2002.
 */
package com.tortelin;

import android.support.v7.widget.RecyclerView;

import com.tortelin.manager.ChildManager;
import com.tortelin.parent.ui.child_account.ChildAccountActivity;
import com.tortelin.parent.ui.child_account.ResetChildPasswordActivity;
import com.tortelin.parent.ui.child_bind.ChildBindActivity;
import com.tortelin.ui.BaseWebActivity;

import org.junit.Test;

import server.BackendServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Binding children, the child list, a child's avatar and password, switching, gender. */
public class ChildrenTest extends AppTestBase {

    /**
     * Store assertions read this shared instance, so they see whatever the app's requests changed
     * during the test.
     */
    private static Store store() {
        return BackendServer.get().store;
    }

    /** From the launcher through consent and guide to a signed-in parent (or, for code 309, to binding). */
    private void login(String phone) {
        logIn(host, phone);
    }

    /**
     * Later steps assume ChildAccountActivity is current, which the assertion below checks before
     * any test goes on.
     */
    private void openChildAccounts() {
        login("13800138000");
        host.click("tv_main_item4").click("tv_child_account");
        assertTrue(host.current() instanceof ChildAccountActivity);
    }

    /**
     * The picker's wheel index chooses the relation to the child. Index 0 is stored as 爸爸 in the
     * info-bind test below.
     */
    private void pickIdentity(int index) {
        host.click("tv_child_identity").item("picker_wheel_1", index).click("picker_submit");
    }

    /**
     * Fills the bind-by-account form on whichever screen is current and picks identity 1. It is
     * used from the child list's add button, and also straight after a no-child login that landed
     * on binding.
     */
    private void fillAccountForm(String account, String password, String name) {
        host.type("edt_child_account", account).type("edt_child_password", password).type("edt_child_name", name);
        pickIdentity(1);
    }

    @Test
    public void bindByInfoRightAfterA309LoginThenTheAppLogsIn() {
        login("13900139000");
        assertTrue(host.current() instanceof ChildBindActivity);
        assertEquals("您还未绑定孩子，请先绑定孩子", host.lastToast());
        // The screen is rebuilt (a configuration change): its forms still bind for this parent.
        host.recreate();

        // Page 1 of the bind pager is the bind-by-info form. The school is chosen by searching,
        // then taking the first result row.
        host.page("vp_child_bind", 1).click("tv_child_school");
        host.type("et_search", "阳光").click("btn_search").item("rcv_base_list_fragment", 0);
        // The class picker shows two levels in the same rcv list. The first tap chooses the grade
        // and the second the class, which gives the 三年级1班 checked below.
        host.click("tv_child_class").item("rcv", 0).item("rcv", 0);
        host.type("edt_child_name", "李华");
        pickIdentity(0);
        assertTrue(host.screenText().contains("三年级1班"));
        host.click("tv_sure");

        // The "_first" binding names the parent by phone and password; then the login goes on.
        assertTrue(host.current() instanceof MainActivity);
        // Child 2003 is the 李华 found in that class. The parent's relation is kept in a map keyed
        // by child id.
        assertTrue(store().accountByMobile("13900139000").childIds.contains(2003L));
        assertEquals("爸爸", store().accountByMobile("13900139000").relations.get(2003L));
        assertTrue(host.screenText().contains("李华"));
    }

    @Test
    public void bindByAccountFromTheChildListAddsARow() {
        openChildAccounts();
        host.click("tv_add_child");
        fillAccountForm("3010104", "444444", "张悦");
        host.click("tv_sure");

        assertEquals("添加孩子成功", host.lastToast());
        assertTrue(host.current() instanceof ChildAccountActivity);
        // Account 3010104 with password 444444 is child 2004 in the store.
        assertTrue(store().accountByMobile("13800138000").childIds.contains(2004L));
        // The list was loaded again: a third row, scrolled to.
        RecyclerView list = (RecyclerView) host.find("rv_child_account");
        assertEquals(3, list.getAdapter().getItemCount());
        // Only rows that are laid out are bound, so the third row is scrolled into view and given
        // 300 ms to bind before its text is read.
        list.scrollToPosition(2);
        host.waitMs(300);
        assertTrue(host.screenText().contains("张悦"));
        assertTrue(host.screenText().contains("账号:3010104"));
    }

    @Test
    public void theListShowsEachChildAndAPickedPhotoBecomesItsAvatar() {
        openChildAccounts();
        String shown = host.screenText();
        assertTrue(shown.contains("王小明") && shown.contains("账号:3010101"));
        assertTrue(shown.contains("王小红") && shown.contains("账号:3010102"));

        // The first row's face opens the photo picker. Item 1 of its grid is uploaded and set as
        // child 2001's avatar.
        host.click("riv_child_face");
        host.item("recycler_view", 1);

        assertTrue(host.current() instanceof ChildAccountActivity);
        String url = store().child(2001).avatarUrl;
        assertFalse(url.isEmpty());
        // The URL cached in ChildManager must match the store's, which shows the list was loaded
        // again after the upload. The second child keeps an empty avatar.
        assertEquals(url, ChildManager.get().getChildList().data.get(0).coverUrl);
        assertEquals("", store().child(2002).avatarUrl);

        // The first child's points: the points page with its id.
        host.click("tv_view_child_point");
        assertTrue(host.current() instanceof BaseWebActivity);
        assertTrue(host.screenText().contains("孩子积分"));
        // The points page URL carries the first child's id, 2001, at its end.
        assertTrue(host.current().getIntent().getStringExtra(BaseWebActivity.EXTRA_URL).endsWith("2001"));
    }

    @Test
    public void resetAChildsPassword() {
        openChildAccounts();
        host.click("tv_reset_child_password");
        assertTrue(host.current() instanceof ResetChildPasswordActivity);
        assertTrue(host.screenText().contains("账号:3010101"));

        host.type("edt_new_password", "654321").type("edt_sure_password", "654321").click("tv_sure");
        assertEquals("密码重置成功", host.lastToast());
        // The new password is stored at once. The reset screen then closes back to the list within
        // the 1.5 s wait.
        assertEquals("654321", store().child(2001).password);
        host.waitMs(1500);
        assertTrue(host.current() instanceof ChildAccountActivity);
    }

    @Test
    public void passwordRulesAreCheckedBeforeAnythingIsSent() {
        openChildAccounts();
        host.click("tv_reset_child_password");
        host.type("edt_new_password", "654321").type("edt_sure_password", "654320").click("tv_sure");
        assertEquals("两次输入密码不一致", host.lastToast());
        // A length rule of 6 to 20 characters rejects the 5-character pair. Neither attempt
        // reaches the store, which still holds the seeded 111111.
        host.type("edt_new_password", "12345").type("edt_sure_password", "12345").click("tv_sure");
        assertEquals("密码必须在6-20位之间", host.lastToast());
        assertEquals("111111", store().child(2001).password);
        assertTrue(host.current() instanceof ResetChildPasswordActivity);
    }

    @Test
    public void switchingTheChildInTheDrawerShowsItOnHome() {
        login("13800138000");
        assertTrue(host.screenText().contains("王小明"));
        // The drawer opens from the child face. Its switch entry lists the children, and
        // riv_child_2 picks the second one, id 2002.
        host.click("riv_child_face").click("cl_switch_child");
        host.click("riv_child_2");

        assertTrue(host.current() instanceof MainActivity);
        assertEquals(2002, ChildManager.get().getSelectedChild().id);
        String shown = host.screenText();
        assertTrue(shown.contains("王小红"));
        assertFalse(shown.contains("王小明"));
        // The home tab reloaded for the new child (its own reading counts).
        assertTrue(shown.contains("28万"));
    }

    @Test
    public void changingTheCurrentChildsAvatarFromTheDrawer() {
        login("13800138000");
        host.click("riv_child_face").click("cl_change_face");
        host.item("recycler_view", 2);

        assertEquals("头像更新成功", host.lastToast());
        assertTrue(host.current() instanceof MainActivity);
        String url = store().child(2001).avatarUrl;
        assertFalse(url.isEmpty());
        assertEquals(url, ChildManager.get().getSelectedChild().coverUrl);
    }

    @Test
    public void aChildWithoutAGenderIsAskedForOneOnHome() {
        // The no-child parent lands on ChildBindActivity, whose first page is the account form.
        // Binding 3030101 adds child 2007, which has no gender yet.
        login("13900139000");
        fillAccountForm("3030101", "777777", "周小雨");
        host.click("tv_sure");

        assertTrue(host.current() instanceof MainActivity);
        assertTrue(host.screenText().contains("请选择孩子的性别"));
        // Confirming before a face is picked keeps the dialog open.
        host.click("tv_gender_sure");
        assertTrue(host.screenText().contains("请选择孩子的性别"));
        // Choosing the girl face is stored as gender type F.
        host.click("iv_girl").click("tv_gender_sure");
        assertEquals("性别设置成功", host.lastToast());
        assertEquals("F", store().child(2007).genderType);
    }

    @Test
    public void accountBindRefusesAWrongPasswordAndAChildAlreadyBound() {
        openChildAccounts();
        host.click("tv_add_child");
        // The wrong password leaves ChildBindActivity open, so the same form is filled again below
        // with a child this parent already has.
        fillAccountForm("3010104", "000000", "张悦");
        host.click("tv_sure");
        assertEquals("孩子账号或密码错误", host.lastToast());
        assertTrue(host.current() instanceof ChildBindActivity);

        host.type("edt_child_account", "3010101").type("edt_child_password", "111111").type("edt_child_name", "王小明");
        host.click("tv_sure");
        assertEquals("您已绑定过这个孩子", host.lastToast());
        // Neither refusal added a child; the parent keeps its two seeded ones.
        assertEquals(2, store().accountByMobile("13800138000").childIds.size());
    }

    @Test
    public void infoBindRefusesAnEmptyOrUnknownName() {
        login("13900139000");
        host.page("vp_child_bind", 1).click("tv_child_school");
        host.type("et_search", "阳光实验小学").click("btn_search").item("rcv_base_list_fragment", 0);
        // The second class tap takes index 1, the class where 李华 is not listed.
        host.click("tv_child_class").item("rcv", 0).item("rcv", 1);
        pickIdentity(1);

        // With the name still empty, the name check answers before any lookup.
        host.click("tv_sure");
        assertEquals("请输入孩子姓名", host.lastToast());
        // 李华 is in class 1, not class 2.
        host.type("edt_child_name", "李华").click("tv_sure");
        assertEquals("该班级没有找到这个孩子，请核对姓名", host.lastToast());
        assertTrue(host.current() instanceof ChildBindActivity);
        // Both refusals leave the parent with no bound child.
        assertTrue(store().accountByMobile("13900139000").childIds.isEmpty());
    }
}
