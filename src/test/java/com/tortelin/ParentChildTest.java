package com.tortelin;

import android.widget.TextView;

import com.tortelin.framework.view.jbwebview.WVJBWebView;
import com.tortelin.parent.ui.sleep_story.SleepStoryActivity;
import com.tortelin.parent.ui.voice_book.VoiceBookActivity;
import com.tortelin.service.FlowWindowService;
import com.tortelin.service.PlayerProcessKeepService;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.FilterActivity;
import com.tortelin.ui.VoiceReadActivity;
import com.tortelin.ui.fragment.SleepStoryFragment;
import com.tortelin.ui.fragment.VoiceBookListFragment;
import com.tortelin.util.SpUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.AudioData;
import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bedtime stories, audio books, the player of an album, parent articles (the parent-child tab). */
public class ParentChildTest extends AppTestBase {

    private void openTab() {
        logIn(host, "13800138000").click("tv_main_item3");
    }

    private static int plays(int albumId) {
        for (AudioData.Album a : BackendServer.get().store.audio.albums) if (a.id == albumId) return a.plays;
        throw new IllegalArgumentException("no album " + albumId);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static boolean playing() {
        return XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()).isPlaying();
    }

    /** The platform requests and sounds the stand-in got since the last call. */
    private static String platformCalls() {
        StringBuilder sb = new StringBuilder();
        for (String r : BackendServer.takeReceived()) if (r.contains("/openapi/") || r.contains("/media/audio/")) sb.append(r).append('\n');
        return sb.toString();
    }

    @Test
    public void bedtimeStoriesOfTheChildsGradePlayInThePlayer() {
        openTab();
        host.click("btn_sleep_story");
        assertTrue(host.current() instanceof SleepStoryActivity);
        // 王小明's grade (三年级), most played first, ten a page; scrolling to the end brings the rest.
        assertEquals(Arrays.asList("丑小鸭", "小红帽", "小马过河", "狐狸和乌鸦", "拇指姑娘", "守株待兔", "小熊的月亮", "星星睡着了",
                "亡羊补牢", "三字经", "孔融让梨", "晚安，森林"), LibraryTest.rowTexts(host, "rv_voice_book", "tv_book_name"));

        host.item("rv_voice_book", 2);
        assertTrue(host.current() instanceof VoiceReadActivity);
        assertEquals("小马过河", text("tv_title"));
        assertEquals("03:06", text("tv_voiceread_total_minute"));
        assertTrue(playing());
        assertEquals(413, plays(9001));
    }

