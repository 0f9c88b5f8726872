/* Stand-in for the unserved AndroidPicker 1.5.x library: a picker of province, city and county
 * (district) in three linked columns; choosing a province lists its cities, choosing a city its
 * counties. Submit reports the three chosen areas. */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        /** county is null while the county column is hidden or the city has none. */
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private boolean hideProvince = false;
    private boolean hideCounty = false;
    private int provinceIndex = 0, cityIndex = 0, countyIndex = 0;
    private OnAddressPickListener onAddressPickListener;

    private WheelList provinceWheel, cityWheel, countyWheel;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /** Only city and county are offered, within the preselected province. */
    public void setHideProvince(boolean hide) {
        hideProvince = hide;
    }

    /** Only province and city are offered. */
    public void setHideCounty(boolean hide) {
        hideCounty = hide;
    }

    /** Preselects the areas of these names; a name not found leaves the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = Math.max(0, indexOf(provinces, province));
        Province p = provinces.isEmpty() ? null : provinces.get(provinceIndex);
        cityIndex = p == null ? 0 : Math.max(0, indexOf(p.getCities(), city));
        City c = p == null || p.getCities().isEmpty() ? null : p.getCities().get(cityIndex);
        countyIndex = c == null ? 0 : Math.max(0, indexOf(c.getCounties(), county));
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).getAreaName().equals(name)) return i;
        }
        return -1;
    }

    private static List<String> names(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) names.add(area.getAreaName());
        return names;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        onAddressPickListener = listener;
    }

    @Override
    protected View makeCenterView() {
        provinceWheel = hideProvince ? null : new WheelList(this, 1);
        cityWheel = new WheelList(this, hideProvince ? 1 : 2);
        countyWheel = hideCounty ? null : new WheelList(this, hideProvince ? 2 : 3);

        if (provinceWheel != null) {
            provinceWheel.setItems(names(provinces), provinceIndex);
            provinceWheel.setOnSelectListener(new WheelList.OnSelectListener() {
                @Override
                public void onSelected(int index) {
                    provinceIndex = index;
                    cityIndex = 0;
                    countyIndex = 0;
                    fillCities();
                }
            });
        }
        cityWheel.setOnSelectListener(new WheelList.OnSelectListener() {
            @Override
            public void onSelected(int index) {
                cityIndex = index;
                countyIndex = 0;
                fillCounties();
            }
        });
        if (countyWheel != null) {
            countyWheel.setOnSelectListener(new WheelList.OnSelectListener() {
                @Override
                public void onSelected(int index) {
                    countyIndex = index;
                }
            });
        }
        fillCities();
        return columns(new WheelList[]{provinceWheel, cityWheel, countyWheel}, null, 0);
    }

    private Province province() {
        return provinces.isEmpty() ? null : provinces.get(provinceIndex);
    }

    private City city() {
        Province p = province();
        return p == null || p.getCities().isEmpty() ? null : p.getCities().get(cityIndex);
    }

    private County county() {
        City c = city();
        return hideCounty || c == null || c.getCounties().isEmpty() ? null : c.getCounties().get(countyIndex);
    }

    private void fillCities() {
        Province p = province();
        cityWheel.setItems(p == null ? new ArrayList<String>() : names(p.getCities()), cityIndex);
        fillCounties();
    }

    private void fillCounties() {
        if (countyWheel == null) return;
        City c = city();
        countyWheel.setItems(c == null ? new ArrayList<String>() : names(c.getCounties()), countyIndex);
    }

    @Override
    protected void onSubmit() {
        if (onAddressPickListener != null && province() != null) {
            onAddressPickListener.onAddressPicked(province(), city(), county());
        }
    }
}
