/*
 * Shows a paged three-column grid of sleep stories fetched from RemoteModel, filtered by the
 * selected child's grade and a story category. The category comes from a SleepStoryFilterInfo
 * cached as JSON under SP_KEY_FILTER_INFO. init reads that cache, and the title's right image
 * opens FilterActivity with the cached index preselected. onActivityResult stores the new index
 * and id, then reloads through refresh. Tapping a story opens VoiceReadActivity for its audio id.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.FilterBean;
import com.tortelin.bean.VoiceReadBean;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyGridLayoutManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.FilterActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.ui.VoiceReadActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.SpaceItemDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@ItemLayout(R.layout.item_voiceread_list)
public class SleepStoryFragment extends BaseListFragment<VoiceReadBean.RecordsBean> {

    /**
     * Request code matched in onActivityResult to recognize the filter screen's answer.
     */
    private final int REQUEST_CODE_FILTER = 201;
    public static final String SP_KEY_FILTER_INFO = "SLEEP_STORY_LIST_FILTER_INFO";

    /**
     * Fits three covers per row after 40dp of spacing with a 3:4 shape. For example, on a 1080px
     * screen where dp2px(40f) is 120, the width is (1080 - 120) / 3 = 320 and the height is 426,
     * since 426.67 is truncated.
     */
    private final int imageWidth = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(40f)) / 3;
    private final int imageHeight = (int)(imageWidth*4/3f);

    /**
     * Grade id of the selected child as text, empty when no child is selected; storeType is the
     * category id sent with every request, empty until a filter is cached or chosen.
     */
    private String gradeDisd = "";
    private String storeType = "";

    public static void startAct(@NonNull Activity activity){
        if(activity != null){
            OneFragmentActivity.startMe(activity, SleepStoryFragment.class,null,true);
        }
    }

    /**
     * An empty argument keeps the current category; the spinner is shown and the list reloads from
     * the start through onRefresh.
     */
    public void refresh(String storeType){
        if(!StringUtils.isEmpty(storeType)){
            this.storeType = storeType;
        }
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    @Override
    protected void init() {
        super.init();
        initTitle();

        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10, 0, 0));
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));

        // The grade is read once here, so switching child later needs a new fragment.
        ChildListResponse.Child child = ChildManager.get().getSelectedChild();
        if(child != null)
            gradeDisd = ""+child.gradeDsid;

        // Restores the last chosen category id; the cached index is used only when reopening the
        // filter screen.
        SleepStoryFilterInfo filterInfo = SpMethod.getSPCache(SP_KEY_FILTER_INFO,SleepStoryFilterInfo.class);
        if(filterInfo != null)
            storeType = filterInfo.bookTypeId;
    }

    private void initTitle() {
        titleView.setTitle("睡前小故事")
                .setRightImage(R.drawable.image_sleepstore_selection)
                .setRightClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_FILTER && resultCode == Activity.RESULT_OK){
            if(data != null){
                try {
                    FilterBean filterBean = (FilterBean) data.getSerializableExtra("EXTRA_FILTER_BEAN");
                    if(filterBean != null && filterBean.singleList != null && filterBean.singleList.size() > 0){
                        FilterBean.Single single = filterBean.singleList.get(0);
                        // Takes the id at the chosen index of the first filter group; e.g. index 2
                        // gives id "3".
                        String itemId = single.itemList.get(single.resultIndex).id;
                        // Both index and id are saved so the next filter screen preselects the
                        // same row and later inits reuse the id.
                        SpUtils.putString(SP_KEY_FILTER_INFO,GsonUtil.toJson(new SleepStoryFilterInfo(single.resultIndex,itemId)));
                        refresh(itemId);
                    }
                }catch (Exception e){
                    // Any failure is only logged; the current filter and list stay as they were.
                    L.e(TAG,e);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_title_right:
                // Ignores a rapid repeated tap.
                if(ViewUtils.doubleClick())return;
                FilterBean filterBean = new FilterBean();
                SleepStoryFilterInfo filterInfo = SpMethod.getSPCache(SP_KEY_FILTER_INFO,SleepStoryFilterInfo.class);

                FilterBean.Single storyFilter = new FilterBean.Single();
                storyFilter.name = "图书分类";
                // Order matters: the cached bookTypeIndex is a position in this list, so
                // reordering the items would preselect a different row than the cached id. Row 0,
                // "全部", has id "0".
                storyFilter.itemList.add(new FilterBean.SingleItem("0","全部"));
                storyFilter.itemList.add(new FilterBean.SingleItem("2","绘本故事"));
                storyFilter.itemList.add(new FilterBean.SingleItem("3","童话故事"));
                storyFilter.itemList.add(new FilterBean.SingleItem("4","寓言故事"));
                storyFilter.itemList.add(new FilterBean.SingleItem("5","成语故事"));
                storyFilter.itemList.add(new FilterBean.SingleItem("6","国学"));
                storyFilter.itemList.add(new FilterBean.SingleItem("1","其他"));
                // Preselects the cached row, or row 0 when nothing is cached.
                if(filterInfo != null){
                    storyFilter.itemList.get(filterInfo.bookTypeIndex).isSelected = true;
                    storyFilter.resultIndex = filterInfo.bookTypeIndex;
                }else{
                    storyFilter.itemList.get(0).isSelected = true;
                    storyFilter.resultIndex = 0;
                }
                filterBean.singleList.add(storyFilter);

                FilterActivity.startMe(this,REQUEST_CODE_FILTER,filterBean);

                break;
        }
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new YdjyGridLayoutManager(getActivity(),3);
    }

    @Override
    protected void getServerDate(int page) {
        // Requests the given page with the child's grade and current category; the third argument
        // is always empty.
        RemoteModel.instance().getSleepStoryList(page,gradeDisd,"",storeType).subscribe(new Observer<VoiceReadBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to job.
                job(d);
            }

            @Override
            public void onNext(VoiceReadBean response) {
                // Any code other than 100 is treated as a failed load.
                if(response.code != 100){
                    loadError();
                    return;
                }
                // A response without data passes null records to onDataResponse.
                onDataResponse(response.data != null ? response.data.records : null);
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

    @Override
    protected void convertItem(BaseViewHolder helper, VoiceReadBean.RecordsBean item) {
        helper.setText(R.id.tv_item_voicelist_bookname, !StringUtils.isEmpty(item.name)?item.name:"");

        ImageView imageView = helper.getView(R.id.iv_cover);
        ImageLoader.load(this,item.coverUrlSmall,imageView);
        helper.getView(R.id.click_zone).setClickable(true);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Layout params are only reassigned when they differ, which avoids a new layout pass for
        // recycled cells.
        if(params.width != imageWidth || params.height != imageHeight){
            params.width = imageWidth;
            params.height = imageHeight;
            imageView.setLayoutParams(params);
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, VoiceReadBean.RecordsBean item) {
        if(item == null || getActivity() == null){
            return;
        }

        // Resets the stored voice position to 0 before the player screen opens.
        SpUtils.putInt("tortelin", "choosevoice_position", 0);
        VoiceReadActivity.startMe(getActivity(),""+item.audioId,item.coverUrl);
    }

    @Override
    protected int setPageSize() {
        // Eighteen per page, six full rows of three.
        return 18;
    }

    /**
     * Serialized with GsonUtil and read back through SpMethod: the row index in the filter list
     * plus that row's category id.
     */
    public static class SleepStoryFilterInfo{
        public int bookTypeIndex = 0;
        public String bookTypeId = "";

        public SleepStoryFilterInfo(int bookTypeIndex, String bookTypeId) {
            this.bookTypeIndex = bookTypeIndex;
            this.bookTypeId = bookTypeId;
        }
    }
}
