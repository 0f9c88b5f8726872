/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and birth date. onCreate
 * binds the views and calls onRefresh, which loads the profile from RemoteModel into mUserInfoBean
 * and renders it through updateUI. Each edit follows the same path: a picker or a second activity
 * produces a value, which becomes a RemoteModel change request. A successful response carrying
 * data is stored with AcM, kept in mUserInfoBean and redrawn. Each subscription's Disposable is
 * passed to the base class's job method.
 */
package com.tortelin.parent.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;
import cn.qqtheme.framework.util.ConvertUtils;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.tortelin.R;
import com.tortelin.bean.UserInfoBean;
import com.tortelin.manager.AcM;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.Base64Utils;
import com.tortelin.util.PhotoUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener{
    //昵称
    private TextView mTvNickName;
    //性别Text
    private TextView mTvGender;
    //性别
    private String sexCode;

    //头像
    private RoundedImageView mRivUserFace;
    //头像的 base64 数据
    private String headUrl;

    //出生日期
    private TextView mTvBirth;
    private String birthDay;

    //姓名
    private String name;

    /**
     * Latest profile returned by the server. Every success path assigns it before calling
     * updateUI, which reads only this field.
     */
    private UserInfoBean mUserInfoBean;

    /**
     * Must be assigned before onRefresh runs, because onRefresh binds this view to the profile
     * request.
     */
    private LoadingStatusView mLsvUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);

        mTvNickName = findViewById(R.id.tv_nick_name);
        mTvGender   = findViewById(R.id.tv_gender);
        mTvBirth    = findViewById(R.id.tv_birth);
        mRivUserFace = findViewById(R.id.riv_user_face);
        mLsvUserInfo = findViewById(R.id.lsv_user_info);

        //状态栏
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(R.id.cl_actionbar)
                .init();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cl_user_face).setOnClickListener(this);
        findViewById(R.id.cl_nick_name).setOnClickListener(this);
        findViewById(R.id.cl_gender).setOnClickListener(this);
        findViewById(R.id.cl_birth).setOnClickListener(this);

        // Runs last, after every view and listener above is set, so the first response can be
        // drawn at once.
        onRefresh();
    }


    @Override
    public void onClick(View view) {
        // Each click target is a row container rather than its text view, so a tap anywhere on the
        // row opens that row's editor.
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.cl_birth:
                changeBirth();
                break;
            case R.id.cl_gender:
                changeGender();
                break;
            case R.id.cl_nick_name:
                changeNickName();
                break;
            case R.id.cl_user_face:
                changeUserFace();
                break;
            default:
                break;
        }
    }

    /**
     * 修改生日
     */
    private void changeBirth(){
        // Captured before the picker can change the label, so a failed request can put this text
        // back.
        final String oldBirth = mTvBirth.getText().toString();
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Expects the label to read year-month-day, for example "1990-05-12" gives 1990, 5 and
            // 12. If the text does not split into three numeric parts, the indexing or
            // Integer.valueOf throws inside create, and RxJava routes that to onError, which
            // restores the old text and shows the error toast.
            String[] birth_data = mTvBirth.getText().toString().split("-");
            DatePicker picker = new DatePicker(this);
            picker.setCanceledOnTouchOutside(true);
            picker.setUseWeight(true);
            picker.setTopPadding(ConvertUtils.toPx(this, 10));
            // Selectable dates run from 1900-01-01 to 2111-01-11.
            picker.setRangeEnd(2111, 1, 11);
            picker.setRangeStart(1900, 1, 1);
            picker.setSelectedItem(Integer.valueOf(birth_data[0]), Integer.valueOf(birth_data[1]), Integer.valueOf(birth_data[2]));
            picker.setResetWhileWheel(false);
            picker.setHalfScreen(true);
            picker.setShadowColor(Color.WHITE, 40);
            picker.setDividerColor(Color.parseColor("#d2d2d2"));//设置分割线的颜色
            picker.setTopLineColor(Color.TRANSPARENT);

            picker.setCancelTextColor(getResources().getColor(R.color.btn_dialog_cancel));
            picker.setSubmitTextColor(getResources().getColor(R.color.btn_dialog_sure));
            picker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#999999"));//设置选中项的颜色和未选中的颜色 如：年月日

            picker.setTextSize(18);//设置字体大小

            picker.setTitleText("选择生日");
            picker.setTitleTextSize(18);
            picker.setTitleTextColor(getResources().getColor(R.color.text_title));
            picker.setLabelTextColor(Color.parseColor("#e0000000"));//设置年月日标签的颜色

            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener(){
                @Override
                public void onDatePicked(String year, String month, String day) {
                    // Joined with "-" so the split above can read the value back the next time the
                    // picker opens.
                    String birth = year + "-" + month + "-" + day;
                    // The label shows the picked date at once, before the server answers. A
                    // successful response rewrites it only when birthDateStr is non-empty, and a
                    // failed one puts the previous text back.
                    mTvBirth.setText(birth);
                    emitter.onNext(birth);
                }
            });
            // The emitter is never completed. Each date picked while this dialog is open is
            // emitted and becomes its own changeUserBirth request through flatMap.
            picker.show();
        }).flatMap((Function<String, ObservableSource<UserInfoBean>>) birth -> RemoteModel.instance().changeUserBirth(birth))
            .subscribe(new Observer<UserInfoBean>(){
                @Override
                public void onSubscribe(Disposable disposable) {
                    job(disposable);
                }

                @Override
                public void onNext(UserInfoBean mUserInfoBean) {
                    // The date is accepted only when the response carries data. updateUI then
                    // redraws every field from the returned profile.
                    if (mUserInfoBean != null && mUserInfoBean.data != null){
                        //更新实体  并刷新界面
                        AcM.get().updateUser(mUserInfoBean);
                        UserInfoActivity.this.mUserInfoBean = mUserInfoBean;
                        updateUI();
                    }else {
                        // A response without data counts as a failure, just like onError, and the
                        // label reverts to its text from before the pick.
                        mTvBirth.setText(oldBirth);
                        To.s(R.string.request_data_error);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mTvBirth.setText(oldBirth);
                    To.s(R.string.request_data_error);
                }

                @Override
                public void onComplete() {

                }
            });

    }

    /**
     * 修改性别
     */
    private void changeGender(){
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Index 0 is female and index 1 is male. Both are mapped to server codes in the
            // listener below.
            OptionPicker picker = new OptionPicker(this, new String[]{"女", "男"});
            picker.setCanceledOnTouchOutside(false);
            picker.setDividerRatio(0.0F);
            picker.setShadowColor(Color.WHITE, 40);
            picker.setDividerColor(Color.parseColor("#d2d2d2"));//设置分割线的颜色
            picker.setTopLineColor(Color.TRANSPARENT);

            picker.setCancelTextColor(Color.parseColor("#666666"));
            picker.setSubmitTextColor(getResources().getColor(R.color.colorPrimary));
            picker.setTextColor(Color.parseColor("#333333"), Color.parseColor("#999999"));//设置选中项的颜色和未选中的颜色
            picker.setTitleText("选择性别");
            picker.setTitleTextSize(18);
            picker.setTitleTextColor(getResources().getColor(R.color.text_title));
            picker.setTextSize(18);//设置字体大小

            // Always starts on male, whatever gender is currently shown.
            picker.setSelectedIndex(1);
            picker.setCycleDisable(true);
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int i, String option) {
                    // Converts the label to the code the server stores, "M" or "F". updateUI maps
                    // it back, showing female only for "F".
                    if ("男".equals(option)){
                        //男
                        emitter.onNext("M");
                    }else if ("女".equals(option)){
                        //女
                        emitter.onNext("F");
                    }

                }
            });
            picker.show();
        }).flatMap((Function<String, ObservableSource<UserInfoBean>>) gender -> RemoteModel.instance().changeUserGender(gender))
            .subscribe(new Observer<UserInfoBean>(){
                @Override
                public void onSubscribe(Disposable disposable) {
                    job(disposable);
                }

                @Override
                public void onNext(UserInfoBean mUserInfoBean) {
                    if (mUserInfoBean != null && mUserInfoBean.data != null){
                        //更新实体  并刷新界面
                        AcM.get().updateUser(mUserInfoBean);
                        UserInfoActivity.this.mUserInfoBean = mUserInfoBean;
                        updateUI();
                    }else {
                        // No label was changed before the request, so on failure there is nothing
                        // to restore, only the toast.
                        To.s(R.string.request_data_error);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    To.s(R.string.request_data_error);
                }

                @Override
                public void onComplete() {

                }
            });

    }

    /**
     * 修改昵称
     */
    private void changeNickName(){
        //跳转到指定Activity 输入新昵称
        EditUserNameActivity.launcher(this, mTvNickName.getText().toString());
    }

    /**
     * 修改头像
     */
    private void changeUserFace(){
        // Opens the album in single-choice mode. Only a non-empty result emits a value, and each
        // emitted value triggers one changeUserFace request.
        Observable.create((ObservableOnSubscribe<String>) emitter -> Album.image(this)  // 选择图片。
                .singleChoice()  // 单选。
                .widget(
                        Widget.newDarkBuilder(this)
                                .toolBarColor(getResources().getColor(R.color.colorPrimary))
                                .title("请选择头像")
                                .statusBarColor(getResources().getColor(R.color.colorPrimary))
                                .build()
                )
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // Cancelling or returning no file only shows a toast. Nothing is emitted,
                        // so no request is sent.
                        if (!result.isEmpty()){
                            // Only the first file is used, which is the single choice. It is
                            // compressed into a bitmap before encoding, so the uploaded string is
                            // built from the compressed image.
                            Bitmap bitmap = PhotoUtils.zipPhoto(result.get(0).getPath());
                            String picBase64 = Base64Utils.bitmapToBase64(bitmap);
                            // Sends the avatar as a JPEG data URI: the prefix plus the Base64 text
                            // of the compressed bitmap.
                            headUrl = "data:image/jpeg;base64,"  + picBase64;
                            emitter.onNext(headUrl);
                        }else {
                            To.s("未选择图片");
                        }
                    }
                })
                .start()
            ).subscribeOn(Schedulers.io())
            .flatMap((Function<String, ObservableSource<UserInfoBean>>) faceUrl -> RemoteModel.instance().changeUserFace(faceUrl))
            .subscribe(new Observer<UserInfoBean>(){
                @Override
                public void onSubscribe(Disposable disposable) {
                    job(disposable);
                }

                @Override
                public void onNext(UserInfoBean userInfoBean) {
                    // A response without data only shows the error toast, and only the avatar is
                    // refreshed, not the other fields.
                    if (userInfoBean == null || userInfoBean.data == null){
                        To.s("修改头像失败");
                        return;
                    }
                    // The returned profile is kept, but only the avatar view is redrawn here.
                    mUserInfoBean = userInfoBean;
                    //刷新界面
                    Glide.with(UserInfoActivity.this)
                         .load(Objects.requireNonNull(userInfoBean.data).avatarUrl)
                         .centerCrop()
                         .into(mRivUserFace);

                    //更新实体
                    AcM.get().updateUser(userInfoBean);

                }

                @Override
                public void onError(Throwable e) {
                    To.s("修改头像失败");
                }

                @Override
                public void onComplete() {

                }
            });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent sends nothing. Any result that carries an Intent is treated
        // as the nickname result, whatever requestCode and resultCode are.
        if (data == null){
            return;
        }
        //昵称页面返回 修改昵称
        String userName = data.getStringExtra("user_name");

        // Sends the "user_name" extra returned by EditUserNameActivity. The label changes only
        // after a successful response, through updateUI.
        RemoteModel.instance().changeUserName(userName)
                .subscribe(new Observer<UserInfoBean>(){
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        job(disposable);
                    }

                    @Override
                    public void onNext(UserInfoBean mUserInfoBean) {
                        if (mUserInfoBean != null && mUserInfoBean.data != null){
                            //更新实体  并刷新界面
                            AcM.get().updateUser(mUserInfoBean);
                            UserInfoActivity.this.mUserInfoBean = mUserInfoBean;
                            updateUI();
                        }else {
                            To.s(R.string.request_data_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 获取用户的基础信息
     */
    public void onRefresh(){
        // The loading view is bound to this request through StatusTransformer before subscribing,
        // so it follows the request's progress.
        RemoteModel.instance()
                .getUserInfo()
                .compose(StatusTransformer.bindStatus(mLsvUserInfo))
                .subscribe(new Observer<UserInfoBean>(){
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        job(disposable);
                    }

                    @Override
                    public void onNext(UserInfoBean mUserInfoBean) {
                        // The same acceptance rule as the edit paths: the profile is saved and
                        // drawn only when the response carries data.
                        if (mUserInfoBean != null && mUserInfoBean.data != null) {
                            AcM.get().updateUser(mUserInfoBean);
                            UserInfoActivity.this.mUserInfoBean = mUserInfoBean;
                            updateUI();
                        }else {
                            To.s(R.string.request_data_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 根据用户信息，刷新界面
     *
     */
    private void updateUI(){
        // Does nothing until a profile with data has arrived.
        if (mUserInfoBean != null && mUserInfoBean.data != null){
            //出生日期
            String birthDateStr = mUserInfoBean.data.birthDateStr;
            // An empty birth date leaves the current label untouched rather than clearing it. This
            // is why a pick stays on screen after a response without a date.
            if (!StringUtils.isEmpty(birthDateStr)){
                mTvBirth.setText(birthDateStr);
            }
            //昵称
            String fullName = mUserInfoBean.data.fullName;
            // The nickname is written, and its view enabled, only when the name is non-empty.
            // Otherwise the previous text and enabled state stay as they were.
            if (!StringUtils.isEmpty(fullName)){
                mTvNickName.setText(fullName);
                mTvNickName.setEnabled(true);
            }
            String genderType = mUserInfoBean.data.genderType;
            // Only "F" shows female. "M", an empty value or any other code shows male.
            mTvGender.setText(!StringUtils.isEmpty(genderType) && "F".equals(genderType) ? "女" : "男");
            //头像
            Glide.with(this)
                    .load(mUserInfoBean.data.avatarUrl)
                    .centerCrop()
                    .into(mRivUserFace);
        }

    }

}
