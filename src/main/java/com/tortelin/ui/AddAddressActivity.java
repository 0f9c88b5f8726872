/*
 * Form screen for adding a new shipping address or editing an existing one. A fragment starts it
 * for a result, optionally passing the existing address. If an address is passed, the form is
 * prefilled and saving calls the update request with that address's id; otherwise saving inserts.
 * The title bar's save button checks the fields, then checks the network, then sends the request.
 * A three-wheel dialog sets the region text and code, and the last confirmed choice is reused to
 * preselect the wheels. The m-prefixed string fields hold the values read at save time, and both
 * request methods share them.
 */
package com.tortelin.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.tortelin.R;
import com.tortelin.bean.AddressResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.IntentBuilder;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.ThreeWheelView;
import com.tortelin.view.dialog.AddressChoiceDialog;
import com.tortelin.view.dialog.BaseWheelViewDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@Layout(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity {
    /**
     * Intent extra key for the address being edited. onCreate reads it back with
     * getSerializableExtra, so the value must be Serializable.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    @Bind(R.id.et_add_address_name)
    EditText                  mEtAddAddressName;
    @Bind(R.id.et_add_address_phone)
    EditText                  mEtAddAddressPhone;
    @Bind(R.id.tv_add_address_location)
    TextView                  mTvAddAddressLocation;
    @Bind(R.id.ll_add_address_location)
    LinearLayout              mLlAddAddressLocation;
    @Bind(R.id.et_add_address_address_message)
    EditText                  mEtAddAddressAddressMessage;
    /**
     * Id of the address being edited, as a string. It is null when adding a new address.
     */
    private String            mid;
    /**
     * The address passed in. A null value means add mode, and it decides between updateAddress and
     * SaveAddAddress.
     */
    private AddressResponse.Data mData;
    /**
     * The open region dialog. It is nulled once OK is handled, so a fresh one is built on each
     * click.
     */
    BaseWheelViewDialog          addressChoiceDialog;
    /**
     * The last confirmed wheel selection, in wheel order. Any slot may be null. It is used to
     * preselect the next dialog.
     */
    ThreeWheelView.Item[] currentItem;

    /**
     * A null fragment returns without starting anything. Pass null data to open the screen in add
     * mode.
     */
    public static void startMeForResult(@NonNull Fragment fragment, int requestCode, @Nullable AddressResponse.Data data) {
        if (fragment == null) return;
        fragment.startActivityForResult(new IntentBuilder(fragment.getActivity(),AddAddressActivity.class)
                .put(EXTRA_DATA,data).build(),requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, this is null and the screen stays in add mode.
        mData = (AddressResponse.Data) getIntent().getSerializableExtra(EXTRA_DATA);
        if (mData != null)
            mid = String.valueOf(mData.id);
        // init runs after mData is read, because both the save branch and the prefill depend on
        // it.
        init();
    }

    private void init() {
        titleView.setTitle("新增地址")
                .setRightText("保存")
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The checks run in order: name, phone, region, detail. The first empty
                        // value shows its toast and stops the save.
                        mship_name = mEtAddAddressName.getText().toString().trim();
                        if (StringUtils.isEmpty(mship_name)) {
                            To.s("您还没有填写姓名");
                            return;
                        }
                        mship_phone = mEtAddAddressPhone.getText().toString().trim();
                        if (StringUtils.isEmpty(mship_phone)) {
                            To.s("您还没有填写手机号码");
                            return;
                        }
                        // The region text is not trimmed, unlike the three typed fields.
                        marea_name = mTvAddAddressLocation.getText().toString();
                        if (StringUtils.isEmpty(marea_name)) {
                            To.s("您还没有选择地区");
                            return;
                        }
                        mship_address = mEtAddAddressAddressMessage.getText().toString().trim();
                        if (StringUtils.isEmpty(mship_address)) {
                            To.s("您还没有填写详细地址");
                            return;
                        }
                        // isNetBreak returning true means no network, so only the else branch
                        // shows the offline toast.
                        if (!NetworkUtils.isNetBreak()) {
                            if (mData != null) {
                                updateAddress();//修改地址
                            } else {
                                SaveAddAddress();//新增地址
                            }
                        } else {
                            To.s("你的网络开小差啦~");
                        }
                    }
                });
        // Null fields are left as they are in the form. marea_no is copied so that an edit which
        // keeps the same region still sends its code.
        if (mData != null) {
            String ship_name = mData.ship_name;
            String ship_phone = mData.ship_phone;
            String area_name = mData.area_name;
            String ship_address = mData.ship_address;
            if (ship_name != null)
                mEtAddAddressName.setText(ship_name);
            if (ship_phone != null)
                mEtAddAddressPhone.setText(ship_phone);
            if (area_name != null)
                mTvAddAddressLocation.setText(area_name);
            if (ship_address != null)
                mEtAddAddressAddressMessage.setText(ship_address);
            marea_no = mData.area_no;
        }
        // Each tap builds a new dialog. The OK listener below and the preselect step share it
        // through addressChoiceDialog.
        mLlAddAddressLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressChoiceDialog = new AddressChoiceDialog(AddAddressActivity.this, new BaseWheelViewDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(ThreeWheelView wheelView) {
                        // After OK has been handled once, the field is null, so a later call does
                        // nothing.
                        if (addressChoiceDialog != null) {
                            currentItem = addressChoiceDialog.threeWheelView.getCurrentItem();
                            StringBuilder sb = new StringBuilder();
                            // The names are joined with no separator, and a null slot adds
                            // nothing. For example, items "A", "B", null give "AB".
                            sb.append(currentItem[0] == null ? "" : currentItem[0].name)
                                    .append(currentItem[1] == null ? "" : currentItem[1].name)
                                    .append(currentItem[2] == null ? "" : currentItem[2].name);
                            mTvAddAddressLocation.setText(sb.toString());
                            // The region code comes only from the third item. In the example
                            // above, marea_no becomes "".
                            marea_no = currentItem[2] == null ? "" : currentItem[2].id;
                            addressChoiceDialog = null;
                        }
                    }
                }).show();
                // The wheels are set after show(), using the names from the last confirmed choice.
                // On the first open, the wheels keep their defaults.
                if (currentItem != null) {
                    String pv = currentItem[0] == null ? "" : currentItem[0].name;
                    String cv = currentItem[1] == null ? "" : currentItem[1].name;
                    String av = currentItem[2] == null ? "" : currentItem[2].name;
                    addressChoiceDialog.threeWheelView.setSelect(pv, cv, av);
                }
            }
        });
    }

    /**
     * Sends an insert request with the values validated in the save click, plus false. The
     * Disposable is handed to job. Code 100 counts as success: it shows a toast, sets RESULT_OK
     * and finishes. Any other code shows the server's message. A null response does nothing, and
     * an error shows a fixed toast.
     */
    private void SaveAddAddress() {
        RemoteModel.instance()
                .insertAddress(mship_name, mship_phone, marea_name,
                        marea_no, mship_address, false)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (responseBase != null) {
                            if (responseBase.code == 100) {
                                To.s("保存成功");
                                AddAddressActivity.this.setResult(RESULT_OK);
                                finish();
                            } else {
                                To.s(responseBase.message);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s("请求失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow as SaveAddAddress, but mid is sent first so the server knows which address to
     * change. The error toast uses a string resource.
     */
    private void updateAddress() {
        RemoteModel.instance()
                .updateAddress(mid, mship_name, mship_phone, marea_name, marea_no, mship_address, false)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (responseBase != null) {
                            if (responseBase.code == 100) {
                                To.s("修改成功");
                                AddAddressActivity.this.setResult(RESULT_OK);
                                finish();
                            } else {
                                To.s(responseBase.message);
                            }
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
     * These are filled in the save click and read by both request methods. marea_no is also set by
     * the prefill and by the region dialog.
     */
    private String mship_name;
    private String mship_phone;
    private String marea_name;
    private String marea_no;
    private String mship_address;
    /**
     * Hiding the soft keyboard here covers every close, including the finish() after a successful
     * save.
     */
    @Override
    public void finish() {
        SoftkeyUtils.hideSoftKey(AddAddressActivity.this);
        super.finish();
    }
}
