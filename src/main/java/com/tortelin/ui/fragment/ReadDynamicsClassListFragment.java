/*
 * Shows a paged list of reading posts for the selected child's class: each row gets an avatar, a
 * name, a time, a text or linked note, an image grid or a voice clip, praise names and a nested
 * comment list. It also lets the user praise a post, comment on it with text, a photo or a voice
 * recording, and play voice clips. getServerDate loads pages into the base list, and convertItem
 * binds each row, reusing nested image and comment adapters cached by row index. Praise and
 * comment results go out as local broadcasts, and onReceive patches the matching record and
 * redraws the list. One MediaPlayer with playingVoiceUrl, playingAnim and playingVoiceText is
 * shared by every clip, and the commenting fields are filled by a click handler before a popup
 * opens and are read when postComment sends.
 */
package com.tortelin.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.tortelin.R;
import com.tortelin.bean.NoteMessageToCommentResponse;
import com.tortelin.bean.PraiseResponse;
import com.tortelin.bean.ReadDynamicsResponse;
import com.tortelin.bean.ReviewChildrenBean;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.LookBigImageMaxActivity;
import com.tortelin.util.Base64Utils;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.RequestPhoto;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.SpaceItemDecoration;
import com.tortelin.view.record.AudioRecorder;
import com.tortelin.view.record.RecordButton;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.internal.Utils;

import okhttp3.Call;

@ItemLayout(R.layout.item_readdynamics_list)
public class ReadDynamicsClassListFragment extends BaseListFragment<ReadDynamicsResponse.RecordsBean> {

        protected final String TAG = "ReadDynamicsClassListFragment";

        /**
         * Argument keys written by getInstance. The grade and class values travel in the bundle,
         * but getServerDate reads the class id from the selected child instead of from these
         * arguments.
         */
        protected static final String EXTRA_GRADE_ID = "GRADE_ID";
        protected static final String EXTRA_CLASS_ID = "CLASS_ID";
        protected static final String EXTRA_CHILD_ID = "CHILD_ID";
        /**
         * Folder for downloaded voice clips. readyStartVoice names each cached file after the last
         * path segment of its download URL, so two URLs that end in the same segment share one
         * cached file.
         */
        protected final String VOICE_FILE_SAVE_PATH = Config.FILE_PATH + "voice/";

        //发送图片及语音时base64数据的头
        protected final String pinurlcode = "data:image/jpeg;base64,";
        /**
         * Data-URI prefixes put in front of the Base64 body before it is sent as the comment
         * content: the JPEG prefix for photos picked in the text popup, and the AMR prefix for
         * recordings from the voice popup.
         */
        protected final String recordcode = "data:audio/amr;base64,";

        //缓存友好时间，避免重复计算
        protected LruCache<Long, String> friendlyTimeCache = new LruCache<>(50);

        //内容图片的显示适配器
        //保存的引用集合
        SparseArray<ContentImageAdapter> contentImageAdapterMap = new SparseArray<>(20);

        //评论的显示适配器
        //保存的引用集合
        SparseArray<CommentsAdapter> commentsAdapterMap = new SparseArray<>(20);


