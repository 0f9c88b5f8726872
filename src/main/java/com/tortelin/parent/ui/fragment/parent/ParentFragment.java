/*
 * Parent profile tab that shows the stored user's name, phone and avatar and sends taps on its
 * menu entries to other screens or web pages. onViewCreated finds the header views and makes this
 * fragment the listener for every entry. onClick maps each view id to a destination. onShow
 * fetches the user from the server. Each fetched user is written to AcM first, and updateUI then
 * reads it back from there, so the header shows the stored copy rather than the response object.
 */
package com.tortelin.parent.ui.fragment.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tortelin.R;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.UserInfoBean;
import com.tortelin.manager.AcM;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.PasswordChangeActivity;
import com.tortelin.parent.ui.UserInfoActivity;
import com.tortelin.parent.ui.address_list.AddressListActivity;
import com.tortelin.parent.ui.child_account.ChildAccountActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.MyOrderActivity;
import com.tortelin.ui.SetActivity;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.ui.fragment.ShoppingCarListFragment;
import com.tortelin.view.OnFragmentShowListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Is the click listener for every menu view and the show listener through which onShow starts a
 * refresh.
 */
public class ParentFragment extends BaseFragment implements OnFragmentShowListener, View.OnClickListener,
        HttpUtils.HttpFrom {

    /**
     * Header views stay null until onViewCreated assigns them, which is one reason updateUI checks
     * getView() before touching them.
     */
    private RoundedImageView mRivParentFace;
    private TextView mTvParentName;
    private TextView mTvParentPhone;

    @Override
    public
    @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_parent, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is the same view passed in here, since onCreateView has already returned it.
        mRivParentFace = getView().findViewById(R.id.civ_parent_face);
        mTvParentName = getView().findViewById(R.id.tv_parent_name);
        mTvParentPhone = getView().findViewById(R.id.tv_parent_phone);
        // Every view registered below shares this one listener, and onClick tells the views apart
        // only by id.
        getView().findViewById(R.id.iv_shop_car).setOnClickListener(this);
        getView().findViewById(R.id.iv_order).setOnClickListener(this);
        getView().findViewById(R.id.cl_parent_info).setOnClickListener(this);
        //收货地址
        getView().findViewById(R.id.iv_receive_address).setOnClickListener(this);
        // Each menu entry has an icon and a label that share one case in onClick, so a tap on
        // either opens the same screen.
        getView().findViewById(R.id.tv_receive_address).setOnClickListener(this);
        //修改密码
        getView().findViewById(R.id.iv_change_password).setOnClickListener(this);
        getView().findViewById(R.id.tv_change_password).setOnClickListener(this);
        //家长积分
        getView().findViewById(R.id.iv_parent_point).setOnClickListener(this);
        getView().findViewById(R.id.tv_parent_point).setOnClickListener(this);
        //儿童账户
        getView().findViewById(R.id.iv_child_account).setOnClickListener(this);
        getView().findViewById(R.id.tv_child_account).setOnClickListener(this);
        //意见反馈
        getView().findViewById(R.id.iv_feed_back).setOnClickListener(this);
        getView().findViewById(R.id.tv_feed_back).setOnClickListener(this);
        //设置
        getView().findViewById(R.id.iv_setting).setOnClickListener(this);
        getView().findViewById(R.id.tv_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id with no matching case falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.iv_shop_car:
                // The cart is opened through a static helper that takes the activity, not through
                // an Intent built here.
                ShoppingCarListFragment.startAct(getActivity());
                break;
            case R.id.iv_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.cl_parent_info:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.iv_receive_address:
            case R.id.tv_receive_address:
                startActivity(new Intent(getActivity(), AddressListActivity.class));
                break;
            case R.id.iv_change_password:
            case R.id.tv_change_password:
                startActivity(new Intent(getActivity(), PasswordChangeActivity.class));
                break;
            case R.id.iv_parent_point:
            case R.id.tv_parent_point:
                // The page address is read from WebUrlManager's data at tap time, not when the
                // view is created, and is passed together with a fixed title.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("家长积分")
                        .url(WebUrlManager.get().getData().h5_page_parent_score_detail_url));
                break;
            case R.id.iv_child_account:
            case R.id.tv_child_account:
                startActivity(new Intent(getActivity(), ChildAccountActivity.class));
                break;
            case R.id.iv_feed_back:
            case R.id.tv_feed_back:
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("意见反馈")
                        .url(WebUrlManager.get().getData().h5_page_mine_suggest_url));
                break;
            case R.id.iv_setting:
            case R.id.tv_setting:
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
        }
    }

    /**
     * Starts one profile request per call. The subscription is handed to job in onSubscribe, and
     * each result is stored in AcM before the header is redrawn. onError and onComplete do
     * nothing, so a failed request leaves the header as it was.
     */
    private void updataUserInfo() {
        RemoteModel.instance().getUserInfo()
                .subscribe(new Observer<UserInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(UserInfoBean userInfo) {
                        // Order matters: updateUI reads the user from AcM, not from userInfo, so
                        // the store has to be updated first.
                        AcM.get().updateUser(userInfo);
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

    private void updateUI() {
        // A result can arrive after the fragment's view is gone, and then the header fields may
        // refer to a discarded layout, so nothing is updated.
        if (getView() == null) return;
        // With no stored user, the header keeps its current text and image.
        if (AcM.get().getUser() == null) return;
        // The stored value is a LoginResponse.Data; name, phone and avatar all come from its
        // appUserVo.
        LoginResponse.Data userInfo = AcM.get().getUser();
        mTvParentName.setText(userInfo.appUserVo.fullName);
        mTvParentPhone.setText(userInfo.appUserVo.mobileNo);
        // Glide.with(this) ties the image load to this fragment's lifecycle, so the load stops
        // along with the fragment.
        Glide.with(this).load(userInfo.appUserVo.avatarUrl).centerCrop().into(mRivParentFace);
    }

    @Override
    public void onShow() {
        // A new request starts every time the tab is shown, not once at creation, so the header
        // picks up whatever the server returns on each visit.
        updataUserInfo();
    }
}
