package com.tortelin;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.tortelin.parent.ui.login.LoginActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BroadCastDetailsActivity;
import com.tortelin.ui.RecordVoiceNoteActivity;
import com.tortelin.ui.fragment.BroadCastListFragment;
import com.tortelin.ui.fragment.PraiseCommentListFragment;
import com.tortelin.ui.fragment.TeacherRemindListFragment;
import com.tortelin.ui.fragment.TransactionListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.BackendServer;
import server.MessageData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The message centre, opening a push notification. */
public class MessageTest extends AppTestBase {

    /**
     * The order fixes each badge's position in the string from badges(), e.g. "1,2,4,3,1," is 1
     * notice, 2 broadcasts, 4 reminders, 3 trades and 1 feedback reply.
     */
    private static final String[] BADGES = {"tv_teacher_announcement_notify", "tv_board_receiver_notify",
            "tv_teacher_remind_notify", "tv_transaction_logistics_notify", "tv_feed_back_notify"};

    /** The five badges of the message centre, "" for one that is hidden. */
    private String badges() {
        StringBuilder sb = new StringBuilder();
        for (String id : BADGES) {
            // The id is looked up by name on whichever activity is current, so badges() must be
            // called while the message centre shows.
            TextView v = (TextView) host.current().findViewById(host.current().getResources()
                    .getIdentifier(id, "id", host.current().getPackageName()));
            // A hidden badge adds nothing but its comma, so five hidden badges read ",,,,,".
            sb.append(v.isShown() ? v.getText() : "").append(',');
        }
        return sb.toString();
    }

    private boolean homeDotShows() {
        // Read on the main screen; it shows while anything in the centre is unread.
        return host.current().findViewById(R.id.iv_main_message_notify).isShown();
    }

    private static int unreadPraise() throws Exception {
        // Reads the count from the nested data → stuReplyNoReadCues → readingDynamicCue →
        // amountRDs path of the JSON; a missing key throws JSONException.
        return HomeTest.api("all/index/get_uptodate_index_cues.json?dt_t_remind=").getJSONObject("data")
                .getJSONObject("stuReplyNoReadCues").getJSONObject("readingDynamicCue").getInt("amountRDs");
    }

    private String url() {
        // The URL the current web screen was started with, taken from its Intent.
        return host.current().getIntent().getStringExtra(BaseWebActivity.EXTRA_URL);
    }