        /**
         * Builds the fragment with its arguments in a Bundle, so they come back after the fragment
         * is recreated. The child id is stored as a String and the grade and class ids as ints.
         */
        public static ReadDynamicsClassListFragment getInstance(String childId, int gradeId, int classId) {
                ReadDynamicsClassListFragment f = new ReadDynamicsClassListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_GRADE_ID, gradeId);
                bundle.putInt(EXTRA_CLASS_ID, classId);
                bundle.putString(EXTRA_CHILD_ID, childId);
                f.setArguments(bundle);
                return f;
        }

        public void refresh(int gradeId, int classId, String childId) {
                // Posted to the RecyclerView so it runs on the UI thread after any pending layout.
                // The list scrolls to the top only when it already holds rows. The refresh
                // indicator is turned on before onRefresh starts the reload.
                recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                                if (data != null && data.size() > 0) {
                                        recyclerView.scrollToPosition(0);
                                }
                                swipeRefresh.setRefreshing(true);
                                onRefresh();
                        }
                });
        }

        @Override
        protected void init() {
                // The steps before super.init() set up the title, the arguments, the divider and
                // the background. closeLoadAnimation and the completion listener are applied after
                // it, because they work on the adapter and the player.
                titleView.setVisibility(View.GONE);
                getArgumentsData();
                setDynamicsTopDivider();
                getView().setBackgroundResource(R.drawable.bg_grade_library_type_solid);
                super.init();
                //关闭加载动画
                adapter.closeLoadAnimation();
                // When a clip ends on its own, stopPlayVioce resets the speaker animation and
                // clears playingVoiceUrl. Without this, convertItem would keep treating the
                // finished clip as playing and would restart its animation on every rebind.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {//播放完毕
                                stopPlayVioce();
                        }
                });
        }

        @Override
        public void onDestroy() {
                // The completion listener is removed first, so stopping the player cannot call
                // back into the fragment during teardown. After that the clip is stopped and its
                // view reset, and only then is the player released and set to null. stopPlayVioce
                // checks for null, so calling it again later is harmless.
                super.onDestroy();
                if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(null);
                }
                this.stopPlayVioce();
                if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                }
        }

        @Override
        protected void getServerDate(int pageNum) {
                // Requests one page of posts for the selected child's class, using getPageNo() for
                // the page number. The pageNum argument is not passed on.
                RemoteModel.instance()
                        .getReadDynamicsGrade(getPageNo(), ChildManager.get().getSelectedChild().clzId)
                        .subscribe(new Observer<ReadDynamicsResponse>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                        job(d);
                                }

                                @Override
                                public void onNext(ReadDynamicsResponse readDynamicsResponse) {
                                        // A response with no records, or with any null level on
                                        // the way to them, is handed on as onDataResponse(null),
                                        // the same as an empty page.
                                        if (readDynamicsResponse != null && readDynamicsResponse.data != null && readDynamicsResponse.data.records != null && readDynamicsResponse.data.records.size() > 0) {
                                                // On the first page, the row-index keys of both
                                                // adapter caches would point at the new data, so the
                                                // caches are emptied. Any clip that is playing is
                                                // stopped, because its view belongs to the old rows.
                                                if (getPageNo() == 1) {
                                                        //清空数组记录
                                                        contentImageAdapterMap.clear();
                                                        commentsAdapterMap.clear();
                                                        //停止播放
                                                        stopPlayVioce();
                                                }
                                                onDataResponse(readDynamicsResponse.data.records);
                                        } else {
                                                onDataResponse(null);
                                        }
                                }

                                @Override
                                public void onError(Throwable e) {
                                        // Any network or parsing failure from the observable goes
                                        // to loadError(). Nothing here stops a clip or changes the
                                        // cached adapters.
                                        loadError();
                                }

                                @Override
                                public void onComplete() {

                                }
                        });

        }

        protected void getArgumentsData() {

        }

        @Override
        protected void onItemChildClick(BaseQuickAdapter adapter, View view, final ReadDynamicsResponse.RecordsBean item) {
                // Child clicks are ignored once the fragment is detached, because every branch
                // needs an Activity for navigation or popups.
                if (getActivity() == null) return;
                switch (view.getId()) {
                        case R.id.ll_note_content:
                                //内容的跳转
                                if (item.linkDynamic != null) {
                                        ReadDynamicsDetailFragment.startAct(getActivity(), item.linkDynamic.id + "");
                                }
                                break;
                        case R.id.tv_note_content_voice://语音
                                try {
                                        List<ReadDynamicsResponse.DynamicImagesBean> list = item.dynamicImages;
                                        String voiceDownLoadUrl = list.get(0).smallImageInfo;
                                        // Toggle rule. If nothing is playing, the tapped clip
                                        // starts. If something is playing, it is stopped first,
                                        // and a new clip starts only when the tapped URL differs
                                        // from playingVoiceUrl. For example, with clip A playing,
                                        // tapping A stops it, while tapping B stops A and starts
                                        // B. An empty dynamicImages list or a missing URL throws
                                        // into the catch below.
                                        if (!mediaPlayer.isPlaying()) {//没有播放,直接播放
                                                readyStartVoice((TextView) view, voiceDownLoadUrl);
                                        } else {
                                                boolean isPlayNewOne;
                                                if (StringUtils.isEmpty(playingVoiceUrl) || playingVoiceUrl.equals(voiceDownLoadUrl)) {
                                                        isPlayNewOne = false;
                                                } else {
                                                        isPlayNewOne = true;
                                                }
                                                //停止播放
                                                stopPlayVioce();
                                                if (isPlayNewOne) {
                                                        //播放新的
                                                        readyStartVoice((TextView) view, voiceDownLoadUrl);
                                                }
                                        }
                                } catch (Exception e) {
                                        L.e(TAG, "voice play error", e);
                                        To.s(R.string.file_damage);
                                }
                                break;
                        case R.id.btn_comment:
                                //点击评论
                                commentingBeReplyId = item.studentId;
                                commentingDynamicId = item.dynamicId;
                                commentingDynamicType = item.dynamicType;
                                commentingCommentId = "";
                                showTextPopInput();
                                break;
                        case R.id.btn_praise:
                                //点击点赞
                                if (item.praiseStatus.equals("1")) return;
                                if (!AcM.get().isLogin()) {
                                        To.s("抱歉，参数错误，36787");
                                        MobclickAgent.reportError(getActivity(), "36787");
                                        return;
                                }

                                loadDialog.show();
                                // The praise request sends the selected child's id as a string,
                                // the post and student ids, the literal text "null" in the fourth
                                // position, and the post type.
                                RemoteModel.instance()
                                        .postPraiseComment(ChildManager.get().getSelectedChild().id + "", item.dynamicId, item.studentId, "null", item.dynamicType)
                                        .subscribe(new Observer<PraiseResponse>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {
                                                        job(d);
                                                }

                                                @Override
                                                public void onNext(PraiseResponse response) {
                                                        loadDialog.dismiss();
                                                        // Success needs code 100 and a praiseChildren list
                                                        // in the response. The list is not applied here. It
                                                        // is broadcast with the post id, and onReceive in
                                                        // this fragment replaces the record's praise list
                                                        // and marks the post as praised.
                                                        if (response != null && response.code == 100 && response.data != null && response.data.praiseChildren != null) {
                                                                To.s(StringUtils.isEmpty(response.message) ? "操作成功" : response.message);
                                                                //发送 同步动态点赞的广播
                                                                Intent intent = new Intent(ACTION_SYNC_DYNAMICS_PRAISE);
                                                                intent.putExtra(EXTRA_DYNAMICS_ID, item.dynamicId);
                                                                intent.putExtra(EXTRA_DYNAMICS_PRAISE_DATA, (Serializable) response.data.praiseChildren);
                                                                LocalBroadcastUtils.sendLocalBroadcase(intent);
                                                        } else if (response != null && !StringUtils.isEmpty(response.message)) {
                                                                To.s(response.message);
                                                        } else {
                                                                To.s(R.string.request_data_error);
                                                        }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                        loadDialog.dismiss();
                                                        To.s(R.string.request_data_error);
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                        });
                                break;
                        case R.id.btn_buy_book:
                                //点击购买书,跳转到该计划的书籍列表
                                ReadPlanBookListFragment.startAct(getActivity(), item.canBuyInfo.id, item.canBuyInfo.tpub);
                                break;
                        case R.id.iv_avatar:
                                //点击头像跳转个人详情页面
                                String h5_home_personal_detail = WebUrlManager.get().getData().h5_home_personal_detail;
                                if (!StringUtils.isEmpty(h5_home_personal_detail)) {
                                        // The profile page opens only for post types 1, 4, 5, 6
                                        // and 7, and only when the configured base URL is
                                        // non-empty. The student id is appended straight to that
                                        // URL; for example, a base ending in "id=" and student 42
                                        // give "...id=42".
                                        if (item.dynamicType == 1 || item.dynamicType == 4 || item.dynamicType == 5 || item.dynamicType == 6 || item.dynamicType == 7) {
                                                String url = h5_home_personal_detail + item.studentId;
                                                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                                                        .url(url).titleBarInvisible(true).statusBarColor("#ff9853").backBtnColor("white")
                                                );
                                        }
                                }
                                break;
                }
        }

        @Override
        protected void convertItem(BaseViewHolder holder, final ReadDynamicsResponse.RecordsBean item) {
                // Row index in data, found by subtracting the header count from the layout
                // position. For example, with one header, layout position 3 gives index 2.
                // contentImageAdapterMap and commentsAdapterMap are keyed by this index, and the
                // click listeners read it back from view tags to call data.get(pos).
                final int dynamicsPos = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
                //一、头像基本信息及互动部分
                //显示头像
                ImageView headIcon = holder.getView(R.id.iv_avatar);
                ImageLoader.load(this, item.avatar, headIcon);
                holder.addOnClickListener(R.id.iv_avatar);
                //显示昵称
                holder.setText(R.id.tv_name, item.fullName);

                //显示时间
                if (item.createDate != 0) {
                        // Friendly time strings are cached by createDate in an LRU cache of 50
                        // entries, so rebinding a row during scrolling does not format the time
                        // again. A createDate of 0 skips this block entirely.
                        String friendlyTime = friendlyTimeCache.get(item.createDate);
                        if (StringUtils.isEmpty(friendlyTime)) {
                                friendlyTime = TimeUtils.getFriendlyTime(item.createDate);
                                friendlyTimeCache.put(item.createDate, friendlyTime);
                        }
                        holder.setText(R.id.tv_date, friendlyTime);
                }

                //二、 动态主要区域，分为文字及图片或者语音部分
                final TextView tvTitle = holder.getView(R.id.tv_title);
                final TextView tvNoteTextContent = holder.getView(R.id.tv_note_text_content);
                //动态内容部分
                if (item.linkDynamic != null) {
                        ReadDynamicsResponse.LinkDynamic linkDynamic = item.linkDynamic;
                        // For a linked post, the title line shows this row's own content, and the
                        // body shows the linked author's name followed by the linked content.
                        tvTitle.setText(item.content);
                        // The marker "笔记内容：" is five characters long, so this test holds only when
                        // the content ends right after the marker. For example, "…笔记内容：" with an
                        // image appends "[图片]", and with a voice clip (mediaType 2) appends
                        // "[语音]". The tag is written into the record, so the marker is no longer
                        // last on the next bind and the tag is not added twice.
                        if (!StringUtils.isEmpty(linkDynamic.dynamicContent) && linkDynamic.dynamicContent.contains("笔记内容：") && (linkDynamic.dynamicContent.indexOf("笔记内容：") + 5) == linkDynamic.dynamicContent.length() && linkDynamic.dynamicImages.size() > 0) {
                                //针对不是文字性的话要添加类型
                                linkDynamic.dynamicContent += (linkDynamic.dynamicImages.get(0).mediaType == 2 ? "[语音]" : "[图片]");
                        }
                        // The linked author's name is coloured with text_blue_link and placed on
                        // its own line. Each "<br/>" in the linked content becomes a newline, and
                        // null content becomes an empty string. The body is limited to three
                        // lines, unlike the plain branch below.
                        tvNoteTextContent.setText(CharSequenceUtils.getColorText(linkDynamic.fullName + "\n"
                                + (linkDynamic.dynamicContent == null ? "" : linkDynamic.dynamicContent.replace("<br/>", "\n")), linkDynamic.fullName, R.color.text_blue_link));
                        tvNoteTextContent.setMaxLines(3);
                        holder.addOnClickListener(R.id.ll_note_content);
                } else {
                        holder.removeOnClickListener(R.id.ll_note_content);
                        TextView tvContent = holder.getView(R.id.tv_note_text_content);
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        //对于文本不为空的部分
                        if (!StringUtils.isEmpty(item.content)) {
                                //如果还有<br/>的话，说明有标题
                                if (item.content.contains("<br/>")) {
                                        // The text before the first "<br/>" is the title, and
                                        // everything after it is the body. "<br/>" is five
                                        // characters long, hence the +5. For example,
                                        // "Book<br/>Great read" gives the title "Book" and the
                                        // body "Great read". Content with no marker goes entirely
                                        // into the title.
                                        int titleLength = item.content.indexOf("<br/>");
                                        String title = item.content.substring(0, titleLength);
                                        tvTitle.setText(title);
                                        String content = item.content.substring(titleLength + 5);
                                        tvNoteTextContent.setText(content);
                                } else {
                                        tvTitle.setText(item.content);
                                        tvNoteTextContent.setText("");
                                }
                        } else {
                                tvTitle.setText("");
                                tvNoteTextContent.setText("");
                        }
                }

                //显示第一标题
                tvNoteTextContent.setVisibility(StringUtils.isEmpty(tvNoteTextContent.getText()) ? View.GONE : View.VISIBLE);
                // An empty title or body is hidden rather than left as a blank line. The whole
                // note container is hidden only when the body is empty and there is no media.
                tvTitle.setVisibility(StringUtils.isEmpty(tvTitle.getText()) ? View.GONE : View.VISIBLE);

                TextView tvContent = holder.getView(R.id.tv_note_text_content);
                if (StringUtils.isEmpty(tvContent.getText()) && (item.dynamicImages == null || item.dynamicImages.size() == 0)) {
                        //对于没有内容及图片部分的要隐藏整个部分
                        holder.setVisible(R.id.ll_note_content, false);
                } else {
                        holder.setVisible(R.id.ll_note_content, true);
                }

                //第二部分，图片区域
                if (item.dynamicImages != null) {
                        RecyclerView rvImages = (RecyclerView) holder.getView(R.id.rvc_note_images);
                        rvImages.setNestedScrollingEnabled(false);
                        // A recycled RecyclerView keeps its layout manager, so the three-column
                        // staggered grid and its spacing decoration are added only the first time.
                        // Without the null check, decorations would pile up on every bind.
                        if (rvImages.getLayoutManager() == null) {
                                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                                rvImages.setLayoutManager(layoutManager);
                                rvImages.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
                        }
                        // The image adapter for this row comes from the cache or is created once.
                        // It wraps the record's own dynamicImages list.
                        ContentImageAdapter contentImageAdapter = contentImageAdapterMap.get(dynamicsPos);
                        if (contentImageAdapter == null) {
                                contentImageAdapter = new ContentImageAdapter(dynamicsPos, item.dynamicImages);
                                contentImageAdapterMap.put(dynamicsPos, contentImageAdapter);
                        }
                        if (item.dynamicImages.size() == 1) {
                                ReadDynamicsResponse.DynamicImagesBean dynamicImagesBean = item.dynamicImages.get(0);
                                // A single item of mediaType 2 is a voice clip: the grid is hidden
                                // and the duration is shown with two apostrophes, so an audioTime
                                // of 12 reads "12''". Any other single item, or several items,
                                // fill the grid, and the voice label is hidden.
                                if (dynamicImagesBean.mediaType == 2) {
                                        rvImages.setVisibility(View.GONE);
                                        holder.setVisible(R.id.tv_note_content_voice, true).setText(R.id.tv_note_content_voice, dynamicImagesBean.audioTime + "''");
                                        TextView tvVoice = (TextView) holder.getView(R.id.tv_note_content_voice);
                                        //语音动画处理：正在播放的同一个语音保持播放动画，否则停止动画
                                        //获取到语音的左边的动画drawable
                                        AnimationDrawable drawable = (AnimationDrawable) tvVoice.getCompoundDrawables()[0];
                                        final String voiceDownLoadUrl = item.dynamicImages.get(0).smallImageInfo;
                                        // A bound view can be a recycled one, so when this row's
                                        // clip is the one playing, the animation is restarted on
                                        // this view's drawable and playingAnim and
                                        // playingVoiceText are pointed at it. That way
                                        // stopPlayVioce later resets the view that is actually on
                                        // screen.
                                        if (!StringUtils.isEmpty(playingVoiceUrl) && !StringUtils.isEmpty(voiceDownLoadUrl) && playingVoiceUrl.equals(voiceDownLoadUrl)) {//同一个语音
                                                drawable.start();
                                                playingAnim = drawable;
                                                playingVoiceText = tvVoice;
                                        } else {
                                                //刷新，让其停止播放
                                                if (drawable.isRunning()) {
                                                        // A recycled view may still run an animation from
                                                        // another clip. It is stopped and replaced with a
                                                        // fresh player_anim drawable, which needs explicit
                                                        // bounds because setCompoundDrawables does not
                                                        // measure it.
                                                        drawable.stop();
                                                        Drawable drawableAnimation = ResourceUtils.getDrawable(R.drawable.player_anim);
                                                        drawableAnimation.setBounds(0, 0, drawableAnimation.getIntrinsicWidth(), drawableAnimation.getIntrinsicHeight());
                                                        tvVoice.setCompoundDrawables(drawableAnimation, null, null, null);
                                                }
                                        }
                                        holder.addOnClickListener(R.id.tv_note_content_voice);
                                } else {
                                        rvImages.setAdapter(contentImageAdapter);
                                        rvImages.setVisibility(View.VISIBLE);
                                        holder.setVisible(R.id.tv_note_content_voice, false);
                                }
                        } else {
                                holder.setVisible(R.id.tv_note_content_voice, false);
                                rvImages.setAdapter(contentImageAdapter);
                                rvImages.setVisibility(View.VISIBLE);
                        }
                } else {
                        holder.setVisible(R.id.tv_note_content_voice, false);
                        holder.setVisible(R.id.rvc_note_images, false);
                }

                //第三部分，互动区域（点赞，评论，添加已购书籍）
                final TextView praiseButton = holder.getView(R.id.btn_praise);
                // Praise state comes only from praiseStatus being "1". In that state the button
                // shows the selected icon and the praised text and gets no click listener;
                // otherwise the click is registered for onItemChildClick.
                if (item.praiseStatus.equals("1")) {
                        praiseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_icon_great_sel, 0, 0, 0);
                        praiseButton.setText("已赞");
                        praiseButton.setClickable(false);
                } else {
                        praiseButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dynamic_icon_great_nor, 0, 0, 0);
                        praiseButton.setText("赞");
                        praiseButton.setClickable(true);
                        holder.addOnClickListener(R.id.btn_praise);
                }
                holder.addOnClickListener(R.id.btn_comment);

                // The buy-book click is always registered, but the button is visible only when
                // canBuyInfo exists and has a non-empty tpub.
                holder.addOnClickListener(R.id.btn_buy_book).setVisible(R.id.btn_buy_book, (item.canBuyInfo != null && !StringUtils.isEmpty(item.canBuyInfo.tpub)));
                //互动区与点赞区的分割线，决定互动区是否显示
                holder.setVisible(R.id.divider_praise, false);
                //第四部分，点赞人员区域
                if (item.praiseChildren != null && item.praiseChildren.size() > 0) {
                        // divider_praise was hidden just before this block. Either a praise list
                        // or a comment list turns it back on, so it shows whenever either section
                        // has content.
                        holder.setVisible(R.id.divider_praise, true).setVisible(R.id.tv_praise, true);
                        String praiseName = item.praiseChildren.get(0).fullName;
                        // The first praiser's empty name becomes the unknown-user placeholder,
                        // while later empty names are skipped. For example, names ["Ann", "",
                        // "Cy"] give "Ann,Cy", and ["", "Bo"] gives the placeholder followed by
                        // ",Bo".
                        StringBuilder praiseBuilder = new StringBuilder(StringUtils.isEmpty(praiseName) ? "未知用户" : praiseName);
                        if (item.praiseChildren.size() > 1) {
                                //有多个点赞人员
                                for (int i = 1; i < item.praiseChildren.size(); i++) {
                                        String childName = item.praiseChildren.get(i).fullName;
                                        if (!StringUtils.isEmpty(childName)) {
                                                praiseBuilder.append("," + childName);
                                        }
                                }
                        }
                        holder.setText(R.id.tv_praise, praiseBuilder.toString());
                } else {
                        holder.setVisible(R.id.tv_praise, false);
                }
                //第五部分，评论部分
                final RecyclerView rvComments = holder.getView(R.id.rcv_comments);
                rvComments.setNestedScrollingEnabled(false);
                if (item.reviewChildren != null && item.reviewChildren.size() > 0) {
                        holder.setVisible(R.id.divider_praise, true);
                        rvComments.setVisibility(View.VISIBLE);
                        // As with the image grid, the vertical layout manager is set only once per
                        // recycled RecyclerView.
                        if (rvComments.getLayoutManager() == null) {
                                LinearLayoutManager linearLayoutManager = new YdjyLinearLayoutManager(getActivity());
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                rvComments.setLayoutManager(linearLayoutManager);
                        }
                        // The cached comments adapter wraps the record's reviewChildren list.
                        // onReceive refills that same list in place, so a cached adapter sees the
                        // new comments after notifyDataSetChanged.
                        CommentsAdapter commentsAdapter = commentsAdapterMap.get(dynamicsPos);
                        if (commentsAdapter == null) {
                                commentsAdapter = new CommentsAdapter(dynamicsPos, item.reviewChildren);
                                commentsAdapterMap.put(dynamicsPos, commentsAdapter);
                        }
                        rvComments.setAdapter(commentsAdapter);
                } else {
                        rvComments.setVisibility(View.GONE);
                }
        }

        //内部显示图片适配器
        private class ContentImageAdapter extends BaseQuickAdapter<ReadDynamicsResponse.DynamicImagesBean, BaseViewHolder> {
                /**
                 * Row index of the owning post, written into each image view's tag so the shared
                 * click listener can find the post in data.
                 */
                public int dynamicsPos = 0;//该动态在父类的适配器当中position

                public ContentImageAdapter(int dynamicsPos, @Nullable List<ReadDynamicsResponse.DynamicImagesBean> data) {
                        super(R.layout.item_readdynamics_list_rv_image_list, data);
                        this.dynamicsPos = dynamicsPos;
                        closeLoadAnimation();
                }

                @Override
                protected void convert(BaseViewHolder holder, ReadDynamicsResponse.DynamicImagesBean item) {
                        // The item layout's root view is cast directly to ImageView. The large
                        // image URL is loaded, and the row index and this image's position are
                        // stored as tags for onContentImageClick.
                        ImageView view = (ImageView) holder.getConvertView();
                        ImageLoader.load(ReadDynamicsClassListFragment.this, item.bigImageInfo, view);
                        view.setTag(R.id.tag_pos, dynamicsPos);
                        view.setTag(R.id.tag_sub_pos, holder.getLayoutPosition());
                        view.setOnClickListener(onContentImageClick);
                }
        }

        //内容的图片的点击事件
        private View.OnClickListener onContentImageClick = new View.OnClickListener() {
                // One listener serves every grid image. It rebuilds the URL list from the post's
                // images, using the large URL when present and the small one otherwise, and drops
                // entries that have neither. The viewer opens at the tapped image's position. A
                // missing tag, a stale row index or a null list throws into the catch, which
                // reports code 33965.
                @Override
                public void onClick(View view) {
                        try {
                                int pos = (int) view.getTag(R.id.tag_pos);
                                int subPos = (int) view.getTag(R.id.tag_sub_pos);

                                if (getActivity() == null) return;

                                List<ReadDynamicsResponse.DynamicImagesBean> dynamicImages = data.get(pos).dynamicImages;
                                ArrayList<String> imgBigUrlList = new ArrayList<>();
                                for (int i = 0; i < dynamicImages.size(); i++) {
                                        if (dynamicImages.get(i).bigImageInfo != null && !"".equals(dynamicImages.get(i).bigImageInfo)) {
                                                imgBigUrlList.add(dynamicImages.get(i).bigImageInfo);
                                        } else if (dynamicImages.get(i).smallImageInfo != null && !"".equals(dynamicImages.get(i).smallImageInfo)) {
                                                //原图为空时使用小图
                                                imgBigUrlList.add(dynamicImages.get(i).smallImageInfo);
                                        }
                                }
                                LookBigImageMaxActivity.startMe(ReadDynamicsClassListFragment.this.getActivity(), imgBigUrlList, subPos);
                        } catch (Exception e) {
                                To.s("抱歉，参数错误，33965");
                                MobclickAgent.reportError(getActivity(), "33965");
                                L.e(TAG, e);
                        }
                }
        };

        //回复评论适配器
        private class CommentsAdapter extends BaseQuickAdapter<ReviewChildrenBean, BaseViewHolder> {
                /**
                 * Row index of the owning post, copied into the tags of each comment's text, voice
                 * and image views for commentListChildClick.
                 */
                public int dynamicsPos = 0;//该动态在父类的适配器当中position

                public CommentsAdapter(int dynamicsPos, @Nullable List<ReviewChildrenBean> data) {
                        super(R.layout.item_readdynamics_list_rv_list, data);
                        this.dynamicsPos = dynamicsPos;
                        closeLoadAnimation();
                }

                @Override
                protected void convert(BaseViewHolder holder, ReviewChildrenBean item) {
                        ForegroundColorSpan getColor = new ForegroundColorSpan(Color.parseColor("#333333"));
                        // Position of this comment in its RecyclerView. It is stored in the view
                        // tags and used as an index into the record's reviewChildren when a view
                        // is clicked.
                        final int subPos = holder.getLayoutPosition();//对于评论RecyclerView当中的位置
                        //一、显示聊天信息
                        SpannableStringBuilder contentName = null;
                        // Null or empty content and name are replaced inside the bean itself, so
                        // the string building and span offsets below never meet null.
                        if (StringUtils.isEmpty(item.content)) {
                                item.content = "";
                        }
                        //显示的名字
                        if (StringUtils.isEmpty(item.fullName)) {
                                item.fullName = "未知用户";
                        }
                        int nameLength = item.fullName.length();
                        if (!StringUtils.isEmpty(item.parentFullName)) {
                                //回复评论
                                String nameAndContent = item.fullName + " 回复 " + item.parentFullName + ": " + item.content;
                                nameAndContent = nameAndContent.replaceAll("<br/>", "\n");
                                // The separator " 回复 " is four characters long, so the parent's
                                // name starts at nameLength + 4. For example, "Ann 回复 Bob: hi" has
                                // nameLength 3, and the span runs from 7 to 10, covering "Bob".
                                // The replier's name gets both the colour and bold spans.
                                int parentNameLength = item.parentFullName.length();
                                contentName = new SpannableStringBuilder(nameAndContent);
                                contentName.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contentName.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文字加粗显示
                                contentName.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), nameLength + 4, nameLength + 4 + parentNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//回复的人员名字
                        } else {
                                //普通评论
                                String nameAndContent = item.fullName + ": " + item.content;
                                nameAndContent = nameAndContent.replaceAll("<br/>", "\n");
                                contentName = new SpannableStringBuilder(nameAndContent);
                                // A plain comment reads "name: content", with only the name
                                // coloured and bold. The colour span created at the top of convert
                                // is used only in this branch.
                                contentName.setSpan(getColor, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contentName.setSpan(new StyleSpan(Typeface.BOLD), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//文字加粗显示
                        }
                        //文字部分跳转
                        TextView tvItemReadDynamicsListReceiveName = holder.getView(R.id.tv_item_readdynamics_list_receive_name);
                        tvItemReadDynamicsListReceiveName.setText(contentName);
                        // The text, voice and image views all share commentListChildClick. The two
                        // tags tell it which post and which comment were tapped.
                        tvItemReadDynamicsListReceiveName.setOnClickListener(commentListChildClick);
                        tvItemReadDynamicsListReceiveName.setTag(R.id.tag_pos, dynamicsPos);
                        tvItemReadDynamicsListReceiveName.setTag(R.id.tag_sub_pos, subPos);
                        //图片或语音部分，语音要特别处理其动画效果
                        if (item.dynamicImages != null && item.dynamicImages.size() > 0) {
                                ReadDynamicsResponse.DynamicImagesBean dynamicImagesBean = item.dynamicImages.get(0);
                                if (dynamicImagesBean.mediaType == 2) {
                                        holder.setVisible(R.id.tv_comment_voice, true).setVisible(R.id.image_item_readdynamics_list_receive, false).setText(R.id.tv_comment_voice, dynamicImagesBean.audioTime + "''");
                                        TextView tvVoice = (TextView) holder.getView(R.id.tv_comment_voice);
                                        //语音动画处理：正在播放的同一个语音保持播放动画，否则停止动画
                                        //获取到语音的左边的动画drawable
                                        AnimationDrawable drawable = (AnimationDrawable) tvVoice.getCompoundDrawables()[0];
                                        // Comment voice labels can hold their animation in the
                                        // background instead of the left compound drawable, so the
                                        // background is used when no compound drawable is present.
                                        // stopPlayVioce and readyStartVoice follow the same rule.
                                        if (drawable == null) {//compound为空时取背景动画
                                                drawable = (AnimationDrawable) tvVoice.getBackground();
                                        }
                                        final String voiceDownLoadUrl = item.dynamicImages.get(0).smallImageInfo;
                                        // Same rebind rule as the post voice label: if this is the
                                        // playing clip, the animation is restarted and the shared
                                        // playback references move to this recycled view;
                                        // otherwise a running animation is stopped and the
                                        // background is replaced with a fresh player_anim_comment.
                                        if (!StringUtils.isEmpty(playingVoiceUrl) && !StringUtils.isEmpty(voiceDownLoadUrl) && playingVoiceUrl.equals(voiceDownLoadUrl)) {//同一个语音
                                                drawable.start();
                                                playingAnim = drawable;
                                                playingVoiceText = tvVoice;
                                        } else {
                                                //刷新，让其停止播放
                                                if (drawable.isRunning()) {
                                                        drawable.stop();
                                                        ViewUtils.setViewBackground(tvVoice, ResourceUtils.getDrawable(R.drawable.player_anim_comment));
                                                }
                                        }
                                        tvVoice.setOnClickListener(commentListChildClick);
                                        tvVoice.setTag(R.id.tag_pos, dynamicsPos);
                                        tvVoice.setTag(R.id.tag_sub_pos, subPos);
                                } else {
                                        // A comment's first media item that is not voice is shown
                                        // as one image loaded from its large URL. A comment with
                                        // no media hides both the image and the voice label.
                                        holder.setVisible(R.id.image_item_readdynamics_list_receive, true).setVisible(R.id.tv_comment_voice, false);
                                        ImageView imageItemReadDynamicsListReceive = holder.getView(R.id.image_item_readdynamics_list_receive);
                                        //加载图片
                                        String imageUrl = item.dynamicImages.get(0).bigImageInfo;
                                        ImageLoader.load(ReadDynamicsClassListFragment.this, imageUrl, imageItemReadDynamicsListReceive);
                                        //添加Tag
                                        imageItemReadDynamicsListReceive.setOnClickListener(commentListChildClick);
                                        imageItemReadDynamicsListReceive.setTag(R.id.tag_pos, dynamicsPos);
                                        imageItemReadDynamicsListReceive.setTag(R.id.tag_sub_pos, subPos);
                                }
                        } else {
                                holder.setVisible(R.id.image_item_readdynamics_list_receive, false).setVisible(R.id.tv_comment_voice, false);
                        }
                }
        }

        //评论的点击监听
        protected View.OnClickListener commentListChildClick = new View.OnClickListener() {
                // Reads the post and comment indices from the tapped view's tags and looks both
                // up. Any failure, such as a missing tag, an index out of range or a null comment,
                // reports code 33663 and ends the click before the switch runs.
                @Override
                public void onClick(View view) {
                        if (getActivity() == null) return;
                        ReadDynamicsResponse.RecordsBean dynamic;
                        ReviewChildrenBean item = null;
                        try {
                                //获取到上个主条目的pos
                                int pos = (int) view.getTag(R.id.tag_pos);
                                //获取回复评论的subPos
                                int subPos = (int) view.getTag(R.id.tag_sub_pos);
                                //获取主条目的实体
                                dynamic = data.get(pos);
                                //获取子条目实体
                                item = dynamic.reviewChildren.get(subPos);
                                if (item == null) {
                                        throw new NullPointerException("找不到当前的评论数据");
                                }
                        } catch (Exception e) {
                                L.e(TAG, e);
                                To.s("抱歉，参数错误，33663");
                                MobclickAgent.reportError(getActivity(), "33663");
                                return;
                        }
                        switch (view.getId()) {
                                case R.id.tv_item_readdynamics_list_receive_name://这个是文字，所以是回复某一个人
                                        // myUserId stays 0 when no one is logged in. A reply
                                        // starts only when the comment has a non-zero userId that
                                        // differs from the current user's, so tapping your own
                                        // comment does nothing.
                                        long myUserId = 0;
                                        if (AcM.get().isLogin()) {
                                                myUserId = AcM.get().getUser().appUserVo.userId;
                                        }
                                        if (item.userId != 0 && myUserId != item.userId) {
                                                // A reply keeps the post's student as the reply
                                                // target and sets commentingCommentId to the tapped
                                                // comment's id, which postComment sends along.
                                                commentingBeReplyId = dynamic.studentId;
                                                commentingDynamicId = dynamic.dynamicId;
                                                commentingCommentId = item.id + "";
                                                commentingDynamicType = dynamic.dynamicType;
                                                showTextPopInput();
                                        }
                                        break;
                                case R.id.image_item_readdynamics_list_receive://点击图片加载大图
                                        ArrayList<String> imgUrlList = new ArrayList<>();
                                        int position = 0;
                                        // Collects the first non-voice image of every comment in
                                        // the post, preferring the large URL, and opens the viewer
                                        // at the tapped comment's place in that list. For example,
                                        // comments [image, voice, tapped image] give two URLs, and
                                        // the viewer opens at position 1.
                                        for (int i = 0; i < dynamic.reviewChildren.size(); i++) {
                                                ReviewChildrenBean reviewChildrenBean = dynamic.reviewChildren.get(i);
                                                if (reviewChildrenBean.dynamicImages != null && reviewChildrenBean.dynamicImages.size() > 0) {
                                                        ReadDynamicsResponse.DynamicImagesBean dynamicImagesBean = reviewChildrenBean.dynamicImages.get(0);
                                                        if (dynamicImagesBean.mediaType == 2) continue;
                                                        String pullImgUrl = dynamicImagesBean.bigImageInfo;
                                                        String pinImgUrl = dynamicImagesBean.smallImageInfo;
                                                        if (!StringUtils.isEmpty(pullImgUrl) || !StringUtils.isEmpty(pinImgUrl)) {//优先显示原始图
                                                                imgUrlList.add(StringUtils.isEmpty(pullImgUrl) ? pinImgUrl : pullImgUrl);
                                                                if (item == reviewChildrenBean) {
                                                                        position = imgUrlList.size() - 1;
                                                                }
                                                        }
                                                }
                                        }
                                        LookBigImageMaxActivity.startMe(getActivity(), imgUrlList, position);
                                        break;
                                case R.id.tv_comment_voice://对于文字中的语音，直接在文字中进行播放
                                        try {
                                                List<ReadDynamicsResponse.DynamicImagesBean> list = item.dynamicImages;
                                                String voiceDownLoadUrl = list.get(0).smallImageInfo;
                                                // Same toggle as the post voice label: tapping the
                                                // playing clip stops it, and tapping another clip
                                                // stops the current one and starts the new one.
                                                if (!mediaPlayer.isPlaying()) {//没有播放,直接播放
                                                        readyStartVoice((TextView) view, voiceDownLoadUrl);
                                                } else {
                                                        boolean isPlayNewOne;
                                                        if (StringUtils.isEmpty(playingVoiceUrl) || playingVoiceUrl.equals(voiceDownLoadUrl)) {
                                                                isPlayNewOne = false;
                                                        } else {
                                                                isPlayNewOne = true;
                                                        }
                                                        //停止播放
                                                        stopPlayVioce();
                                                        if (isPlayNewOne) {
                                                                //播放新的
                                                                readyStartVoice((TextView) view, voiceDownLoadUrl);
                                                        }
                                                }
                                        } catch (Exception e) {
                                                L.e(TAG, "voice play error", e);
                                                To.s(R.string.file_damage);
                                        }
                                        break;
                        }
                }
        };

        private void showTextPopInput() {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_show_comment_text, null);
                // Switching to the voice popup removes the dismiss listener first, so dismissing
                // this window does not schedule the keyboard hide as it switches.
                view.findViewById(R.id.iv_note_message_show_record).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (popCommentText != null) {
                                        popCommentText.setOnDismissListener(null);
                                        popCommentText.dismiss();
                                }
                                showRecordPopInput();
                        }
                });
                //图片的部分
                view.findViewById(R.id.iv_note_message_show_pic).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (popCommentText != null) {
                                        popCommentText.dismiss();
                                }
                                requestPhoto(new RequestPhoto.RequestPhotoCallback() {
                                        @Override
                                        public void onPhotoBack(@NonNull Bitmap photo) {
                                                // The picked photo is Base64-encoded behind the JPEG
                                                // data-URI prefix and sent at once, using the
                                                // commenting fields already set by the click that
                                                // opened this popup.
                                                commentingContent = pinurlcode + Base64Utils.bitmapToBase64(photo);
                                                postComment();
                                        }
                                });
                        }
                });
                LinearLayout ll_else = (LinearLayout) view.findViewById(R.id.pop_text_comment_ll_else);
                ll_else.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (popCommentText != null) popCommentText.dismiss();
                        }
                });//点击空白处关闭

                final EditText et_text = (EditText) view.findViewById(R.id.et_pop_note_message_comment_text);
                TextView tv_send = (TextView) view.findViewById(R.id.bt_pop_note_message_comment_send);
                tv_send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The send button does nothing while the field is empty. Otherwise
                                // the trimmed text becomes commentingContent and is sent.
                                if (!StringUtils.isEmpty(et_text.getText())) {
                                        commentingContent = et_text.getText().toString().trim();
                                        postComment();
                                }
                        }
                });

                // Each call creates a new full-screen, focusable window and replaces
                // popCommentText. A tap on the empty area set up above dismisses it. The dismiss
                // listener hides the soft keyboard.
                popCommentText = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                //设置window属性
                popCommentText.setBackgroundDrawable(new ColorDrawable());
                popCommentText.setAnimationStyle(R.style.AnimBottom);
                popCommentText.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                SoftkeyUtils.edtRequestSoftKey(getActivity(), et_text);
                        }
                }, 100);
                popCommentText.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                                scheduleHideSoftKey();//隐藏软键盘
                        }
                });
        }

        /**
         * Called from the dismiss listeners of both comment popups; the keyboard is hidden after a
         * 100 ms delay.
         */
        private void scheduleHideSoftKey() {
                h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                SoftkeyUtils.hideSoftKey(getActivity());
                        }
                }, 100);
        }

        /**
         * Hold the most recently shown text and voice comment windows. dismissCommentWindow closes
         * whichever of them is non-null after a send.
         */
        PopupWindow popCommentText = null;
        PopupWindow popCommentVoice = null;

        public void showRecordPopInput() {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_show_comment, null);
                view.findViewById(R.id.iv_note_message_show_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (popCommentVoice != null) {
                                        // Mirrors the text popup: the dismiss listener is removed
                                        // before switching, and then the text popup is shown.
                                        popCommentVoice.setOnDismissListener(null);
                                        popCommentVoice.dismiss();
                                }
                                showTextPopInput();
                        }
                });

                LinearLayout ll_else = (LinearLayout) view.findViewById(R.id.pop_record_comment_ll_else);
                ll_else.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (popCommentVoice != null) popCommentVoice.dismiss();
                        }
                });//点击空白处关闭
                RecordButton bt_voice = (RecordButton) view.findViewById(R.id.bt_note_message_record);
                // Each popup gets a fresh AudioRecorder. When recording ends, the file path is
                // kept in recordVoiceFilePath for deletion after the request, the file is
                // Base64-encoded behind the AMR data-URI prefix, the popup is dismissed and the
                // comment is sent.
                bt_voice.setAudioRecord(new AudioRecorder());
                bt_voice.setRecordListener(new RecordButton.RecordListener() {
                        @Override
                        public void recordEnd(String savePath) {
                                recordVoiceFilePath = savePath;
                                String voiceBase64 = Base64Utils.fileToBase64(savePath);
                                commentingContent = recordcode + voiceBase64;
                                if (popCommentVoice != null) popCommentVoice.dismiss();
                                postComment();
                        }
                });

                popCommentVoice = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                //设置window属性
                popCommentVoice.setBackgroundDrawable(new ColorDrawable());
                popCommentVoice.setAnimationStyle(R.style.AnimBottom);
                popCommentVoice.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popCommentVoice.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                                scheduleHideSoftKey();//隐藏软键盘
                        }
                });

        }


        //回复动态的id
        protected int commentingDynamicId = 0;
        //被回复学生id
        protected int commentingBeReplyId = 0;
        //回复动态的Type
        protected int commentingDynamicType = 0;
        //回复评论的id
        protected String commentingCommentId = "";
        //回复的内容
        protected String commentingContent = "";
        //录音文件路径，用于请求完成后删除
        protected String recordVoiceFilePath = "";

        /**
         * Sends commentingContent with the comment id, post id, selected child id, post type and
         * reply target, all set earlier by a click handler and a popup. Content may be plain text
         * or a JPEG or AMR data URI. When the network is down, the popup stays open and the
         * recorded file is kept.
         */
        private void postComment() {
                if (!NetworkUtils.isNetBreak()) {
                        //网络可用
                        loadDialog.show();
                        RemoteModel.instance()
                                .postReplyComment(commentingContent, commentingCommentId, commentingDynamicId, ChildManager.get().getSelectedChild().id + "", commentingDynamicType, commentingBeReplyId)
                                .subscribe(new Observer<NoteMessageToCommentResponse>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                                job(d);
                                        }

                                        @Override
                                        public void onNext(NoteMessageToCommentResponse p) {
                                                loadDialog.dismiss();
                                                dismissCommentWindow();
                                                // The recorded file is deleted and the popups are
                                                // closed on every response, whatever the server
                                                // code, and also in onError below.
                                                deleteRecordVioceFile();//删除已经发送完的文件
                                                if (p != null && p.code == 100) {
                                                        To.s("操作成功");
                                                        // A successful reply updates the list only when the
                                                        // response holds comments and a post id is set. The
                                                        // full comment list is broadcast, and onReceive
                                                        // replaces the record's reviewChildren with it.
                                                        if (commentingDynamicId != 0 && p.data != null && p.data.reviewChildren != null && p.data.reviewChildren.size() > 0) {
                                                                //回复成功，主动刷新数组
                                                                Intent intent = new Intent(ACTION_SYNC_DYNAMICS_COMMENT);
                                                                intent.putExtra(EXTRA_DYNAMICS_ID, commentingDynamicId);
                                                                intent.putExtra(EXTRA_DYNAMICS_REVIEW_DATA, (Serializable) p.data.reviewChildren);
                                                                LocalBroadcastUtils.sendLocalBroadcase(intent);
                                                        }
                                                } else {
                                                        To.s("发送失败，请重新尝试");
                                                }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                                loadDialog.dismiss();
                                                To.s("发送失败，请重新尝试");
                                                dismissCommentWindow();
                                                deleteRecordVioceFile();//删除已经发送完的文件
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                });

                } else {
                        To.s(R.string.network_break);
                }
        }

        private void deleteRecordVioceFile() {
                // The path is not cleared after deletion, so a later text or photo comment tries
                // to delete the same path again; File.delete simply returns false when the file is
                // gone.
                if (!StringUtils.isEmpty(recordVoiceFilePath)) {
                        try {
                                File file = new File(recordVoiceFilePath);
                                file.delete();
                        } catch (Exception e) {
                                L.e(TAG, e);
                        }
                }
        }

        /**
         * Dismisses both windows if they exist; dismissing a window that is already closed has no
         * effect.
         */
        private void dismissCommentWindow() {
                if (popCommentText != null) {
                        popCommentText.dismiss();
                }
                if (popCommentVoice != null) {
                        popCommentVoice.dismiss();
                }
        }

        /**
         * A single player shared by every voice label in the list, so at most one clip plays at a
         * time. playingVoiceUrl identifies that clip, and an empty string means nothing is
         * playing.
         */
        protected MediaPlayer mediaPlayer = new MediaPlayer();
        //播放的音频
        protected TextView playingVoiceText = null;
        //播放的音频下载地址，可以作为唯一标识符
        protected String playingVoiceUrl = "";
        /**
         * Animation of the playing label. It must be set before startPlayVoice runs, because
         * startPlayVoice starts it without a null check.
         */
        protected AnimationDrawable playingAnim;

        //准备开始播放，如果文件不存在，先下载进行播放
        protected void readyStartVoice(TextView tvVoice, String voiceDownLoadUrl) {
                //首先检查存储权限
                String[] perissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // On devices that need runtime permission, playback does not start until storage
                // write permission is granted. The permission request is made and the method
                // returns; the user has to tap again afterwards.
                if (DeviceUtils.isOverSdkM() && Utils.findDeniedPermissions(getActivity(), perissions).size() > 0) {
                        PermissionGen.needPermission(getActivity(), 0, perissions);
                        return;//没有存储权限
                }
                // The player is reset before any data source is set. The animation comes from the
                // label's left compound drawable, or from its background for comment labels.
                mediaPlayer.reset();
                playingAnim = (AnimationDrawable) tvVoice.getCompoundDrawables()[0];
                if (playingAnim == null) {//compound为空时取背景动画
                        playingAnim = (AnimationDrawable) tvVoice.getBackground();
                }
                if (!StringUtils.isEmpty(voiceDownLoadUrl)) {
                        //获取到名称，保存到对应文件
                        String[] voiceName = voiceDownLoadUrl.split("/");
                        // A URL with no "/" cannot give a file name and is treated as damaged. For
                        // example, "a/b/c.amr" gives the cached file voice/c.amr.
                        if (voiceName != null && voiceName.length > 1) {
                                final String fileName = voiceName[voiceName.length - 1];
                                final File voiceFile = new File(VOICE_FILE_SAVE_PATH, fileName);
                                // A cached file plays at once. If setDataSource or prepare fails,
                                // the catch stops playback and clears the shared state.
                                if (voiceFile.exists()) {
                                        try {
                                                playingVoiceText = tvVoice;
                                                playingVoiceUrl = voiceDownLoadUrl;
                                                startPlayVoice(voiceFile);
                                        } catch (Exception e) {
                                                To.s(R.string.file_damage);
                                                stopPlayVioce();
                                        }
                                } else {
                                        //开始下载
                                        final String oldText = tvVoice.getText().toString();
                                        // A missing file is downloaded to "<name>.tmp" while the
                                        // label shows the progress after its original text, such
                                        // as "12''  40%". On failure the text is restored and
                                        // playback state is cleared. The network check decides
                                        // whether the network message or the damaged-file message
                                        // is used.
                                        HttpUtils.getInstance().doGet(this, voiceDownLoadUrl, new FileCallBack(VOICE_FILE_SAVE_PATH, fileName + ".tmp") {
                                                @Override
                                                public void inProgress(int progress, long total, int id) {
                                                        tvVoice.setText(oldText + "  " + progress + "%");
                                                }

                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                        tvVoice.setText(oldText);
                                                        stopPlayVioce();
                                                        if (NetworkUtils.isNetBreak()) {
                                                                To.s(R.string.network_break);
                                                        } else {
                                                                To.s(R.string.file_damage);
                                                        }
                                                }

                                                @Override
                                                public void onResponse(File response, int id) throws Exception {
                                                        tvVoice.setText(oldText);
                                                        // Any clip that was started while the download ran
                                                        // is stopped, the player is reset again, and this
                                                        // label's animation is fetched again before the
                                                        // downloaded file plays.
                                                        stopPlayVioce();
                                                        mediaPlayer.reset();
                                                        playingAnim = (AnimationDrawable) tvVoice.getCompoundDrawables()[0];
                                                        if (playingAnim == null) {
                                                                playingAnim = (AnimationDrawable) tvVoice.getBackground();
                                                        }
                                                        playingVoiceText = tvVoice;
                                                        playingVoiceUrl = voiceDownLoadUrl;
                                                        // Only a whole download gets the name that is played from disk later.
                                                        startPlayVoice(response.renameTo(voiceFile) ? voiceFile : response);
                                                }
                                        }, null);
                                }
                        } else {
                                To.s(R.string.file_damage);
                        }
                } else {
                        To.s(R.string.file_damage);
                }
        }

        //开始播放
        protected void startPlayVoice(File voiceUrl) throws Exception {
                // prepare() is synchronous, so the file is fully read before start(). Failures are
                // thrown to the caller, which catches them.
                mediaPlayer.setDataSource(voiceUrl.getAbsolutePath());
                mediaPlayer.prepare();
                mediaPlayer.start();
                playingAnim.start();
        }

        //停止播放
        public void stopPlayVioce() {
                // stop() runs only while playing, and any exception from it is swallowed, so this
                // can be called in any player state, including after onDestroy has nulled the
                // player.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        try {
                                mediaPlayer.stop();
                        } catch (Exception e) {

                        }
                }
                if (playingAnim != null) {
                        if (playingAnim.isRunning()) {
                                playingAnim.stop();
                        }
                        playingAnim = null;
                }
                // The left compound drawable (or, for comment voices, the background) is replaced
                // with a fresh animation so the view shows the idle frame.
                if (playingVoiceText != null) {
                        if (playingVoiceText.getCompoundDrawables()[0] == null) {
                                ViewUtils.setViewBackground(playingVoiceText, ResourceUtils.getDrawable(R.drawable.player_anim_comment));
                        } else {
                                Drawable drawable = ResourceUtils.getDrawable(R.drawable.player_anim);
                                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                playingVoiceText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                        }
                        playingVoiceText = null;
                }
                // Clearing the URL makes convertItem stop treating any row as playing on its next
                // bind.
                playingVoiceUrl = "";
        }

        /**
         * Action and extra keys used for local broadcasts. This class both sends them, after a
         * praise or a comment succeeds, and receives them in onReceive.
         */
        public static final String ACTION_SYNC_DYNAMICS_COMMENT = "ACTION_SYNC_DYNAMICS_COMMENT";
        public static final String EXTRA_DYNAMICS_ID = "EXTRA_DYNAMICS_ID";
        public static final String EXTRA_DYNAMICS_REVIEW_DATA = "EXTRA_DYNAMICS_REVIEW_DATA";
        public static final String ACTION_SYNC_DYNAMICS_PRAISE = "ACTION_SYNC_DYNAMICS_PRAISE";
        public static final String EXTRA_DYNAMICS_PRAISE_DATA = "EXTRA_DYNAMICS_PRAISE_DATA";

        @OnReceive({ACTION_SYNC_DYNAMICS_COMMENT, ACTION_SYNC_DYNAMICS_PRAISE})
        public void onReceive(Intent intent) {
                switch (intent.getAction()) {
                        case ACTION_SYNC_DYNAMICS_COMMENT:
                                try {
                                        // The record is matched by dynamicId and its comment list
                                        // is refilled in place, so any cached CommentsAdapter that
                                        // already wraps the list sees the change. A missing cached
                                        // adapter is created with the row index as its key,
                                        // following the dynamicsPos convention, and the whole list
                                        // is redrawn. Only the first matching record is updated.
                                        int commentDynamicsId = intent.getIntExtra(EXTRA_DYNAMICS_ID, 0);
                                        List<ReviewChildrenBean> reviewChildrenList = (List<ReviewChildrenBean>) intent.getSerializableExtra(EXTRA_DYNAMICS_REVIEW_DATA);
                                        // A missing extra makes reviewChildrenList null, and the
                                        // size call then throws into the catch, which only logs.
                                        // An id of 0 or an empty list changes nothing.
                                        if (commentDynamicsId != 0 && reviewChildrenList.size() > 0) {
                                                for (int i = 0; i < data.size(); i++) {
                                                        ReadDynamicsResponse.RecordsBean recordsBean = data.get(i);
                                                        if (commentDynamicsId == recordsBean.dynamicId) {
                                                                if (recordsBean.reviewChildren == null) {
                                                                        recordsBean.reviewChildren = new ArrayList<>();
                                                                } else {
                                                                        recordsBean.reviewChildren.clear();
                                                                }
                                                                recordsBean.reviewChildren.addAll(reviewChildrenList);
                                                                //评论的刷新
                                                                CommentsAdapter commentsAdapter = commentsAdapterMap.get(i);
                                                                if (commentsAdapter == null) {
                                                                        commentsAdapter = new CommentsAdapter(i, recordsBean.reviewChildren);
                                                                        commentsAdapterMap.put(i, commentsAdapter);
                                                                } else {
                                                                        commentsAdapterMap.get(i).notifyDataSetChanged();
                                                                }
                                                                adapter.notifyDataSetChanged();
                                                                break;
                                                        }
                                                }
                                        }
                                } catch (Exception e) {
                                        L.e(TAG, e);
                                }
                                break;
                        case ACTION_SYNC_DYNAMICS_PRAISE:
                                try {
                                        // The matched record is marked as praised ("1") and its
                                        // praise list is replaced with the broadcast list, so the
                                        // next bind shows the selected icon and the new names and
                                        // makes the button unclickable.
                                        int praiseDynamicsId = intent.getIntExtra(EXTRA_DYNAMICS_ID, 0);
                                        List praiseChildrenList = (List) intent.getSerializableExtra(EXTRA_DYNAMICS_PRAISE_DATA);
                                        if (praiseDynamicsId != 0 && praiseChildrenList.size() > 0) {
                                                for (int i = 0; i < data.size(); i++) {
                                                        ReadDynamicsResponse.RecordsBean recordsBean = data.get(i);
                                                        if (praiseDynamicsId == recordsBean.dynamicId) {
                                                                recordsBean.praiseStatus = "1";
                                                                if (recordsBean.praiseChildren == null) {
                                                                        recordsBean.praiseChildren = new ArrayList<>();
                                                                } else {
                                                                        recordsBean.praiseChildren.clear();
                                                                }
                                                                recordsBean.praiseChildren.addAll(praiseChildrenList);
                                                                adapter.notifyDataSetChanged();
                                                                break;
                                                        }
                                                }
                                        }
                                } catch (Exception e) {
                                        L.e(TAG, e);
                                }
                                break;
                }
        }

}
