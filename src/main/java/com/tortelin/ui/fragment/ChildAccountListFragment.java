/*
 * Lists the child accounts bound to the signed-in parent and offers per-child actions: a points
 * web page, a password reset screen, and an avatar change that uploads a picked photo. The whole
 * list comes from a single ChildManager request with load-more turned off. After each load, the
 * title's right-hand add action is shown or cleared by child count. A red-prefixed tip header is
 * revealed on the first successful load and hides when tapped. Returning from the add-child screen
 * with RESULT_OK triggers a refresh.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.UpdateChildAvatarResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.http.GenCallback;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.ui.AddChildAccoundActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.ResetChildPwdActivity;
import com.tortelin.util.CharSequenceUtils;
import com.tortelin.util.RequestPhoto;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import okhttp3.Call;

/**
 * 孩子账号列表
 */
@ItemLayout(R.layout.item_childaccount_list)
public class ChildAccountListFragment extends BaseListFragment<ChildListResponse.Child> {
    /**
     * Request code that onActivityResult matches to refresh the list after a child is added.
     */
    private static final int REQUEST_ADD_CHILD = 101;
    /**
     * The limit that decides whether the add action is shown; the header text states the same
     * limit of 4.
     */
    final int MAX_CHILD_COUNT = 4;
    /**
     * Becomes true on the first successful load, so later refreshes do not show the tip header
     * again after the user has tapped it away.
     */
    boolean nerverShowHeader = false;

    public static void startAct(@NonNull Activity activity) {
        if (activity == null)
            return;
        OneFragmentActivity.startMe(activity, ChildAccountListFragment.class, null, true);
    }

