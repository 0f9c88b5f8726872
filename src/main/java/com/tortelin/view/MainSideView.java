/*
 * Shows the selected child's avatar, name, school and class at the top of a ResideMenu side menu,
 * and sends taps on its entries to the score, redeem, ranking, favorites and reading-interest
 * screens. The constructor looks up the views and attaches click handlers. It then registers a
 * local receiver for four child-related actions and fills the header once. updateChildView reads
 * the child list through ChildManager and copies the selected child into the views, and each of
 * those broadcasts runs it again. Changing the avatar goes from the album picker through
 * compression and upload, then writes the returned URL onto the selected child and loads it into
 * the face view.
 */
package com.tortelin.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.UpdateChildAvatarResponse;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.ui.SelectChildActivity;
import com.tortelin.parent.ui.point_exchange.PointExchangeActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.RankingWebActivity;
import com.tortelin.ui.ReadInterestWebActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.PhotoUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.residemenu.ResideMenu;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 侧边栏学生信息视图
 *
 */

public class MainSideView extends ResideMenu implements View.OnClickListener {
    /**
     * Three of the actions always refresh the header, but the failure action refreshes it only
     * when ChildManager already has a selected child to show. The receiver is registered at the
     * end of construction and removed in onDetachedFromWindow.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_UPDATE_CHILD_SUCCESS":
                case "ACTION_UPDATE_CHILD_AVATAR":
                case "ACTION_SELECTED_CHILD_CHANGE":
                    updateChildView();
                    break;
                case "ACTION_UPDATE_CHILD_FAILED":
                    if(ChildManager.get().getSelectedChild() != null) {
                        updateChildView();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The four header views are looked up by id in the constructor and only read afterwards.
     */
    private final RoundedImageView mCivChildFace;
    private final TextView mTvChildName;
    private final TextView mTvChildSchool;
    private final TextView mTvChildClass;

    public MainSideView(Activity activity, @LayoutRes int layoutResID) {
        // The child-info layout and the caller's layout are both handed to ResideMenu, so every id
        // looked up below must exist in what it inflates.
        super(activity, R.layout.fragment_child_info, layoutResID);
        ButterKnife.bind(this, this);
        mCivChildFace = (RoundedImageView) findViewById(R.id.civ_child_face);
        mTvChildName = (TextView) findViewById(R.id.tv_child_name);
        mTvChildSchool = (TextView) findViewById(R.id.tv_child_school);
        mTvChildClass = (TextView) findViewById(R.id.tv_child_class);

        // Each entry has an icon and a label, and both ids fall into the same case in onClick, so
        // the whole row responds to a tap.
        findViewById(R.id.iv_child_integral).setOnClickListener(this);
        findViewById(R.id.tv_child_integral).setOnClickListener(this);
        findViewById(R.id.iv_redeem).setOnClickListener(this);
        findViewById(R.id.tv_redeem).setOnClickListener(this);
        findViewById(R.id.iv_child_rank).setOnClickListener(this);
        findViewById(R.id.tv_child_rank).setOnClickListener(this);
        findViewById(R.id.iv_collection).setOnClickListener(this);
        findViewById(R.id.tv_collection).setOnClickListener(this);
        findViewById(R.id.iv_child_interest).setOnClickListener(this);
        findViewById(R.id.tv_child_interest).setOnClickListener(this);

        findViewById(R.id.cl_change_face).setOnClickListener(this);
        findViewById(R.id.cl_switch_child).setOnClickListener(this);

        // The receiver must be registered before the first updateChildView so that a child change
        // arriving during the initial fetch is not missed.
        LocalBroadcastUtils.registerLocalReceiver(receiver,
                new String[]{"ACTION_UPDATE_CHILD_SUCCESS",
                "ACTION_UPDATE_CHILD_AVATAR",
                "ACTION_SELECTED_CHILD_CHANGE",
                "ACTION_UPDATE_CHILD_FAILED"});

        // The header is filled right away rather than waiting for the first broadcast.
        updateChildView();
    }

