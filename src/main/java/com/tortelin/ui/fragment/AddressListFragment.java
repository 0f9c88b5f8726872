/*
 * Shows the user's shipping addresses in a list fragment hosted by OneFragmentActivity. It serves
 * two purposes: managing the addresses, or, when opened in choose mode, picking one to return to
 * the caller. init sets up the footer add button and the empty state, then reads the choose flag
 * from the arguments. The base list class calls getServerDate to load the rows and convertItem to
 * bind each one. Row buttons set the default, open AddAddressActivity to edit, or confirm and
 * delete. Each successful change ends with a reload through onRefresh, and every request hands its
 * Disposable to job so the base fragment can dispose it.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.AddressResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.AddAddressActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.dialog.AlertDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 收货地址列表
 */
@ItemLayout(R.layout.item_addr_list)
public class AddressListFragment extends BaseListFragment<AddressResponse.Data> {

    /**
     * Argument key that getArgumentsBundle reads; only startAct writes it.
     */
    private static final String EXTRA_IS_CHOOSE_ADDR = "EXTRA_IS_CHOOSE_ADDR";
    /**
     * Result key: in choose mode the tapped AddressResponse.Data is put under it in the host
     * activity's result Intent.
     */
    public static final String EXTRA_SELECTED_ADDR = "EXTRA_SELECTED_ADDR";
    /**
     * False by default, so a fragment started without arguments acts as a plain address manager
     * and ignores row taps.
     */
    private boolean isChooseAddr = false;

