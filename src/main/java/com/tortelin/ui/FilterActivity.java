/*
 * Shows a filter screen built from a FilterBean passed in the intent and returns the edited bean
 * to the caller with RESULT_OK. onCreate fills ll_container with two kinds of rows: a titled
 * three-column grid for each single-choice group, and a min/max input row for each range section.
 * It keeps the grid adapters and the section rows in lists whose indexes match singleList and
 * sectionList. onClick is shared by the OK and reset buttons and by every grid cell: a cell click
 * updates the bean's selection flags and refreshes that group's grid, reset restores the defaults,
 * and OK validates the ranges, writes them into the bean and finishes. The bean is the shared
 * state that all of these read and change.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.FilterBean;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.view.YdjyGridLayoutManager;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.activity_filter)
public class FilterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same key carries the bean into the screen and, on OK, carries the edited bean back in
     * the result intent.
     */
    public static final String EXTRA_FILTER_BEAN = "EXTRA_FILTER_BEAN";
    private FilterBean filterBean;
    private static final String TAG = "FilterActivity";
    /**
     * 10dp converted to pixels once; it is used for every margin and for the grid cell spacing.
     */
    private final int dp10 = DensityUtils.dp2px(10);
    @Bind(R.id.ll_container)
    LinearLayout ll_container;

    /**
     * Index i holds the adapter for filterBean.singleList index i, and onClick relies on this to
     * refresh the group a tapped cell belongs to.
     */
    private List<SingleListAdapter> singleListAdapterList = new ArrayList<>();
    /**
     * Index i holds the inflated row for filterBean.sectionList index i; OK reads the EditTexts in
     * these rows and reset clears them, both in this order.
     */
    private List<View> sectionViewList = new ArrayList<>();

    /**
     * 开启该页面
     *
     * @param activity
     * @param filterBean
     */
    public static void startMe(@NonNull Activity activity,
                               int requestCode,
                               @NonNull FilterBean filterBean) {
        // Null arguments make the call a silent no-op despite the annotations, and the caller then
        // gets no result for requestCode.
        if (activity == null || filterBean == null)
            return;
        Intent intent = new Intent(activity, FilterActivity.class);
        intent.putExtra(EXTRA_FILTER_BEAN, filterBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 开启该页面
     *
     * @param fragment
     * @param filterBean
     */
    public static void startMe(@NonNull Fragment fragment,
                               int requestCode,
                               @NonNull FilterBean filterBean) {
        // Starting through the fragment rather than its activity delivers the result to the
        // fragment's onActivityResult. A fragment with no activity is skipped.
        if (fragment == null || fragment.getActivity() == null || filterBean == null)
            return;
        Intent intent = new Intent(fragment.getActivity(), FilterActivity.class);
        intent.putExtra(EXTRA_FILTER_BEAN, filterBean);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent or a bean there is nothing to build, so the screen closes before
        // touching ll_container.
        if (getIntent() == null) {
            finish();
            return;
        }
        filterBean = (FilterBean) getIntent().getSerializableExtra(EXTRA_FILTER_BEAN);
        if (filterBean == null) {
            finish();
            return;
        }

        if (filterBean != null) {
            //添加singleList
            for (int i = 0; i < filterBean.singleList.size(); i++) {
                FilterBean.Single single = filterBean.singleList.get(i);
                //class标题
                TextView textView = new TextView(this);
                textView.setText(single.name);
                LinearLayout.LayoutParams textParmas = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the first title gets a top margin, placing the first group 10dp below the
                // top; later titles follow the previous divider, which has its own margins.
                textParmas.setMargins(dp10, i == 0 ? dp10 : 0, 0, dp10);
                textView.setLayoutParams(textParmas);
                ll_container.addView(textView);
                //gridview
                RecyclerView recyclerView = new RecyclerView(this);
                recyclerView.addItemDecoration(new GridSpaceItemDecoration(dp10));
                recyclerView.setLayoutManager(new YdjyGridLayoutManager(this, 3));
                // Each adapter gets its group index i, which it stores as a tag on every cell so
                // onClick can find the group.
                recyclerView.setAdapter(new SingleListAdapter(i, single.itemList));
                // Added in loop order, so the list index equals the group index.
                singleListAdapterList.add((SingleListAdapter) recyclerView.getAdapter());
                ll_container.addView(recyclerView);
                // A divider follows every group, including the last one, which also separates the
                // groups from the first range section.
                ll_container.addView(getDiviver());
            }

            //添加sectionList
            int size = filterBean.sectionList.size();
            for (int i = 0; i < size; i++) {
                FilterBean.Section section = filterBean.sectionList.get(i);
                //区间标题
                TextView textView = new TextView(this);
                LinearLayout.LayoutParams textParmas = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textParmas.setMargins(dp10, 0, 0, dp10);
                textView.setLayoutParams(textParmas);
                textView.setText(section.name);
                ll_container.addView(textView);
                //区间选择控件
                View sectionView = LayoutInflater.from(this).inflate(R.layout.item_filter_dialog_section, null);
                EditText edt_section_max = (EditText) sectionView.findViewById(R.id.edt_section_max);
                EditText edt_section_min = (EditText) sectionView.findViewById(R.id.edt_section_min);

                edt_section_min.setHint(section.minName);
                // Zero means unset: it shows as empty text so the hint appears, and OK turns empty
                // text back into 0.
                edt_section_min.setText(section.min == 0 ? "" : "" + section.min);
                edt_section_max.setHint(section.maxName);
                edt_section_max.setText(section.max == 0 ? "" : "" + section.max);
                LinearLayout.LayoutParams sectionParmas = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                sectionParmas.setMargins(dp10, 0, dp10, 0);
                sectionView.setLayoutParams(sectionParmas);
                ll_container.addView(sectionView);
                sectionViewList.add(sectionView);
                //添加分割线
                if (i != size - 1) {
                    ll_container.addView(getDiviver());
                }
            }
        }
    }

    //获取分割线
    private View getDiviver() {
        View view = new View(this);
        LinearLayout.LayoutParams parmas =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        parmas.setMargins(dp10, dp10, dp10, dp10);
        view.setLayoutParams(parmas);
        view.setBackgroundColor(ResourceUtils.getColor(R.color.diviver));
        return view;
    }

    @OnClick({R.id.btn_ok, R.id.btn_reset})
    @Override
    public void onClick(View v) {
        // Grid cells and both buttons share this handler, and the view id picks the branch.
        switch (v.getId()) {
            case R.id.btn_ok:
                boolean isOk = true;
                // Checks the sections in order and stops at the first one that fails; in that case
                // no result is set and the screen stays open.
                for (int i = 0; i < sectionViewList.size(); i++) {
                    View sectionView = sectionViewList.get(i);
                    EditText edt_section_max = (EditText) sectionView.findViewById(R.id.edt_section_max);
                    EditText edt_section_min = (EditText) sectionView.findViewById(R.id.edt_section_min);
                    FilterBean.Section section = filterBean.sectionList.get(i);
                    String maxStr = edt_section_max.getText().toString();
                    String minStr = edt_section_min.getText().toString();
                    // Integer.parseInt throws NumberFormatException for text that is not an int,
                    // including digits outside int range; that stops the check with a message.
                    try {
                        // Empty text becomes 0, the same unset value onCreate shows as empty.
                        section.min = StringUtils.isEmpty(minStr) ? 0 : Integer.parseInt(minStr);
                        section.max = StringUtils.isEmpty(maxStr) ? 0 : Integer.parseInt(maxStr);
                    } catch (NumberFormatException e) {
                        To.s("请输入有效的整数");
                        isOk = false;
                        break;
                    }
                    // A max of 0 means no upper bound and is never compared; any other max must
                    // exceed min. For example, min 5 with max 3 or 5 is rejected, min 5 with empty
                    // max passes with max 0, and empty min with max 8 passes.
                    if (section.max !=0 && section.max <= section.min) {
                        To.s("最大值不能低于或等于最小值");
                        isOk = false;
                        break;
                    }
                }
                // The bean is returned only when every section passed, and the soft keyboard is
                // hidden before the screen finishes.
                if (isOk) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_FILTER_BEAN, filterBean);
                    setResult(RESULT_OK, intent);
                    SoftkeyUtils.hideSoftKey(this);
                    this.finish();
                }
                break;
            case R.id.btn_reset:
                //重置singleList
                for (int i = 0; i < filterBean.singleList.size(); i++) {
                    FilterBean.Single single = filterBean.singleList.get(i);
                    for (int j = 0; j < single.itemList.size(); j++) {
                        FilterBean.SingleItem singleItem = single.itemList.get(j);
                        // Selects only the item at resetIndex; if resetIndex matches no position,
                        // no item is selected.
                        singleItem.isSelected = j == single.resetIndex;
                    }
                    single.resultIndex = single.resetIndex;
                }
                // The grids were built on these same itemList objects, so a refresh is enough to
                // redraw the reset selection.
                for (int i = 0; i < singleListAdapterList.size(); i++) {
                    singleListAdapterList.get(i).notifyDataSetChanged();
                }
                //重置sectionList
                for (int i = 0; i < sectionViewList.size(); i++) {
                    View sectionView = sectionViewList.get(i);
                    EditText edt_section_max = (EditText) sectionView.findViewById(R.id.edt_section_max);
                    EditText edt_section_min = (EditText) sectionView.findViewById(R.id.edt_section_min);
                    if (null != edt_section_max && null != edt_section_min) {
                        edt_section_max.setText("");
                        edt_section_min.setText("");
                    }
                }
                break;
            // Cell clicks come from SingleListAdapter.convert, which sets the group index and
            // position tags read here.
            case R.id.textView:
                try {
                    // Unboxing a missing tag or looking up a stale index throws, and the catch
                    // logs it without changing the selection.
                    int singleIndex = (int) v.getTag(R.id.tag_single_index);
                    int pos = (int) v.getTag(R.id.tag_pos);
                    FilterBean.Single single = filterBean.singleList.get(singleIndex);
                    List<FilterBean.SingleItem> itemList = single.itemList;
                    FilterBean.SingleItem singleItem = itemList.get(pos);
                    // The tapped cell becomes the group's result even if it was already selected.
                    single.resultIndex = pos;
                    // Keeps one selected item per group: every flag is cleared before the tapped
                    // item is set, and a tap on the cell that is already selected changes no
                    // flags.
                    if (!singleItem.isSelected) {
                        for (int i = 0; i < itemList.size(); i++) {
                            FilterBean.SingleItem _singleItem = itemList.get(i);
                            _singleItem.isSelected = false;
                        }
                        singleItem.isSelected = true;
                    }
                    singleListAdapterList.get(singleIndex).notifyDataSetChanged();
                } catch (Exception e) {
                    L.e(TAG, e);
                }
                break;
        }
    }

    /**
     * Grid adapter for one single-choice group; it draws each cell's selected state from the
     * item's isSelected flag and sends cell clicks to the activity.
     */
    private class SingleListAdapter extends BaseQuickAdapter<FilterBean.SingleItem, BaseViewHolder> {
        private int singleIndex = 0;

        public SingleListAdapter(int singleIndex, List<FilterBean.SingleItem> data) {
            super(R.layout.item_filter_dialog_single, data);
            this.singleIndex = singleIndex;
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterBean.SingleItem item) {
            //textView
            TextView textView = helper.getView(R.id.textView);
            textView.setText(item.name);
            // The layout position is stored as the item index that onClick uses to look up
            // itemList.
            textView.setTag(R.id.tag_pos, helper.getLayoutPosition());
            textView.setTag(R.id.tag_single_index, singleIndex);
            // The activity handles these clicks in the R.id.textView case of onClick.
            textView.setOnClickListener(FilterActivity.this);
            if (item.isSelected) {
                textView.setBackgroundResource(R.drawable.btn_selection_pre);
                textView.setTextColor(ResourceUtils.getColor(R.color.white));
            } else {
                textView.setBackgroundResource(R.drawable.btn_selection_nopre);
                textView.setTextColor(ResourceUtils.getColor(R.color.text_title));
            }
        }
    }
}