    @Test
    public void audioBooksAreTheLibrarysBooksReadAloudAlsoInTheOlderList() {
        openTab();
        host.click("btn_voice_book");
        assertTrue(host.current() instanceof VoiceBookActivity);
        assertEquals(Arrays.asList("猜猜我有多爱你", "小王子", "夏洛的网", "西游记（少儿版）", "喜羊羊与灰太狼", "草房子", "三国演义（少儿版）",
                        "神奇校车", "城南旧事", "三字经（注音版）", "水浒传", "海底两万里", "论语（少儿版）", "朝花夕拾", "骆驼祥子"),
                LibraryTest.rowTexts(host, "rv_voice_book", "tv_book_name"));
        host.item("rv_voice_book", 1);
        assertEquals("小王子 第一集", text("tv_title"));
        assertTrue(host.screenText().contains("小王子 第三集"));

        // Paused and left; then the older list from the web page's jump: 小王子 heard once more.
        host.click("tv_voice_list_close").click("image_voice_play_or_pause").back().back();
        host.click("tv_main_item4").click("tv_feed_back").js("Native_jumpInterface", "{\"pageName\":\"voiceBook\"}");
        assertTrue(LibraryTest.fragmentOf(host) instanceof VoiceBookListFragment);
        assertTrue(host.screenText().contains("热门有声书"));
        assertEquals("猜猜我有多爱你", LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_item_voicelist_bookname").get(0));
        assertTrue(SpUtils.getString("2.0_voicereaddata", "").contains("\"playCnt\":821"));
    }

    @Test
    public void anAlbumPlaysOnFromTrackToTrackInTheBackgroundAndTheFloatingPlayer() {
        openTab();
        host.click("btn_sleep_story").item("rv_voice_book", 0);
        // Two tracks: the list opens by itself, the first one plays.
        assertTrue(host.screenText().contains("丑小鸭（下）"));
        assertEquals("丑小鸭（上）", text("tv_title"));
        host.click("tv_voice_list_close");
        platformCalls();

        // The first sound ends (3:30): the second one follows.
        host.waitMs(211_000);
        assertEquals("丑小鸭（下）", text("tv_title"));
        assertEquals("GET /media/audio/900502.amr\n", platformCalls());

        // To the background: the keep-alive service holds the playing process; back, it goes.
        host.home();
        assertTrue(host.serviceRunning(PlayerProcessKeepService.class));
        host.bringToFront();
        assertFalse(host.serviceRunning(PlayerProcessKeepService.class));
        assertFalse(host.serviceRunning(FlowWindowService.class));

        // Leaving while it plays: the main screen had the user allow showing over other apps, so the
        // floating player shows and it plays on.
        host.back();
        assertTrue(host.serviceRunning(FlowWindowService.class));
        assertTrue(host.current() instanceof SleepStoryActivity);
        assertTrue(playing());
        // The same story again goes on where it is, without asking the platform.
        host.item("rv_voice_book", 0);
        assertEquals("丑小鸭（下）", text("tv_title"));
        assertEquals("", platformCalls());

        // Leaving again shows the floating player, which brings the player back.
        host.back();
        assertTrue(host.serviceRunning(FlowWindowService.class));
        host.click("iv_music_playing_type");
        assertTrue(host.current() instanceof VoiceReadActivity);
        assertFalse(host.serviceRunning(FlowWindowService.class));
        assertEquals("丑小鸭（下）", text("tv_title"));
        assertTrue(playing());
    }

    @Test
    public void parentArticlesAreFetchedWithTheTabAndItsButtonsOpenTheirPages() {
        openTab();
        assertTrue(SpUtils.getString("SP_CACHE_PARENTAL_DATA", "").contains("睡前半小时，和孩子一起读书"));
        host.click("btn_article");
        assertTrue(host.current() instanceof BaseWebActivity);
        host.link("怎样陪孩子写读书笔记");
        assertEquals("怎样陪孩子写读书笔记", text("tv_title"));
        assertTrue(((WVJBWebView) host.find("webview")).getUrl().endsWith("/h5/article-3.html"));
        host.back();
        host.click("book_drift");
        assertEquals("图书漂流", text("tv_title"));
        host.back();
        // Fetched once: showing the tab again asks no more.
        BackendServer.takeReceived();
        host.click("tv_main_item1").click("tv_main_item3");
        assertFalse(String.join("\n", BackendServer.takeReceived()).contains("get_articles_top"));
    }

    @Test
    public void theStoryFilterNarrowsTheOlderListAndIsKeptForTheNextVisit() {
        // The older screens: from the web page's jump "voiceBook" to the voice book list, then its stories.
        ProfileTest.openMeTab(host);
        host.click("tv_feed_back").js("Native_jumpInterface", "{\"pageName\":\"voiceBook\"}").click("click_zone_sleep_story");
        assertTrue(LibraryTest.fragmentOf(host) instanceof SleepStoryFragment);
        assertEquals(10, LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_item_voicelist_bookname").size());

        host.click("iv_title_right");
        assertTrue(host.current() instanceof FilterActivity);
        host.click("textView@3").click("btn_ok");
        assertEquals(Arrays.asList("小马过河", "狐狸和乌鸦"), LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_item_voicelist_bookname"));

        // The next visit starts from the kept story type; reset goes back to all of them.
        host.back().click("click_zone_sleep_story");
        assertEquals(Arrays.asList("小马过河", "狐狸和乌鸦"), LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_item_voicelist_bookname"));
        host.click("iv_title_right").click("btn_reset").click("btn_ok");
        assertEquals("丑小鸭", LibraryTest.rowTexts(host, "rcv_base_list_fragment", "tv_item_voicelist_bookname").get(0));
    }

    @Test
    public void nextAndPreviousStopAtTheEndsAndTheLastSoundEndsThePlaying() {
        openTab();
        host.click("btn_sleep_story").item("rv_voice_book", 0).click("tv_voice_list_close");
        host.click("image_voice_last");
        assertEquals("没有上一首了", host.lastToast());
        host.click("image_voice_next");
        assertEquals("丑小鸭（下）", text("tv_title"));
        host.click("image_voice_next");
        assertEquals("没有下一首了", host.lastToast());
        host.click("image_voice_last");
        assertEquals("丑小鸭（上）", text("tv_title"));

        host.click("image_voice_next").waitMs(196_000);
        assertFalse(playing());
        assertEquals("丑小鸭（下）", text("tv_title"));
        assertEquals("03:15", text("tv_voiceread_read_minute"));
    }

    @Test
    public void withMobileDataOffTheSettingAsksOnMobileDataAndNotOnWifi() {
        ProfileTest.openMeTab(host);
        host.click("tv_setting").click("set_switch_button").back().click("tv_main_item3").click("btn_voice_book");
        platformCalls();

        // The phone is on mobile data: asked first; cancelling leaves the player unasked for tracks.
        host.item("rv_voice_book", 1);
        assertEquals("当前不是wifi状态，确定继续播放？", text("tv_content"));
        host.click("tv_cancel");
        assertTrue(host.current() instanceof VoiceBookActivity);
        assertEquals("", platformCalls());
        host.item("rv_voice_book", 1).click("tv_define");
        assertTrue(playing());
        assertTrue(platformCalls().contains("album_id=8001"));
        host.click("tv_voice_list_close").click("image_voice_play_or_pause").back();

        host.network("wifi").item("rv_voice_book", 2);
        assertTrue(playing());
        assertEquals("夏洛的网 第一集", text("tv_title"));
    }
}
