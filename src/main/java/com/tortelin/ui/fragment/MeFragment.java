/*
 * Shows the logged-in user's profile screen, with name, phone, avatar, points and a questionnaire
 * entry read from AcM, plus entries that open other screens. onCreate may refetch user info when
 * the host activity's intent asks for it. onCreateView sizes the status-bar spacer and header,
 * fills the views and links the zoom scroll to the avatar's position. onShow refreshes the views
 * and requests the points total once a view exists. updateUI and the network callbacks share
 * rootView and the bound fields, so they return early or null-check when the view is not there
 * yet.
 */
package com.tortelin.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.IntegralResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.UserInfoBean;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.HeadZoomScrollView;
import com.tortelin.manager.AcM;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.ModifyPassWordActivity;
import com.tortelin.ui.MyOrderActivity;
import com.tortelin.ui.QuestionnaireWebActivity;
import com.tortelin.ui.SetActivity;
import com.tortelin.parent.ui.UserInfoActivity;
import com.tortelin.util.DeviceUtils;
import com.tortelin.view.CommonBar;
import com.tortelin.view.OnFragmentShowListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 个人信息
 */
@Layout(R.layout.fragment_me)
public class MeFragment extends BaseFragment implements OnFragmentShowListener {

    /**
     * Bound fields are set by MeFragment$$ViewBinder.bind and nulled by its unbind, so they are
     * only usable while the view exists.
     */
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.iv_avatar)
    ImageView iv_avatar;
    @Bind(R.id.rl_personal_data)
    View rl_personal_data;
    @Bind(R.id.bar_my_point)
    CommonBar bar_my_point;
    @Bind(R.id.bar_questionnaire)
    CommonBar bar_questionnaire;
    @Bind(R.id.zoomScrollView)
    HeadZoomScrollView zoomScrollView;
    @Bind(R.id.bg_status_bar)
    View bg_status_bar;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists; if the reply arrives first, updateUI skips, but
        // onCreateView later calls updateUI, which reads the refreshed user from AcM.
        updataUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initStatusBgView();
        setImageHeight();
        updateUI();
        // The personal-data header is the view the scroll container enlarges on over-scroll.
        zoomScrollView.setmZoomView(rl_personal_data);
        zoomScrollView.setCallBack(new HeadZoomScrollView.OnZoomCallBack() {

            @Override
            public void onZoom(float scale) {
                // The cast requires iv_avatar's parent to be a LinearLayout, or it throws
                // ClassCastException.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_avatar.getLayoutParams();
                // For example, scale 40 with a scroll rate of 0.5 gives a top margin of 20 px; the
                // int cast drops any fraction.
                params.topMargin = (int) (scale * zoomScrollView.getScrollRate());
                iv_avatar.setLayoutParams(params);
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dark status-bar icons suit the light header drawn under the status bar.
        ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
    }

    @Override
    public void onShow() {
        // onShow can arrive before onCreateView; without this check updateUI and the points
        // request would run with no views to fill.
        if(rootView != null) {
            updateUI();
            requestMyPoint();
        }
    }


    @OnClick({R.id.btn_shopping_car, R.id.rl_personal_data, R.id.btn_order, R.id.bar_receive_address,
            R.id.bar_my_point, R.id.bar_modify_pwd, R.id.bar_child_account, R.id.bar_feed_back, R.id.bar_questionnaire, R.id.bar_setting})
    public void onClick(View v) {
        // A detached fragment has no activity to start screens from, so clicks are dropped.
        if(getActivity() == null) return;
        switch (v.getId()) {
            case R.id.bar_my_point:
                // The page address comes from the URL config held by WebUrlManager at click time,
                // not from a constant.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .title("家长积分")
                        .url(WebUrlManager.get().getData().h5_page_parent_score_detail_url));
                break;
            case R.id.btn_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.rl_personal_data:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.btn_shopping_car:
                ShoppingCarListFragment.startAct(getActivity());
                break;
            case R.id.bar_receive_address:
                AddressListFragment.startAct(getActivity(), false, 0);
                break;
            case R.id.bar_modify_pwd:
                startActivity(new Intent(getActivity(), ModifyPassWordActivity.class));
                break;
            case R.id.bar_setting:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
            case R.id.bar_feed_back:
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .title("意见反馈")
                        .url(WebUrlManager.get().getData().h5_page_mine_suggest_url));
                break;
            case R.id.bar_child_account:
                ChildAccountListFragment.startAct(getActivity());
                break;
            case R.id.bar_questionnaire:
                QuestionnaireWebActivity.startMe(getActivity());
                break;
        }
    }

    /**
     * Posting waits until after layout so getMeasuredHeight is real. Pinning the height before
     * setting the background stops the drawable's minimum size from resizing the header.
     */
    private void setImageHeight() {
        rl_personal_data.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_personal_data.getLayoutParams();
                params.height = rl_personal_data.getMeasuredHeight();
                rl_personal_data.setLayoutParams(params);
                rl_personal_data.setBackgroundResource(R.drawable.bg_user);
            }
        });
    }

    /**
     * Refetches only when the intent carries EXTRA_NEED_REFRESH_USER=true and a user is logged in;
     * failures are silently ignored and the cached user stays in use.
     */
    private void updataUserInfo() {
        if(getActivity() == null || getActivity().getIntent() == null) return;
        boolean isNeedRefresh = getActivity().getIntent().getBooleanExtra("EXTRA_NEED_REFRESH_USER", false);
        if(isNeedRefresh && AcM.get().isLogin()) {
            RemoteModel.instance().getUserInfo().subscribe(new Observer<UserInfoBean>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(UserInfoBean value) {
                    AcM.get().updateUser(value);
                    updateUI();
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    private void updateUI() {
        // Either no view yet or no logged-in user; in both cases the fields keep their current
        // contents.
        if(rootView == null || AcM.get().getUser() == null) return;
        LoginResponse.Data user = AcM.get().getUser();
        tv_name.setText(user.appUserVo.fullName);
        tv_phone.setText(user.appUserVo.mobileNo);
        ImageLoader.load(this, user.appUserVo.avatarUrl, iv_avatar);
        // Runs on every refresh so the entry disappears once the cached user is marked as having
        // answered.
        checkQuestionnaire();
    }

    private void checkQuestionnaire() {
        LoginResponse.Data user = AcM.get().getUser();
        if(user != null && bar_questionnaire != null) {
            // isAnswerNaire true hides the entry (GONE, taking no space); false shows it.
            bar_questionnaire.setVisibility(user.appUserVo.isAnswerNaire?View.GONE:View.VISIBLE);
        }
    }

    private void requestMyPoint() {
        RemoteModel.instance().getIntegral().subscribe(new Observer<IntegralResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to job rather than dropped.
                job(d);
            }

            @Override
            public void onNext(IntegralResponse value) {
                // The view may be gone by the time the reply arrives, and the response may lack
                // data, so each is checked before writing.
                if(bar_my_point != null && value != null && value.data != null) {
                    // A totalScore of 120 is shown as "120积分" in the bar's subtitle.
                    bar_my_point.tv_sub_title.setText(value.data.totalScore+"积分");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void initStatusBgView() {
        // Below KitKat the spacer keeps the height from the layout.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        ViewGroup.LayoutParams layoutParams = bg_status_bar.getLayoutParams();
        layoutParams.height = DeviceUtils.getStatusBarHeight();
        bg_status_bar.setLayoutParams(layoutParams);
    }

}