    @Override
    protected void init() {
        // The child list is not paged, so load-more is switched off; this is assigned before
        // super.init() runs.
        autoLoadMoreEnable = false;
        super.init();
        initHeader();
        initTitle();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The inflated tip header uses this fragment as its click listener, so a tap on it
            // lands here and hides the container.
            case R.id.tv_child_list_header:
                rl_header.setVisibility(View.GONE);
                break;
            case R.id.tv_title_right:
                // Passes this fragment and REQUEST_ADD_CHILD so the result returns to
                // onActivityResult below.
                AddChildAccoundActivity.startMe(getActivity(), this, REQUEST_ADD_CHILD, false, "", "");
                break;
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final ChildListResponse.Child item) {
        switch (view.getId()) {
            case R.id.tv_item_childaccount_points:
                // The points page URL is the configured base URL with the child's numeric id
                // appended.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .title("孩子积分")
                        .url(WebUrlManager.get().getData().h5_page_student_score_detail_url + item.id));
                break;
            case R.id.btn_item_childaccount_pwd_reset:
                // The id and login number are sent as strings; the name and avatar URL are passed
                // as they are.
                Intent intent = new Intent(getActivity(), ResetChildPwdActivity.class);
                intent.putExtra("resetId", String.valueOf(item.id));
                intent.putExtra("resetNo", String.valueOf(item.loginNo));
                intent.putExtra("resetName", item.fullName);
                intent.putExtra("resetHead", item.coverUrl);
                startActivity(intent);
                break;
            case R.id.image_item_childaccount_head:
                // The cast of view to ImageView works because this case is reached only from the
                // head image's id. The callback is given the decoded bitmap to upload.
                requestPhoto(new RequestPhoto.RequestPhotoCallback() {
                    @Override
                    public void onPhotoBack(@NonNull Bitmap result) {
                        requestUpdateChildAvatar(result, item, (ImageView) view);
                    }
                });
                break;
        }
    }

    @Override
    protected void getServerDate(int startIndex) {
        ChildManager.get().requestChildList(new ChildManager.OnRequestChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse response) {
                // A null response or null data counts as a failed load; an empty list still goes
                // through onDataResponse.
                if (response != null && response.data != null) {
                    if (!nerverShowHeader) {
                        rl_header.setVisibility(View.VISIBLE);
                        nerverShowHeader = true;
                    }
                    // The rows are delivered before the title is updated. The getActivity() checks
                    // below skip touching the title when the fragment is detached.
                    onDataResponse(response.data);
                    // The "add" action only appears while fewer than MAX_CHILD_COUNT children are
                    // bound. With 4 children, it is cleared here.
                    if (response.data.size() < MAX_CHILD_COUNT && getActivity() != null) {
                        titleView.setRightText("添加");
                        titleView.setRightClickListener(ChildAccountListFragment.this);
                    } else if (getActivity() != null) {
                        titleView.setRightText("");
                        titleView.setRightClickListener(null);
                    }

                } else {
                    loadError();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_CHILD && resultCode == Activity.RESULT_OK) {
            // Shows the refresh spinner and then reloads, so the new child appears and the add
            // action is re-evaluated by count.
            swipeRefresh.setRefreshing(true);
            onRefresh();
        }
    }

    //初始化头部视图
    private void initHeader() {
        // Inflated with rl_header as parent but not attached, then added by hand below.
        TextView header = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.header_child_account_list, rl_header, false);
        header.setOnClickListener(this);
        // The whole sentence is set, with the leading label part coloured red.
        header.setText(CharSequenceUtils.getColorText("温馨提示：每个手机号码，最多允许绑定4个孩子", "温馨提示：", R.color.red));
        rl_header.addView(header);
    }

    private void initTitle() {
        titleView.setTitle("孩子账号");
        // Sets the listener before any right text exists; the text is only set after the first
        // load.
        titleView.setRightClickListener(this);
    }

    private void requestUpdateChildAvatar(@NonNull final Bitmap avatar, @NonNull final ChildListResponse.Child item, @NonNull final ImageView headView) {
        // The loading dialog is dismissed in both callbacks before anything else happens.
        loadDialog.show();
        ChildManager.get().updateChildAvatar(this, item.id, avatar, new GenCallback<UpdateChildAvatarResponse>() {
            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                loadDialog.dismiss();
                // Retry calls this method again with the same bitmap, child and image view, so the
                // user does not need to pick the photo again.
                new AlertDialog(getActivity())
                        .setMsg("请求失败，是否重试？")
                        .setPositiveButton("重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestUpdateChildAvatar(avatar, item, headView);
                            }
                        }).setNegativeButton("取消", null).show();
            }

            @Override
            public void onResponse(UpdateChildAvatarResponse dataResponse, int id) throws Exception {
                loadDialog.dismiss();
                // Success requires code 100 and a non-empty data string, which holds the new
                // avatar URL; otherwise an exception is thrown from the callback.
                if (dataResponse.code != 100 || StringUtils.isEmpty(dataResponse.data)) {
                    throw new Exception("code != 100 or data is empty");
                }
                To.s("头像更新成功");
                // Updates the child object in place, so later rebinds of this row load the new
                // URL, and also loads the image straight into the tapped view.
                item.coverUrl = dataResponse.data;
                ImageLoader.load(ChildAccountListFragment.this, item.coverUrl, headView);
            }
        });
    }

    @Override
    protected void convertItem(BaseViewHolder helper, ChildListResponse.Child item) {
        helper.setText(R.id.tv_item_childaccount_name, item.fullName);
        // loginNo is turned into text by concatenation before it is set.
        helper.setText(R.id.tv_item_childaccount_id, item.loginNo + "");
        ImageLoader.load(this, item.coverUrl, (ImageView) helper.getView(R.id.image_item_childaccount_head));
        // Registers the three child views, so their taps reach onItemChildClick instead of the row
        // click.
        helper.addOnClickListener(R.id.tv_item_childaccount_points);
        helper.addOnClickListener(R.id.btn_item_childaccount_pwd_reset);
        helper.addOnClickListener(R.id.image_item_childaccount_head);
    }
}
