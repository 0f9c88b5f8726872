/*
 * Runs as three AsyncTask steps. onPreExecute shows a progress dialog on the main thread,
 * doInBackground parses the asset into picker entities and records the names to preselect, and
 * onPostExecute dismisses the dialog and then reports failure or shows the picker. The hide flags
 * and the callback are read in onPostExecute, so they must be set before execute. The Callback
 * object also serves as the picker's selection listener.
 */
package com.tortelin.parent.ui.address_edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tortelin.bean.ChoiceAddress;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;

import java.util.ArrayList;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.AddressPicker;

/**
 * Reads the province → city → county tree from the asset Address.json off the main thread, then
 * opens an address picker. execute(province, city, county) preselects the areas of those names.
 * The picked areas go to {@link Callback#onAddressPicked}; an asset that cannot be read or holds
 * no province ends in {@link Callback#onAddressInitFailed} and no picker opens.
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    private final Activity activity;
    private ProgressDialog dialog;
    private Callback callback;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private boolean hideProvince = false;
    private boolean hideCounty = false;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and can be cancelled; cancelling it does not stop the task.
        dialog = ProgressDialog.show(activity, null, "正在初始化数据...", true, true);
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        if (params != null) {
            // Missing trailing parameters keep the defaults, so execute() and execute(province)
            // both work. These fields are written on the worker thread and read in onPostExecute,
            // which AsyncTask runs after doInBackground.
            if (params.length > 0) selectedProvince = params[0];
            if (params.length > 1) selectedCity = params[1];
            if (params.length > 2) selectedCounty = params[2];
        }
        ArrayList<Province> provinces = new ArrayList<>();
        try {
            // Any exception from reading or parsing the asset is caught below.
            ChoiceAddress address = GsonUtil.fromJson(ResourceUtils.getStringFromAssetsFile("Address.json"), ChoiceAddress.class);
            if (address == null || address.data == null) {
                return provinces;
            }
            // Builds the tree level by level. A null child list gives a province with no cities,
            // or a city with no counties, instead of skipping that entry.
            for (ChoiceAddress.DataBean p : address.data) {
                Province province = new Province(p.id, p.name);
                if (p.child != null) {
                    for (ChoiceAddress.ChildBeanX c : p.child) {
                        City city = new City(c.id, c.name);
                        if (c.child != null) {
                            for (ChoiceAddress.ChildBean d : c.child) {
                                city.getCounties().add(new County(d.id, d.name));
                            }
                        }
                        province.getCities().add(city);
                    }
                }
                provinces.add(province);
            }
        } catch (Exception e) {
            // A malformed asset counts as no data.
            provinces.clear();
        }
        // After a failure the list has been emptied, so a half-built tree never reaches the
        // picker; an empty list is the only failure signal that onPostExecute sees.
        return provinces;
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The dialog is dismissed before this check, so it is closed even when the activity is
        // finishing, which then gets neither a callback nor a picker.
        if (activity.isFinishing()) {
            return;
        }
        if (result == null || result.isEmpty()) {
            if (callback != null) callback.onAddressInitFailed();
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideProvince(hideProvince);
        picker.setHideCounty(hideCounty);
        // The names taken from execute's parameters select the initial province, city and county.
        picker.setSelectedItem(selectedProvince, selectedCity, selectedCounty);
        picker.setOnAddressPickListener(callback);
        picker.show();
    }

    /**
     * Adds a load-failure call to the picker's own listener, so a single object receives both
     * outcomes.
     */
    public interface Callback extends AddressPicker.OnAddressPickListener {

        void onAddressInitFailed();

    }
}
