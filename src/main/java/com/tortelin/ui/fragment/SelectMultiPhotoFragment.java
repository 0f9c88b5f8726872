/*
 * Lets the user pick up to a set number of local images from a three-column grid grouped by album,
 * and hands their paths back to the calling screen. getServerDate reads the media store through
 * getImages. That method builds one Bucket per album name, sorts the buckets by their newest photo
 * and flattens them into header and image entries that fill whole rows of three. Checkbox taps in
 * MyAdapter's cells update selectedCount and the title button, which stays disabled until an image
 * is checked. Tapping the title button returns the checked paths under EXTRA_RESULT_DATA with
 * RESULT_OK, while a load failure returns RESULT_CODE_ERROR. The floating album button lists
 * imageBucketList in a dialog and scrolls to the chosen album's header.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.ImageModel;
import com.tortelin.framework.dialog.IOSBottomDialog;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyGridLayoutManager;
import com.tortelin.ui.LookBigImageMaxActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectMultiPhotoFragment extends BaseListFragment<SectionEntity<ImageModel>> {
    /**
     * Argument key under which startAct passes the selection limit to init.
     */
    private static final String EXTRA_MAX_SELECT_COUNT = "EXTRA_MAX_SELECT_COUNT";

    public static final String EXTRA_RESULT_DATA = "EXTRA_RESULT_DATA";
    /**
     * Result code set on the host activity when loading images throws, just before it finishes.
     */
    public static final int RESULT_CODE_ERROR = -999;

    /**
     * Floating album button built in addFunButton; it stays invisible until a non-empty load.
     */
    TextView btnFunBucket;

    /**
     * Defaults to 5 until init reads the argument; selectedCount counts checked images and is kept
     * between 0 and maxSelectCount by onItemChildClick.
     */
    private int maxSelectCount = 5;
    private int selectedCount = 0;
    /**
     * Filled and sorted newest-first by getImages; the dialog lists these in order, so the dialog
     * index iPos is an index into this list.
     */
    List<Bucket> imageBucketList = new ArrayList<>();

    private IOSBottomDialog.OnDialogItemClickListener itemClickListener =
            new IOSBottomDialog.OnDialogItemClickListener() {
        @Override
        public void onClick(int iPos) {
            // Positions beyond the bucket list are ignored.
            if(data == null || imageBucketList == null || imageBucketList.size() <= iPos)
                return;
            String bucketName = imageBucketList.get(iPos).name;
            for(int i=0;i<data.size();i++) {
                SectionEntity sectionEntity = data.get(i);
                // Skips image entries and the blank filler headers, whose header is empty, so only
                // album name headers can match.
                if(StringUtils.isEmpty(sectionEntity.header))
                    continue;
                if (sectionEntity.header.equals(bucketName)) {
                    ((GridLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(i,0);
                    break;
                }
            }
        }
    };

    /**
     * Does nothing unless given an Activity or support Fragment; the chosen paths come back to
     * that caller under requestCode.
     */
    public static void startAct(@NonNull Object object,int requestCode,int maxSelectCount) {
        if (object != null && (object instanceof Activity || object instanceof Fragment)) {
            Bundle extra = new Bundle();
            extra.putInt(EXTRA_MAX_SELECT_COUNT,maxSelectCount);
            OneFragmentActivity.startMeForResult(object, SelectMultiPhotoFragment.class,extra, requestCode,true);
        }
    }

    @Override
    protected void init() {
        // The section adapter is created before super.init() runs the shared list setup.
        adapter = new MyAdapter();
        super.init();
        loadStatusView.setNoDataText("没有找到图片哦");
        addFunButton();
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(10));

        // A missing argument keeps 5; the title then starts as e.g. "确定(0/5)".
        maxSelectCount = getArguments().getInt(EXTRA_MAX_SELECT_COUNT,5);
        initTitle("确定(0/"+maxSelectCount+")");
    }

    private void initTitle(String text) {
        titleView.setTitle("选择图片")
                .setRightText(text);
        // The confirm text starts disabled because nothing is checked yet.
        titleView.tv_right.setEnabled(false);

        titleView.setRightClickListener(this);
    }

    /**
     * When selectable is true the confirm text is enabled and shown in link blue, otherwise it is
     * disabled and shown in title color.
     */
    private void updateTitle(String text,boolean selectable) {
        titleView.setRightText(text);
        titleView.tv_right.setEnabled(selectable);
        titleView.tv_right.setTextColor(ResourceUtils.getColor(selectable ? R.color.text_blue_link : R.color.text_title));
    }

    /**
     * Builds a 60dp square button pinned bottom-right with 20dp margins and adds it to rootView,
     * which this cast requires to be a ViewGroup.
     */
    private void addFunButton() {
        btnFunBucket = new TextView(getActivity());
        btnFunBucket.setId(R.id.btn_fun);
        btnFunBucket.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(60f), DensityUtils.dp2px(60f));
        layoutParams.setMargins(0, 0, DensityUtils.dp2px(20f), DensityUtils.dp2px(20f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ViewUtils.setViewBackground(btnFunBucket, ResourceUtils.getDrawable(R.drawable.shape_select_photo_multi_bucket));
        btnFunBucket.setGravity(Gravity.CENTER);
        btnFunBucket.setText("相册");
        btnFunBucket.setTextColor(ResourceUtils.getColor(R.color.text_title));
        btnFunBucket.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btnFunBucket.getPaint().setFakeBoldText(true);
        btnFunBucket.setLayoutParams(layoutParams);
        btnFunBucket.setVisibility(View.INVISIBLE);
        ((ViewGroup)rootView).addView(btnFunBucket);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three columns; getImages pads each album's entries to this width.
        return new YdjyGridLayoutManager(getActivity(),3);
    }
    @Override
    protected void getServerDate(int page) {
        // Images come from the device, not paged from a server, so pull-to-refresh is turned off.
        swipeRefresh.setEnabled(false);
        List<SectionEntity<ImageModel>> list = null;
        try {
            list = getImages(YdjyApplication.getAppContext());
        }catch (Exception e){
            // On failure list stays null, so after the error result and finish the code below
            // still calls onDataResponse(null).
            L.e(TAG,e);
            To.s("抱歉，加载图片出错");

            if(getActivity() != null){
                getActivity().setResult(RESULT_CODE_ERROR);
                getActivity().finish();
            }
        }
        if(list == null || list.size() == 0)
            onDataResponse(null);
        else {
            onDataResponse(list);
            btnFunBucket.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects the paths of checked image entries in grid order; header entries have a null t and
     * are skipped, and nothing loaded gives an empty list.
     */
    public ArrayList<String> getSelectImageList(){
        ArrayList<String> list = new ArrayList<>();
        if(data != null && data.size() > 0){
            for(SectionEntity<ImageModel> section : data){
                if(section.t != null && section.t.isChecked){
                    list.add(section.t.path);
                }
            }
        }
        return list;
    }

    /**
     * One album: its media-store name, the newest DATE_TAKEN among its images (used for sorting)
     * and its images newest first.
     */
    static class Bucket{
        String name = "";
        long lastTakeDate = 0L;
        List<ImageModel> imageList;
    }

    /**
     * Works in two passes: one grouped query for distinct album names, then one query per album
     * for its images. Each call appends to imageBucketList.
     */
    private List<SectionEntity<ImageModel>> getImages(Context context) {
        List<ImageModel> imageList = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        //URI是一个（应当）唯一标识资源的字符串。
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        //构建将要查询的列
        String _id = MediaStore.Images.Media._ID;
        String _data = MediaStore.Images.Media.DATA;
        String bucket_display_name = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        String datetaken = MediaStore.Images.Media.DATE_TAKEN;
        String[] columns1 = new String[]{bucket_display_name};

        //sortOrder asc按升序排列    desc降序排列，为空时默认以升序排列
        String sortOrder = bucket_display_name + " desc";
        // The provider puts the selection inside parentheses after WHERE, so this string closes
        // them and appends a GROUP BY, giving one row per album name, ordered by name descending.
        String selection = " 1=1) group by (" + bucket_display_name;
        //构建Cursor
        Cursor cursor = contentResolver.query(uri, columns1, selection, null, sortOrder);
        //将mCursor指向首行数据
        cursor.moveToFirst();
        //获得查询列在该游标对应的表的所有列中的索引值
        int bucketIndex = cursor.getColumnIndex(bucket_display_name);
        //若mCursor未指到所有数据的尾部
        while (!cursor.isAfterLast()) {
            //获得文件夹的名称
            String bucketName = cursor.getString(bucketIndex);
            Bucket bucket = new Bucket();
            bucket.name = bucketName;
            imageBucketList.add(bucket);//将该文件夹保存
            cursor.moveToNext();//游标向下移动一位
        }
        //关闭游标
        cursor.close();

        for(int i=0;i<imageBucketList.size();i++){
            Bucket bucket = imageBucketList.get(i);
            String name = bucket.name;
            // Fetches this album's images newest first, binding the album name as the selection
            // argument.
            cursor = contentResolver.query(uri, new String[]{_id, _data, bucket_display_name, datetaken}, bucket_display_name + " = ?", new String[]{name}, "datetaken" + " desc");
            int _idIndex = cursor.getColumnIndex(_id);
            int _dataIndex = cursor.getColumnIndex(_data);
            int bucketNameIndex = cursor.getColumnIndex(bucket_display_name);
            int datetakenIndex = cursor.getColumnIndex(datetaken);

            cursor.moveToFirst();
            long lastTakeDate = 0L;
            while (!cursor.isAfterLast()) {
                String id = cursor.getString(_idIndex);//获得图片的id
                String path = cursor.getString(_dataIndex);//获得图片的实际路径
                String mBucketName = cursor.getString(bucketNameIndex);//获得图片文件夹的名字
                long mDatetaken = cursor.getLong(datetakenIndex);//拍摄该图片的时间（判断哪些图片为最后拍摄）

                imageList.add(new ImageModel(id, "file://" + path, mBucketName, mDatetaken));
                // Keeps the largest date seen, starting from 0.
                if(mDatetaken > lastTakeDate)
                    lastTakeDate = mDatetaken;

                cursor.moveToNext();
            }
            bucket.imageList = imageList;
            bucket.lastTakeDate = lastTakeDate;
            // A fresh list per album, so buckets do not share the list just assigned.
            imageList = new ArrayList<>();
            cursor.close();
        }

        Collections.sort(imageBucketList, new Comparator<Bucket>() {
            @Override
            public int compare(Bucket o1, Bucket o2) {
                // Descending order: an album whose newest photo has date 200 sorts before one with
                // 100.
                return Long.compare(o2.lastTakeDate, o1.lastTakeDate);
            }
        });

        List<SectionEntity<ImageModel>> sectionList = new ArrayList<>();
        for(int i=0;i<imageBucketList.size();i++){
            // The name header plus two blank headers fill one row of three.
            sectionList.add(new SectionEntity<ImageModel>(true,imageBucketList.get(i).name));
            sectionList.add(new SectionEntity<ImageModel>(true,""));
            sectionList.add(new SectionEntity<ImageModel>(true,""));
            List<ImageModel> list = imageBucketList.get(i).imageList;
            for(int j=0;j<list.size();j++){
                sectionList.add(new SectionEntity<ImageModel>(list.get(j)));
            }
            // Pads with blank headers to a multiple of three. For example, with 4 images, 3 + 4 =
            // 7 entries, and two blanks bring this to 9, so the next album's name header starts a
            // new row.
            while(sectionList.size() % 3 != 0){
                sectionList.add(new SectionEntity<ImageModel>(true,""));
            }
        }

        return sectionList;
    }

    /**
     * Empty because MyAdapter does its own binding.
     */
    @Override
    protected void convertItem(BaseViewHolder helper, SectionEntity<ImageModel> item) {

    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, SectionEntity<ImageModel> item) {
        try {
            switch (view.getId()) {
                case R.id.checkbox:
                    // Unchecking is always allowed; checking works only below the limit, so with
                    // max 5 and five checked, a sixth tap only shows a toast.
                    if(item.t.isChecked){
                        item.t.isChecked = false;
                        selectedCount--;
                        // indexOf finds the entry's adapter position so only that cell is redrawn.
                        this.adapter.notifyItemChanged(data.indexOf(item));
                    }else {
                        if(selectedCount < maxSelectCount){
                            item.t.isChecked = true;
                            selectedCount++;
                            this.adapter.notifyItemChanged(data.indexOf(item));
                        }else {
                            To.s("一次只能选择"+maxSelectCount+"张图片");
                        }
                    }
                    // The title shows the current count and is enabled only when at least one
                    // image is checked.
                    updateTitle("确定(" + selectedCount + "/" + maxSelectCount + ")",selectedCount <= 0 ? false : true);
                    break;
                case R.id.image:
                    ArrayList<String> list = new ArrayList<>();
                    // position counts only image entries, so it indexes list rather than data. For
                    // example, data [album, blank, blank, A, B, blank] with B tapped gives list
                    // [A, B] and position 1.
                    int position = 0,pos = 0;
                    for(int i=0;i<data.size();i++){
                        SectionEntity sectionEntity = data.get(i);
                        if(sectionEntity.t == null)
                            continue;
                        list.add(data.get(i).t.path);
                        // Identity comparison, matching the exact entry that was tapped.
                        if(item == sectionEntity)
                            position = pos;
                        pos++;
                    }
                    LookBigImageMaxActivity.startMe(getActivity(),list,position);
                    break;
            }
        }catch (Exception e){
            L.e(TAG,e);
            To.s("抱歉，出错了，77977");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                try {
                    // Stops further clicks on the right title text before the screen finishes.
                    titleView.tv_right.setClickable(false);
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_RESULT_DATA,getSelectImageList());
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }catch (Exception e){
                    L.e(TAG,e);
                    To.s("图片读取错误");
                }
                break;
            case R.id.btn_fun:
                // Builds a bottom dialog with one item per album in imageBucketList order, so the
                // index passed to itemClickListener matches that list.
                if(getActivity() == null || imageBucketList == null)
                    return;
                IOSBottomDialog dialog = new IOSBottomDialog(getActivity());
                dialog.setTitle("选择相册");
                for(int i=0;i<imageBucketList.size();i++){
                    dialog.addSheetItem(imageBucketList.get(i).name, null, itemClickListener);
                }
                dialog.show();
                break;
        }
    }

    @Override
    protected int setPageSize() {
        // Every image arrives in one local load, so the page size is the largest int.
        return Integer.MAX_VALUE;
    }

    private class MyAdapter extends BaseSectionQuickAdapter<SectionEntity<ImageModel>,BaseViewHolder> {
        public MyAdapter() {
            // The header layout serves both name headers and blank fillers, and the item layout
            // serves images; both are backed by the fragment's data list.
            super(R.layout.item_select_photo_multi, R.layout.item_select_photo_multi_header, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, SectionEntity<ImageModel> item) {
            // Blank filler headers bind an empty title.
            helper.setText(R.id.text_title, item.header);
        }

        @Override
        protected void convert(BaseViewHolder helper, SectionEntity<ImageModel> item) {
            ImageView imageView = helper.getView(R.id.image);
            ImageView checkView = helper.getView(R.id.checkbox);
            // The mask overlay marks checked images.
            helper.setVisible(R.id.mask,item.t.isChecked);
            // Selected state is only touched when it differs from the model.
            if(checkView.isSelected() != item.t.isChecked)
                checkView.setSelected(item.t.isChecked);
            ImageLoader.load(SelectMultiPhotoFragment.this,item.t.path,imageView);
            // Routes checkbox and image taps to onItemChildClick.
            helper.addOnClickListener(R.id.checkbox).addOnClickListener(R.id.image);
        }
    }
}