    /**
     * The view is the main screen's content, so it leaves the window when that screen is
     * destroyed, and its receiver goes with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastUtils.unregisterLocalReceiver(receiver);
    }

    @Override
    public void onClick(View view) {
        // activity is the host inherited from ResideMenu, and every branch below depends on it or
        // on its context to start a screen.
        if(activity == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.cl_change_face:
                // Opens a single-choice image picker styled with the primary color, and hands the
                // chosen files to the action below.
                Album.image(getContext())
                    .singleChoice()
                    .widget(
                        Widget.newDarkBuilder(getContext())
                            .toolBarColor(getContext().getResources().getColor(R.color.colorPrimary))
                            .title("请选择头像")
                            .statusBarColor(getContext().getResources().getColor(R.color.colorPrimary))
                            .build()
                    )
                    .onResult(new Action<ArrayList<AlbumFile>>() {
                        @Override
                        public void onAction(@NonNull ArrayList<AlbumFile> result) {
                            // An empty result means nothing was picked, so only a toast is shown
                            // and no upload starts.
                            if(result.isEmpty()) {
                                To.s("未选择图片");
                                return;
                            }
                            // The picked image is compressed by PhotoUtils.zipPhoto before it is
                            // uploaded for the selected child's id. The context is cast to
                            // MainActivity, so this view must be hosted by that activity.
                            ChildManager.get().updateChildAvatar((MainActivity) getContext(),
                                    ChildManager.get().getSelectedChild().id,
                                    PhotoUtils.zipPhoto(result.get(0).getPath()),
                                    new GenCallback<UpdateChildAvatarResponse>() {
                                        @Override
                                        public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                                            To.s("头像上传失败");
                                        }

                                        @Override
                                        public void onResponse(UpdateChildAvatarResponse response, int id) throws Exception {
                                            // A reply counts as success only with code 100 and a
                                            // non-empty data URL. Any other reply throws, which
                                            // skips the toast and the image update below.
                                            if (response.code != 100 || StringUtils.isEmpty(response.data)) {
                                                throw new Exception("code != 100 or data is empty");
                                            }
                                            To.s("头像更新成功");
                                            // The new URL is written onto the child object
                                            // returned by ChildManager, so later updateChildView
                                            // calls load the new avatar as well.
                                            ChildListResponse.Child child = ChildManager.get().getSelectedChild();
                                            child.coverUrl = response.data;
                                            if(!TextUtils.isEmpty(child.coverUrl)) {
                                                Glide.with(ActivityManager.get().getTopActivity())
                                                        .load(child.coverUrl)
                                                        .centerCrop()
                                                        .into(mCivChildFace);
                                            }
                                        }
                                    });
                        }
                    })
                    .start();
                break;
            case R.id.cl_switch_child:
                getContext().startActivity(new Intent(getContext(), SelectChildActivity.class));
                break;
            case R.id.iv_child_integral:
            case R.id.tv_child_integral: {
                // The score page needs the child's id appended to its base URL; for child id 42
                // the URL is the base followed by "42". Without a selected child only a retry
                // toast is shown.
                ChildListResponse.Child child = ChildManager.get().getSelectedChild();
                if (child != null) {
                    BaseWebActivity
                        .startMe(new BaseWebActivity.StartParams(activity)
                            .title("孩子积分")
                            .url(WebUrlManager.get().getData().h5_page_student_score_detail_url + child.id)
                        );
                } else {
                    To.s("未获取到孩子信息，请稍后重试");
                }
                break;
            }
            case R.id.iv_redeem:
            case R.id.tv_redeem:
                getContext().startActivity(new Intent(getContext(), PointExchangeActivity.class));
                break;
            case R.id.iv_child_rank:
            case R.id.tv_child_rank:
                // The ranking page always opens with the default type.
                RankingWebActivity.startMe(activity, WebUrlManager.get().getData().h5_page_home_ranking_list_url, RankingWebActivity.TYPE_DEFAULT);
                break;
            case R.id.iv_collection:
            case R.id.tv_collection:
                // Favorites opens as a plain web page with its title divider hidden.
                BaseWebActivity
                        .startMe(new BaseWebActivity.StartParams(activity)
                                .title("我的收藏")
                                .url(WebUrlManager.get().getData().h5_page_user_fav_url)
                                .titleDividerGone(true)
                        );
                break;
            case R.id.iv_child_interest:
            case R.id.tv_child_interest:
                ReadInterestWebActivity.startMe(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void openMenu() {
        super.openMenu();
        // Each time the menu opens, a fresh child list is requested. No callback is passed, so
        // this call does not update the header itself.
        ChildManager.get().requestChildList(null);
    }

    public void updateChildView() {
        // The host is passed as the request's HttpFrom only when it implements that interface;
        // otherwise null is passed.
        ChildManager.get().getChildList(new ChildManager.OnRequestChildCallback((activity instanceof HttpUtils.HttpFrom) ? (HttpUtils.HttpFrom) activity : null) {
            @Override
            public void onCallback(@Nullable ChildListResponse response) {
                // Returns when the list could not be loaded or the views are missing, which leaves
                // the previous header unchanged.
                if (response == null || mTvChildName == null) {
                    return;
                }
                ChildListResponse.Child child = ChildManager.get().getSelectedChild();
                if(child == null) return;
                int id = child.id;
                // The avatar is loaded through the main activity and center-cropped to fill the
                // rounded image.
                Glide.with(ActivityManager.get().getMainActivity())
                        .load(child.coverUrl)
                        .centerCrop()
                        .into(mCivChildFace);
                mTvChildName.setText(child.fullName);
                mTvChildSchool.setText(child.orgName);
                mTvChildClass.setText(child.clzName);
            }
        });
    }

    /**
     * Values below 10000 are returned as plain digits. Larger values are rounded to whole
     * ten-thousands with Math.rint, which rounds halves to even, and the 万 suffix is drawn at size
     * 12. For example, 25000 gives 2.5, which becomes "2万", while 35000 becomes "4万". If
     * formatting throws, the plain digits are returned.
     */
    private CharSequence transformNum(int textNum) {
        try {
            if (textNum < 10000) {
                return textNum + "";
            }

            int tenThousand = (int) Math.rint(textNum / 10000f);
            return CharSequenceUtils.getDiffSizeText(tenThousand + "万", "万", 12);
        } catch (Exception e) {
            return textNum + "";
        }
    }
}