    @Test
    public void theMessageCentreOpensEachKindAndItsRedDotsClearOnceRead() {
        HomeTest.loginToHome(host);
        assertTrue(homeDotShows());
        host.click("iv_main_message");
        // Notices, broadcasts, reminders, trades, feedback replies: the new ones of this parent's class and school.
        assertEquals("1,2,4,3,1,", badges());

        host.click("cl_board_receiver");
        // The broadcast list is hosted in a one-fragment screen, so fragmentOf's check applies.
        assertTrue(LibraryTest.fragmentOf(host) instanceof BroadCastListFragment);
        assertEquals(Arrays.asList("三年级读书节", "寒假阅读挑战", "功能更新"),
                LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_item_broadcastlist_list_title"));
        host.item("rcv_base_list_fragment", 0);
        assertTrue(host.current() instanceof BroadCastDetailsActivity);
        assertTrue(host.screenText().contains("三年级读书节下周一开幕"));
        // Two backs: from the detail to the list, then from the list to the centre.
        host.back().back();

        host.click("cl_teacher_remind");
        assertEquals(Arrays.asList("老师公告", "阅读提醒", "阅读提醒", "阅读计划", "名师推荐"),
                LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_item_messege_list_readtype"));
        // 王小明's reminder leads to his voice notes on the book (which first asks for the page he read to).
        host.item("rcv_base_list_fragment", 1);
        assertTrue(host.current() instanceof RecordVoiceNoteActivity);
        assertTrue(host.screenText().contains("夏洛的网"));
        // Three backs are needed to leave the voice notes, the reminder list and the screen in
        // between and land on the centre again.
        host.back().back().back();

        host.click("cl_transaction_logistics");
        // The first click opens a bottom dialog on the tracking number; its first item copies the
        // number to the clipboard.
        host.click("tv_transport_id_content").click("ios_bottom_dialog_item_0");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF1234567890", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
        host.back();

        host.click("cl_teacher_announcement");
        // Notices open as a web page whose URL carries the child number.
        assertTrue(url().contains("/h5/h5_page_msg_notices_url.html?child_no=3010101"));
        host.back();
        host.click("cl_feed_back");
        assertTrue(url().contains("/h5/h5_page_msg_mine_suggest_list_url.html"));
        host.back();
        // Opening each of the five kinds once is enough for every badge to hide.
        assertEquals(",,,,,", badges());

        // Every kind opened: home's dot is gone, and the stand-in counts nothing new when the centre opens again.
        host.back();
        assertFalse(homeDotShows());
        host.click("iv_main_message");
        assertEquals(",,,,,", badges());
    }

    @Test
    public void aTappedNotificationOpensItsListFromTheMainScreenAndCountsItRead() throws Exception {
        HomeTest.loginToHome(host);
        // Three unread praise items before the push is tapped.
        assertEquals(3, unreadPraise());
        host.push("{\"contentType\":\"apns_comment\"}");
        assertTrue(LibraryTest.fragmentOf(host) instanceof PraiseCommentListFragment);
        assertEquals(Arrays.asList("赵老师", "张悦爸爸", "李华妈妈"), LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_name"));
        assertEquals(Arrays.asList("读得很认真，继续加油！\n下次试试读给爸爸妈妈听。", "[语音]", "赞了这条动态"),
                LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_content"));
        assertEquals(0, unreadPraise());
        host.back();

        host.push("{\"contentType\":\"apns_broadcast\"}");
        assertTrue(LibraryTest.fragmentOf(host) instanceof BroadCastListFragment);
        host.back();
        host.click("iv_main_message");
        // Only the broadcast badge goes (2 becomes empty); opening its list through the push
        // counts as reading it, and the other kinds are untouched.
        assertEquals("1,,4,3,1,", badges());
    }

    @Test
    public void eachContentTypeHasItsRouteAndATapWithoutTheMainScreenOrAKnownTypeOpensNothing() {
        host.launch();
        host.click("tv_define").click("tv_guide_skip");
        host.push("{\"contentType\":\"apns_broadcast\"}");
        // Before login a tap opens nothing and the login form stays.
        assertTrue(host.current() instanceof LoginActivity);

        host.type("edt_account", "13800138000").type("edt_password", "abc123").click("tv_login");
        // Each pair is a content type and the fragment class its tap must show; the type is the
        // failure message.
        Object[][] routes = {{"apns_remind", TeacherRemindListFragment.class}, {"apns_remind_tips", TeacherRemindListFragment.class},
                {"apns_comment", PraiseCommentListFragment.class}, {"apns_paynews", TransactionListFragment.class},
                {"apns_broadcast", BroadCastListFragment.class}};
        for (Object[] r : routes) {
            host.push("{\"contentType\":\"" + r[0] + "\"}");
            assertEquals(r[0].toString(), r[1], LibraryTest.fragmentOf(host).getClass());
            host.back();
        }
        // Release tips open the notices web page rather than a list.
        host.push("{\"contentType\":\"apns_release_tips\"}");
        assertTrue(url().contains("/h5/h5_page_msg_notices_url.html"));
        host.back();
        host.push("{\"contentType\":\"apns_activity\",\"activityURL\":\"{server}/h5/parental_read.hot_activity.html\"}");
        assertEquals(BackendServer.get().origin() + "/h5/parental_read.hot_activity.html", url());
        host.back();

        // An unknown type, an activity push without its URL, extras with no type and text that is
        // not JSON all leave the main screen in front.
        for (String extras : new String[]{"{\"contentType\":\"apns_unknown\"}", "{\"contentType\":\"apns_activity\"}",
                "{\"title\":\"x\"}", "not json"}) {
            host.push(extras);
            assertTrue(extras, host.current() instanceof MainActivity);
        }
    }

    @Test
    public void countsAreOfTheParentsClassAndSchoolSinceLastReadAndALaterMessageCountsAgain() {
        HomeTest.loginToHome(host);
        host.click("iv_main_message");
        host.click("cl_board_receiver").back();
        host.click("cl_teacher_announcement").back();
        host.back();

        // A broadcast to another school, one to everyone, and a notice to another class arrive after reading.
        MessageData md = BackendServer.get().store.messages;
        md.broadcasts.add(broadcast(102, "星河开放日"));
        md.broadcasts.add(broadcast(0, "新年快乐"));
        MessageData.Notice notice = new MessageData.Notice();
        notice.clzId = 302;
        // Sent now, after the reads above, so only the school and class rules decide whether it
        // counts.
        notice.sendTime = System.currentTimeMillis();
        md.notices.add(notice);

        host.click("iv_main_message");
        // Only the broadcast with orgId 0 counts (badge 1); the other school's broadcast and the
        // other class's notice leave the notice badge hidden.
        assertEquals(",1,4,3,1,", badges());
        // The broadcast row previews the counted broadcast's title.
        assertEquals("新年快乐", ((TextView) host.find("tv_board_receiver_message")).getText().toString());
    }

    private static MessageData.Broadcast broadcast(int orgId, String title) {
        MessageData.Broadcast b = new MessageData.Broadcast();
        // orgId 102 and 0 give ids 202 and 100, so the two added broadcasts do not share an id.
        b.id = 100 + orgId;
        b.orgId = orgId;
        b.title = title;
        b.sendTime = System.currentTimeMillis();
        return b;
    }
}
