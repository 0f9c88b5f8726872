/*
 * Builds the data for a three-level province, city and county picker from the Address.json asset.
 * The JSON is parsed with Gson into ChoiceAddress, and each level is turned into Item entries
 * nested in LinkedHashMaps, so the wheels list entries in file order. The base dialog calls
 * getMapFromT from its constructor, so parsing runs once per dialog.
 */
package com.tortelin.view.dialog;

import android.app.Activity;

import com.tortelin.bean.ChoiceAddress;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.view.ThreeWheelView.Item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、县选择Dialog
 */
public class AddressChoiceDialog extends BaseWheelViewDialog<Object> {

    public AddressChoiceDialog(Activity activity, OnOkClickListener onOkListener) {
        // Three wheels are used; the data argument is null because getMapFromT reads the asset
        // file and ignores its argument.
        super(activity, onOkListener, 3, null);
    }

    @Override
    public Map<Item, Map<Item, List<Item>>> getMapFromT(Object object) {
        String s = ResourceUtils.getStringFromAssetsFile("Address.json");
        ChoiceAddress address = GsonUtil.fromJson(s, ChoiceAddress.class);
        Map<Item, Map<Item, List<Item>>> pMaps = new LinkedHashMap<>();

        Item p, c, d;
        // Nesting follows the JSON: each province maps to its cities, and each city maps to its
        // list of counties.
        for (int i = 0, pSize = address.data.size(); i < pSize; i++) {
            ChoiceAddress.DataBean pBean = address.data.get(i);
            p = new Item(pBean.id, pBean.name);
            Map<Item, List<Item>> cMaps = new LinkedHashMap<>();
            for (int j = 0, cSize = pBean.child.size(); j < cSize; j++) {
                ChoiceAddress.ChildBeanX cBean = pBean.child.get(j);
                c = new Item(cBean.id, cBean.name);
                List<Item> dLists = new ArrayList<>();
                for (int k = 0, dSize = cBean.child.size(); k < dSize; k++) {
                    ChoiceAddress.ChildBean dBean = cBean.child.get(k);
                    d = new Item(dBean.id, dBean.name);
                    dLists.add(d);
                }
                // A city with an empty child list still gets an entry, mapped to an empty county
                // list.
                cMaps.put(c, dLists);
            }
            pMaps.put(p, cMaps);
        }
        return pMaps;
    }

}