    /**
     * @param context       上下文
     * @param isChooseAddr  是否选择收货地址
     * @param requestCode   请求码
     */
    public static void startAct(@NonNull Object context, boolean isChooseAddr, int requestCode) {
        if (context != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_IS_CHOOSE_ADDR, isChooseAddr);
            // Opens the host for a result, so a caller in choose mode can read EXTRA_SELECTED_ADDR
            // in its own onActivityResult under the same requestCode.
            OneFragmentActivity.startMeForResult(context, AddressListFragment.class, bundle, requestCode, true);
        }
    }

    @Override
    protected void init() {
        super.init();
        // initView runs before the arguments are read; isChooseAddr is only consulted later, when
        // a row is tapped.
        initView();
        getArgumentsBundle();
    }

    @Override
    protected void convertItem(BaseViewHolder holder, final AddressResponse.Data item) {
        holder.setText(R.id.tv_name, item.ship_name);
        holder.setText(R.id.tv_phone, item.ship_phone);
        holder.setText(R.id.tv_addr_detail, item.area_name+" "+item.ship_address);

        TextView tv_default_addr = (TextView) holder.getView(R.id.btn_default_addr);
        // Only the exact string "Y" marks the default; null, empty or any other value, lowercase
        // "y" included, shows the "set as default" state.
        boolean isDefaultAddr = !StringUtils.isEmpty(item.ship_status) && item.ship_status.equals("Y");
        if (isDefaultAddr) {
            ViewUtils.setTextViewDrawable(tv_default_addr, R.drawable.shipping_address_choice_true, ViewUtils.Direction.LEFT);
            tv_default_addr.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
            tv_default_addr.setText("默认地址");
        } else {
            ViewUtils.setTextViewDrawable(tv_default_addr, R.drawable.shipping_address_choice_false, ViewUtils.Direction.LEFT);
            tv_default_addr.setTextColor(ResourceUtils.getColor(R.color.text_title));
            tv_default_addr.setText("设为默认");
        }

        // Listeners are registered on every bind so the adapter routes taps on these three views
        // to onItemChildClick together with the row's item.
        holder.addOnClickListener(R.id.btn_default_addr);
        holder.addOnClickListener(R.id.btn_modify);
        holder.addOnClickListener(R.id.btn_delete);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, @NonNull final AddressResponse.Data item) {
        switch (view.getId()) {
            case R.id.btn_default_addr:   // 设为默认地址
                // Tapping the button on the row that is already the default sends nothing; only a
                // non-default row posts its id.
                if (StringUtils.isEmpty(item.ship_status) || !item.ship_status.equals("Y")) {
                    postDefaultAddr(item.id);
                }
                break;
            case R.id.btn_modify: // 编辑
                // The edit result returns through onActivityResult under REQUEST_CODE_MODIFY_ADDR,
                // which reloads the list on RESULT_OK.
                AddAddressActivity.startMeForResult(this, REQUEST_CODE_MODIFY_ADDR, item);
                break;
            case R.id.btn_delete:  // 删除
                // Deletion runs only after the user confirms; the cancel button has no listener
                // and just closes the dialog.
                new AlertDialog(getActivity())
                        .setMsg("确认删除地址吗？")
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestDeleteAddr(item.id);
                            }
                        })
                        .setNegativeButton("取消", null).show();
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull AddressResponse.Data item) {
        // Outside choose mode a row tap does nothing; changes happen only through the row's
        // buttons.
        if (!isChooseAddr)
            return;
        Activity activity = getActivity();
        if (activity != null) {
            // Reuses the activity's own launch Intent as the result data and casts the item to
            // Serializable, so AddressResponse.Data must implement it or the cast throws
            // ClassCastException.
            activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra(EXTRA_SELECTED_ADDR, (java.io.Serializable) item));
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so any base-class click handling happens before the footer
        // button case.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_long_orange: // 添加收货地址
                // Passes no item, unlike the edit path, and uses its own request code so
                // onActivityResult can tell the two apart.
                AddAddressActivity.startMeForResult(this, REQUEST_CODE_ADD_ADDR, null);
                break;
        }
    }

    @Override
    protected void getServerDate(int page) {
        // The page argument is not used here; initView has turned automatic load-more off.
        RemoteModel.instance().getAddressList()
                .subscribe(new Observer<AddressResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering with job lets BaseFragment dispose this request in
                        // onDestroyView if the view goes away before the response.
                        job(d);
                    }

                    @Override
                    public void onNext(AddressResponse addressResponse) {
                        loadDialog.dismiss();
                        onDataResponse(addressResponse.data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void getArgumentsBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing bundle or a missing key both leave choose mode off.
            isChooseAddr = bundle.getBoolean(EXTRA_IS_CHOOSE_ADDR, false);
        }
    }

    private void initView() {
        // Both load-more and pull-to-refresh are switched off; in this class a reload starts only
        // from code, through setRefreshing(true) and onRefresh.
        autoLoadMoreEnable = false;
        swipeRefresh.setEnabled(false);

        initTitle();
        rl_footer.setVisibility(View.VISIBLE);
        // 初始化底部添加地址的按钮
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.layout_long_orange_btn, null);
        // The fragment itself is the listener, so a tap reaches onClick under btn_long_orange.
        footer.findViewById(R.id.btn_long_orange).setOnClickListener(this);
        // The footer was inflated with a null parent, so the layout file's own layout_ attributes
        // are dropped and rl_footer gives it default parameters.
        rl_footer.addView(footer);

        // 初始化LoadStatusView
        loadStatusView.setNoDataImage(R.drawable.address_is_null);
        loadStatusView.setNoDataText("还没有添加收货地址哦~");
    }

    private void initTitle() {
        titleView.setTitle("收货地址");
    }

    private void postDefaultAddr(int addrID) {
        // The dialog is shown before subscribing; both onNext and onError dismiss it.
        loadDialog.show();
        RemoteModel.instance().setDefaultAddress(String.valueOf(addrID))
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        // Only code 100 counts as success; a toast is shown and the list reloads,
                        // so the default marker moves to the chosen row.
                        if (responseBase.code == 100) {
                            To.s("设置成功");
                            swipeRefresh.setRefreshing(true);
                            onRefresh();
                        } else {
                            // Any other code shows the server's message, or the generic post error
                            // text when that message is null or empty.
                            To.s(StringUtils.isEmpty(responseBase.message) ? ResourceUtils.getString(R.string.post_data_error)
                                    : responseBase.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.post_data_error);
                        loadDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 删除地址
    private void requestDeleteAddr(int addrID) {
        loadDialog.show();
        // The id is sent as a string, e.g. id 42 becomes "42", the same as in postDefaultAddr.
        RemoteModel.instance().deleteAddress("" + addrID)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        if (responseBase.code == 100) {
                            To.s("删除成功");
                            swipeRefresh.setRefreshing(true);
                            onRefresh();
                        } else {
                            To.s(StringUtils.isEmpty(responseBase.message) ? ResourceUtils.getString(R.string.post_data_error)
                                    : responseBase.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        // A network failure here shows the request error text, while a non-success
                        // code shows the server message or the post error text.
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Request codes for the add and edit forms; onActivityResult treats both the same way.
     */
    private static final int REQUEST_CODE_ADD_ADDR = 10;
    private static final int REQUEST_CODE_MODIFY_ADDR = 11;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so BaseFragment can forward the result to its photo helper.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ADD_ADDR:
            case REQUEST_CODE_MODIFY_ADDR:
                // Only a confirmed save reloads; rootView is checked so no refresh starts when no
                // view was ever created.
                if (resultCode == Activity.RESULT_OK && rootView != null) {
                    swipeRefresh.setRefreshing(true);
                    onRefresh();
                }
                break;
        }
    }

}
