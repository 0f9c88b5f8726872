/*
 * Exercises the reading-dynamics screens reached from the reading tab and checks their rows
 * against the dynamics data in the BackendServer store. rowText gathers every visible TextView of
 * one row, depth first, through collect, so a test can match a whole run of lines: the like label,
 * the likers and each comment. reviews and likes filter the store's lists by dynamic id (and child
 * id), so a test can count what its taps posted. Page 0 of vp_read_dynamic is the child's own
 * list, whose first item is dynamic 7001. Page 1 is the class list, whose first item is 7005.
 */
package com.tortelin;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelin.config.Config;
import com.tortelin.ui.LookBigImageMaxActivity;
import com.tortelin.ui.ReadDynamicsListActivity;
import com.tortelin.ui.fragment.MyDynamicsListFragment;
import com.tortelin.ui.fragment.ReadDynamicsDetailFragment;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;
import server.DynamicsData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The child's and the class's reading dynamics, likes and comments, related to me and a detail. */
public class DynamicsTest extends AppTestBase {

    private void openDynamics() {
        LibraryTest.logInToReadingTab(host);
        host.click("read_dynamics");
        assertTrue(host.current() instanceof ReadDynamicsListActivity);
    }

    /** Every text of the row, its likes and comments included, as the row shows them. */
    private String rowText(int position) {
        // Scrolling first makes the adapter bind the row. findViewHolderForAdapterPosition returns
        // null for a position that is not laid out.
        RecyclerView rv = (RecyclerView) host.scroll("rcv_base_list_fragment", position).find("rcv_base_list_fragment");
        StringBuilder sb = new StringBuilder();
        collect(rv.findViewHolderForAdapterPosition(position).itemView, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE drops its whole subtree. Hidden labels and empty comment
        // blocks therefore add no lines.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static List<DynamicsData.Review> reviews(int dynamicId) {
        List<DynamicsData.Review> list = new ArrayList<>();
        for (DynamicsData.Review r : BackendServer.get().store.dynamics.reviews) if (r.dynamicId == dynamicId) list.add(r);
        return list;
    }

    private static int likes(int dynamicId, long childId) {
        int n = 0;
        for (DynamicsData.Praise p : BackendServer.get().store.dynamics.praises) if (p.dynamicId == dynamicId && p.childId == childId) n++;
        return n;
    }

    @Test
    public void theChildsAndTheClasssDynamicsWithAPictureAndAVoiceNote() {
        openDynamics();
        assertEquals(Arrays.asList("读《夏洛的网》第120页", "读《小王子》第30页"),
                LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_title"));

        // rvc_note_images is the picture grid inside row 0. Its only picture opens the viewer at
        // 1/1.
        host.scroll("rcv_base_list_fragment", 0).item("rvc_note_images", 0);
        assertTrue(host.current() instanceof LookBigImageMaxActivity);
        assertTrue(host.screenText().contains("1/1"));
        host.back();

        host.scroll("rcv_base_list_fragment", 1).click("tv_note_content_voice");
        TextView voice = (TextView) host.find("tv_note_content_voice");
        // Tapping the note writes the clip to the voice folder, named by dynamic 7002 and index 0,
        // and starts the animated drawable. After 7 s the playback has ended and the animation has
        // stopped.
        assertTrue(new File(Config.FILE_PATH + "voice/dynamic-7002-0.amr").exists());
        assertTrue(((AnimationDrawable) voice.getCompoundDrawables()[0]).isRunning());
        host.waitMs(7000);
        assertFalse(((AnimationDrawable) voice.getCompoundDrawables()[0]).isRunning());

        host.page("vp_read_dynamic", 1);
        assertEquals(Arrays.asList("张老师", "王小红", "王小明", "李华", "王小明", "张老师"),
                LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_name"));
    }

    @Test
    public void aLikeAndCommentsWithATextAPhotoAndAVoiceClip() {
        openDynamics();
        host.page("vp_read_dynamic", 1);
        host.click("btn_praise");
        assertEquals("点赞成功", host.lastToast());
        assertEquals(1, likes(7005, 2001));

        host.click("btn_comment").type("et_pop_note_message_comment_text", "老师点评得真好").click("bt_pop_note_message_comment_send");
        // Item 1 of the picture button's bottom sheet picks a photo, which is posted as a comment.
        host.click("btn_comment").click("iv_note_message_show_pic").click("ios_bottom_dialog_item_1");
        // The first press asks for the microphone, the second one records.
        host.click("btn_comment").click("iv_note_message_show_record");
        // Holding 3000 ms gives a clip stored with seconds = 3 and shown as 3''.
        host.hold("bt_note_message_record", 3000).hold("bt_note_message_record", 3000);

        List<DynamicsData.Review> posted = reviews(7005);
        assertEquals(3, posted.size());
        assertEquals("老师点评得真好", posted.get(0).content);
        assertTrue(posted.get(1).media.get(0).path.endsWith(".jpg"));
        assertEquals(3, posted.get(2).media.get(0).seconds);
        String row = rowText(0);
        // Photo and voice comments show the commenter with empty text. The voice length follows as
        // the last line.
        assertTrue(row.contains("已赞\n评论\n王小明\n王小明妈妈: 老师点评得真好\n王小明妈妈: \n王小明妈妈: \n3''"));
    }

    @Test
    public void relatedToMeAndADynamicsDetail() {
        openDynamics();
        // The related-to-me list replaces the fragment inside the same activity, which is why
        // fragmentOf is used to check it.
        host.click("iv_about_me");
        assertTrue(LibraryTest.fragmentOf(host) instanceof MyDynamicsListFragment);
        assertEquals(Arrays.asList("李华妈妈", "张悦", "张老师", "李华", "张悦妈妈"),
                LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_name"));

        // Row 1 opens that dynamic's detail. Its single row lists the likers joined by commas,
        // then each comment.
        host.item("rcv_base_list_fragment", 1);
        assertTrue(LibraryTest.fragmentOf(host) instanceof ReadDynamicsDetailFragment);
        String detail = rowText(0);
        assertTrue(detail.contains("读《夏洛的网》第120页"));
        assertTrue(detail.contains("李华,张悦\n张老师: “王牌猪”这个细节抓得很准。\n李华妈妈: 小明的笔记字也写得很漂亮！"));
    }

    @Test
    public void aChildLikesOnceRepliesGoToOthersAndACommentShowsInTheDetail() {
        openDynamics();
        host.click("btn_praise");
        // Draining the received log here means the check below sees only the requests sent by the
        // second tap.
        BackendServer.takeReceived();
        // Liked: the button reads 已赞 and a second tap sends nothing; the app has no unlike.
        host.click("btn_praise");
        assertFalse(BackendServer.takeReceived().toString().contains("praise"));
        assertEquals(1, likes(7001, 2001));

        // A reply to 李华妈妈's comment.
        TextView other = (TextView) host.find("tv_item_readdynamics_list_receive_name@1");
        assertTrue(other.getText().toString().startsWith("李华妈妈"));
        host.click("tv_item_readdynamics_list_receive_name@1");
        host.type("et_pop_note_message_comment_text", "谢谢夸奖").click("bt_pop_note_message_comment_send");
        // The reply is the third review on 7001. Its parentId 2 is the comment it answers.
        assertEquals(2, reviews(7001).get(2).parentId);

        // The teacher's remark on the note opens the note's detail: the like and the reply show there.
        host.page("vp_read_dynamic", 1).click("ll_note_content");
        assertTrue(LibraryTest.fragmentOf(host) instanceof ReadDynamicsDetailFragment);
        String detail = rowText(0);
        assertTrue(detail.contains("已赞\n评论\n李华,张悦,王小明\n"));
        assertTrue(detail.contains("王小明妈妈 回复 李华妈妈: 谢谢夸奖"));
        // No reply to one's own comment.
        host.click("tv_item_readdynamics_list_receive_name@2");
        // No comment popup opens, so no send button appears on screen.
        assertFalse(host.screenText().contains("发送"));
    }
}
