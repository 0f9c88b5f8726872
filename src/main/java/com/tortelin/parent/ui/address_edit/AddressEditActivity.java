/*
 * Lets the user create, edit or delete a shipping address and hands the outcome back to the
 * activity that started it. Callers launch it through update, which passes a list position and an
 * existing address, or through insert, which passes neither; onCreate chooses edit mode only when
 * both arrive. The text watchers, the area picker and the default toggle all write straight into
 * the shared data object, so validation and the RemoteModel request read that object rather than
 * the views. When the server reports success, the position, the data and an action constant go
 * into the result and the screen finishes.
 */
package com.tortelin.parent.ui.address_edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.gyf.barlibrary.ImmersionBar;
import com.tortelin.R;
import com.tortelin.bean.AddressResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.SimpleTextWatch;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.To;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys used both in the launching intent from update and in the result intent that is
     * set on success.
     */
    public final static String KEY_DATA = "key_data";
    public final static String KEY_POSITION = "key_position";
    public final static String KEY_ACTION = "key_action";

    private TextView mTvTitle;
    private EditText mEdtName, mEdtPhone, mEdtAddress;
    private TextView mTvArea, mTvIsDefault, mTvNotDefault, mTvDeleteAddress, mTvSure;

    /**
     * Fixed once in onCreate; it decides the title, whether delete is shown, which request
     * getModel builds, and the action reported back.
     */
    private boolean isUpdate;
    /**
     * -1 means no list position was given, which forces insert mode.
     */
    private int position = -1;
    /**
     * Non-null once onCreate finishes; every listener writes into whatever object this field holds
     * when the event fires.
     */
    private AddressResponse.Data data;

    public final static int INSERT_ADDRESS_CODE = 0X03;
    public final static int UPDATE_ADDRESS_CODE = 0X05;

    /**
     * Values put under KEY_ACTION in the result, so the caller can tell whether to add, replace or
     * remove the entry at the returned position.
     */
    public @interface AddressEditAction {
        int INSERT = 1;
        int UPDATE = 2;
        int DELETE = 3;
    }

    /**
     * The caller must pass a position of 0 or more and a non-null address to get edit mode; a
     * position of -1 with data still opens as a new address.
     */
    public static void update(Activity activity, int position, AddressResponse.Data data) {
        Intent intent = new Intent(activity, AddressEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, data);
        bundle.putInt(KEY_POSITION, position);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, UPDATE_ADDRESS_CODE);
    }

    public static void insert(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AddressEditActivity.class), INSERT_ADDRESS_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // Views and watchers are set up before the extras are read, which is safe because the
        // watchers dereference the data field only when text changes.
        initView();
        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt(KEY_POSITION, -1);
            data = getIntent().getExtras().getParcelable(KEY_DATA);
        }
        // For example, position 2 with a parcel gives edit mode, while no extras leave position at
        // -1 and data null, giving insert mode.
        isUpdate = (position >= 0 && data != null);
        if (data == null) {
            //插入用
            data = new AddressResponse.Data();
        }
        if (isUpdate) {
            mTvTitle.setText("修改地址");
            // Setting the text fires the name watcher, which writes the same value back into data.
            mEdtName.setText(data.ship_name);
            mEdtName.setSelection(data.ship_name.length());
            mEdtPhone.setText(data.ship_phone);
            mTvArea.setText(data.area_name);
            mEdtAddress.setText(data.ship_address);
            // Redraws the radio icons from the stored flag and rewrites ship_status to match.
            this.setDefault(data.isDefault());

            mTvDeleteAddress.setVisibility(View.VISIBLE);
            mTvDeleteAddress.setOnClickListener(this);
        } else {
            mTvTitle.setText("新增地址");
            // New addresses start marked as default, so ship_status is "Y" unless the user picks
            // the other option.
            this.setDefault(true);
            // INVISIBLE keeps the layout space, and no click listener is attached in this branch,
            // so delete cannot be triggered for a new address.
            mTvDeleteAddress.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary).titleBar(R.id.cl_actionbar).init();
        mTvTitle = findViewById(R.id.tv_title);
        mEdtName = findViewById(R.id.edt_receiver_name);
        mEdtPhone = findViewById(R.id.edt_receiver_phone);
        mEdtAddress = findViewById(R.id.edt_receiver_address);
        mTvArea = findViewById(R.id.tv_receiver_area);
        mTvIsDefault = findViewById(R.id.tv_is_default);
        mTvNotDefault = findViewById(R.id.tv_not_default);
        mTvDeleteAddress = findViewById(R.id.tv_delete_address);
        mTvSure = findViewById(R.id.tv_sure);

        findViewById(R.id.iv_back).setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mTvArea.setOnClickListener(this);
        mTvIsDefault.setOnClickListener(this);
        mTvNotDefault.setOnClickListener(this);
        // These watchers keep data in step keystroke by keystroke, which is why the save path
        // never reads the EditTexts.
        mEdtName.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String ship_name) {
                data.ship_name = ship_name;
            }
        });
        mEdtAddress.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String ship_address) {
                data.ship_address = ship_address;
            }
        });
        mEdtPhone.addTextChangedListener(new SimpleTextWatch() {
            @Override
            public void onTextChange(String ship_phone) {
                data.ship_phone = ship_phone;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.tv_sure:
                this.updateOrInsertCurrentAddress();
                break;
            case R.id.tv_not_default:
                setDefault(false);
                break;
            case R.id.tv_is_default:
                setDefault(true);
                break;
            case R.id.tv_receiver_area:
                this.selectArea();
                break;
            case R.id.tv_delete_address:
                this.deleteCurrentAddress();
                break;
        }
    }

    private void updateOrInsertCurrentAddress() {
        // Stops before any request if a required field is empty; isAddressFinish has already
        // prompted the user.
        if (!isAddressFinish()) return;
        this.getModel().subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                // Only code 100 counts as success; any other code or an error leaves the screen
                // open with its edits, so the user can retry.
                if (responseBase.code == 100) {
                    To.s(isUpdate ? "更改地址成功" : "添加地址成功");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt(KEY_POSITION, position);
                    bundle.putParcelable(KEY_DATA, data);
                    bundle.putInt(KEY_ACTION, isUpdate ? AddressEditAction.UPDATE : AddressEditAction.INSERT);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    To.s("网络请求失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                To.s("网络请求失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private Observable<ResponseBase> getModel() {
        // The update request identifies the record by data.id as a string, while the insert
        // request sends no id.
        return isUpdate ?
                RemoteModel.instance().updateAddress(String.valueOf(data.id), data.ship_name, data.ship_phone, data.area_name,
                        data.area_no, data.ship_address, data.isDefault()) :
                RemoteModel.instance().insertAddress(data.ship_name, data.ship_phone, data.area_name,
                        data.area_no, data.ship_address, data.isDefault());
    }

    //删除地址
    private void deleteCurrentAddress() {
        // Reachable only in edit mode, because the delete view gets its click listener only there,
        // so data.id comes from the passed address.
        RemoteModel.instance().deleteAddress(String.valueOf(data.id)).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                if (responseBase.code == 100) {
                    To.s("地址删除成功");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt(KEY_POSITION, position);
                    bundle.putParcelable(KEY_DATA, data);
                    // The caller receives the same position it supplied, along with DELETE, so it
                    // can drop that entry.
                    bundle.putInt(KEY_ACTION, AddressEditAction.DELETE);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    To.s("地址删除失败");
                }
            }

            @Override
            public void onError(Throwable e) {
                To.s("地址删除失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void selectArea() {
        AddressPickTask task = new AddressPickTask(this);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                To.s("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // The stored name joins the three level names with no separator, while area_no
                // keeps only the county id.
                String areaName = province.getAreaName() + city.getAreaName() + county.getAreaName();
                data.area_name = areaName;
                data.area_no = county.getAreaId();
                mTvArea.setText(areaName);
            }
        });
        task.execute("广东省", "深圳市", "南山区");
    }

    private void setDefault(boolean isDefault) {
        mTvIsDefault.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isDefault ? R.drawable.adresss_radio_sel : R.drawable.address_radio_nor), null, null, null);
        mTvNotDefault.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isDefault ? R.drawable.address_radio_nor : R.drawable.adresss_radio_sel), null, null, null);
        // ship_status is the only field of data that this toggle changes.
        data.ship_status = isDefault ? "Y" : "N";
    }

    /**
     * Checks name, phone, area and detail address in that order and reports only the first empty
     * one. For example, with a name but no phone, it shows the phone message, focuses the phone
     * field and returns false. An empty area opens the picker instead of focusing a field.
     */
    private boolean isAddressFinish() {
        if (TextUtils.isEmpty(data.ship_name)) {
            To.s("收货人姓名不能为空");
            mEdtName.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(data.ship_phone)) {
            To.s("收货人手机号码不能为空");
            mEdtPhone.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(data.area_name)) {
            To.s("所在地区不能为空");
            this.selectArea();
            return false;
        } else if (TextUtils.isEmpty(data.ship_address)) {
            To.s("详细地址不能为空");
            mEdtAddress.requestFocus();
            return false;
        } else {
            return true;
        }
    }
}
