/*
 * Shows a paged two-column grid of books, filtered by a grade chosen from a horizontal tab strip
 * in the header and a book type chosen from a vertical list on the left. Tapping a tab or a type
 * calls refresh, which empties the grid only when the filter actually changes and then starts a
 * reload that ends in getServerDate. Server results go to onDataResponse. Non-empty first pages
 * are also stored as JSON in preferences. getCacheData supplies cached records through SpMethod.
 * The grade, bookType and isRecomm fields are the shared filter state read by the request and by
 * the left list's highlighting.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tortelin.R;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyHorizontalScrollView;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BaseActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

@ItemLayout(R.layout.item_grade_book_list)
public class GradeBookListFragment extends BaseListFragment<BookTypeResponse.Book> {


    /**
     * Opens this fragment inside OneFragmentActivity with no argument bundle.
     */
    public static void startAct(@NonNull Activity act) {
        if (act != null) {
            OneFragmentActivity.startMe(act, GradeBookListFragment.class, null, true);
        }
    }

    /**
     * Cover size for the two grid columns: screen width minus 160dp, halved, at a 3:4 ratio. On a
     * 1080px screen at 3x density, 160dp is 480px, so the width is (1080-480)/2=300 and the height
     * is 300*4/3=400.
     */
    private final int imageWidth = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(160)) / 2;
    private final int imageHeight = (int) (imageWidth * 4 / 3.0f);

    @Override
    protected void init() {
        // super.init runs first because the views used below, such as loadStatusView, recyclerView
        // and rl_header, come from BaseListFragment.
        super.init();
        initTitle();
        loadStatusView.setViewBackGroundColor(R.color.bg_default);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        loadStatusView.setViewBackGroundColor(R.color.white);
        ((BaseActivity) getActivity()).swipeBackFrameLayout.addIgnoreView(rl_header);
        initLeftView();
        initHeader();
    }

    /**
     * Each grade tab is 1/4.5 of the screen wide, so about four and a half tabs fit on screen. The
     * indicator is 3/4 of a tab wide, and the 1/8 offset centres it under the tab. On a 1080px
     * screen: tab 240, offset 30, indicator 180.
     */
    private final int gradeTypeWidth = (int) (DeviceUtils.getScreenWidth() / 4.5f);
    private final int gradeTypeLeftDiff = gradeTypeWidth / 8;
    View gradeIndicator;
    /**
     * Position of the selected tab. Position 0 is sent as grade "", and any other position is sent
     * as its number in text.
     */
    int gradeIndex = 0;
    LinearLayout ll_container_grade;
    YdjyHorizontalScrollView horizontalScrollView;

    private void initHeader() {
        rl_header.setBackgroundColor(ResourceUtils.getColor(R.color.bg_default));
        rl_header.setVisibility(View.VISIBLE);
        // The indicator is built in code and added to rl_header, outside the scroll view, and
        // aligned to the scroll view's bottom edge. Because it is added after the inflated header,
        // it draws on top of it.
        gradeIndicator = new View(getActivity());
        gradeIndicator.setBackgroundColor(ResourceUtils.getColor(R.color.colorPrimary));
        RelativeLayout.LayoutParams layoutParamsIndicator = new RelativeLayout.LayoutParams(gradeTypeWidth * 3 / 4, DensityUtils.dp2px(2));
        layoutParamsIndicator.leftMargin = gradeTypeLeftDiff;
        layoutParamsIndicator.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.horizontalScrollView);
        gradeIndicator.setLayoutParams(layoutParamsIndicator);
        rl_header.addView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_grade_book_list_header, null));
        rl_header.addView(gradeIndicator);
        ll_container_grade = rl_header.findViewById(R.id.ll_container_grade);
        horizontalScrollView = rl_header.findViewById(R.id.horizontalScrollView);
        // Every child of the grade container gets the fixed tab width and the shared click
        // listener.
        for (int i = 0; i < ll_container_grade.getChildCount(); i++) {
            View v = ll_container_grade.getChildAt(i);
            ViewGroup.LayoutParams magicIndicatorLayoutParams = v.getLayoutParams();
            magicIndicatorLayoutParams.width = gradeTypeWidth;
            v.setLayoutParams(magicIndicatorLayoutParams);
            v.setOnClickListener(gradeTypeClickListener);
        }
        // The indicator does not scroll with the tabs, so each scroll change moves it back under
        // the selected tab.
        horizontalScrollView.setOnScrollChangedListener(new YdjyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y) {
                updateGradeIndicator(ll_container_grade.getChildAt(gradeIndex));
            }
        });
    }

    /**
     * Converts the tab's position inside the scrolled container to rl_header coordinates. For
     * example, a tab whose left edge is 480, with scrollX 200 and offset 30, gives a margin of
     * 310.
     */
    private void updateGradeIndicator(View view) {
        RelativeLayout.LayoutParams layoutParamsIndicator = (RelativeLayout.LayoutParams) gradeIndicator.getLayoutParams();
        layoutParamsIndicator.leftMargin = view.getLeft() - horizontalScrollView.getScrollX() + gradeTypeLeftDiff;
        gradeIndicator.setLayoutParams(layoutParamsIndicator);
    }

    private View.OnClickListener gradeTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every child must be a TextView, or this cast fails. The tapped child is coloured as
            // selected and all the others go back to the normal text colour.
            for (int i = 0; i < ll_container_grade.getChildCount(); i++) {
                TextView view = (TextView) ll_container_grade.getChildAt(i);
                if (view == v) {
                    gradeIndex = i;
                    view.setTextColor(ResourceUtils.getColor(R.color.colorPrimary));
                    updateGradeIndicator(view);
                    // Scrolls so the tab's centre lands at mid-screen. With left 720, width 240
                    // and a 1080 screen: 720+120-540=300.
                    horizontalScrollView.smoothScrollTo(view.getLeft() + view.getWidth() / 2 - DeviceUtils.getScreenWidth() / 2, 0);
                    // Keeps the current book type and changes only the grade.
                    refresh(gradeIndex == 0 ? "" : "" + gradeIndex, bookType);
                } else {
                    view.setTextColor(ResourceUtils.getColor(R.color.text_content));
                }
            }
        }
    };

    /**
     * Array order is the display order in the left list. The id, not the position, is what gets
     * sent to the server.
     */
    private final BookType[] bookTypes = {new BookType("", "推荐"), new BookType("1", "文学"), new BookType("2", "漫画"), new BookType("3", "绘本")
            , new BookType("4", "社科"), new BookType("5", "国学"), new BookType("6", "科幻"), new BookType("8", "卡通"), new BookType("7", "语文")};
    public static class BookType {
        public String id = "";
        public String name = "";

        public BookType(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private void initLeftView() {
        rl_left.setVisibility(View.VISIBLE);
        final RecyclerView rv_left = new RecyclerView(getActivity());
        rv_left.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rv_left.setLayoutManager(new YdjyLinearLayoutManager(getActivity()));
        // The adapter rebuilds each row from the current bookType field. Only the entry with id ""
        // shows the icon, and the selected entry gets a white background.
        rv_left.setAdapter(new BaseQuickAdapter<BookType, BaseViewHolder>(R.layout.item_grade_book_list_type, Arrays.asList(bookTypes)) {

            @Override
            protected void convert(BaseViewHolder helper, BookType item) {
                helper.setText(R.id.tv_recommend, item.name);
                helper.getView(R.id.iv_recommend).setVisibility(item.id.equals("") ? View.VISIBLE : View.GONE);
                helper.getView(R.id.ll_container).setBackgroundColor(ResourceUtils.getColor(item.id.equals(bookType) ? R.color.white : R.color.bg_default));
            }
        });
        rv_left.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // refresh sets bookType synchronously, so the notify that follows redraws the rows
                // with the new selection highlighted.
                refresh(grade, ((BookType) adapter.getItem(position)).id);
                rv_left.getAdapter().notifyDataSetChanged();
            }
        });
        rl_left.addView(rv_left);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the halved imageWidth.
        return new GridLayoutManager(getActivity(), 2);
    }

    /**
     * Starts with grade "" and type "", the recommended list.
     */
    private String grade = "";
    private String bookType = "";
    private boolean isRecomm = true;

    public void refresh(String grade, String bookType) {
        // Both arguments must be non-null. Reselecting the current filter keeps the shown items
        // and just reloads.
        if (!grade.equals(this.grade) || !bookType.equals(this.bookType)) {
            data.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        this.grade = grade;
        this.bookType = bookType;
        // "" 为推荐
        this.isRecomm = bookType.equals("");
        // Posted to the refresh layout's queue, so the spinner is shown and onRefresh runs after
        // any pending layout pass.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });

    }

    private void initTitle() {
        titleView.setTitle("分级书库");
        titleView.noTranslucentStatus();
        // The search icon's clicks come back to this fragment's onClick.
        titleView.setRightImage(R.drawable.ic_market_search).setRightClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's handling runs first, and only the right title image is handled here.
        super.onClick(v);
        switch (v.getId()) {
            //搜索
            case R.id.iv_title_right:
                BookSearchFragment.startAct(getActivity());
                break;
        }
    }

    @Nullable
    @Override
    protected List<BookTypeResponse.Book> getCacheData() {
        BookTypeResponse bookTypeResponse = SpMethod.getGradeBookListData();
        // An empty or missing record list counts as no cache, so null is returned rather than an
        // empty list.
        if (bookTypeResponse != null
                && bookTypeResponse.data != null
                && bookTypeResponse.data.records != null
                && bookTypeResponse.data.records.size() > 0) {
            return bookTypeResponse.data.records;
        }
        return null;
    }

    @Override
    protected void getServerDate(int pageNo) {
        // The page number comes from getPageNo(), and the filter comes from the fields set by
        // refresh.
        RemoteModel.instance().postGradeBookList(getPageNo(), grade, bookType, isRecomm).subscribe(new Observer<BookTypeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is handed to the base class through job.
                job(d);
            }

            @Override
            public void onNext(BookTypeResponse response) {
                if (response != null && response.data != null && response.data.records != null && response.data.records.size() > 0) {
                    if (getPageNo() == 1) {
                        // 只缓存首页数据
                        SpUtils.putString("2.0_booktypeData", GsonUtil.toJson(response));
                    }
                    onDataResponse(response.data.records);
                } else {
                    // A null or empty response is reported as null, which the base class handles
                    // as no data.
                    onDataResponse(null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to the base class's error state, and onComplete does nothing.
                loadError();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, BookTypeResponse.Book item) {
        // Opens the book's detail page by its id.
        BookDetailWebActivity.startMe(getActivity(), item.id);
    }

    @Override
    protected void convertItem(BaseViewHolder item, BookTypeResponse.Book data) {
        ImageLoader.load(this, data.coverUrl, (ImageView) item.getView(R.id.iv_cover));
        // Missing names and authors show as empty text.
        item.setText(R.id.tv_name, StringUtils.isEmpty(data.name) ? "" : data.name);
        item.setText(R.id.tv_author, StringUtils.isEmpty(data.author) ? "" : data.author);
        item.setText(R.id.tv_word_count, "" + data.readCount);
        // The audio badge appears only when hasAudio is exactly "Y".
        item.setVisible(R.id.iv_voice_book, !StringUtils.isEmpty(data.hasAudio) && data.hasAudio.equals("Y"));
        View imageView = item.getView(R.id.iv_cover);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The layout params are reassigned only when the size differs, so a recycled view that
        // already has the right size triggers no new layout request.
        if (layoutParams.width != imageWidth || layoutParams.height != imageHeight) {
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected int setPageSize() {
        // Fourteen items per page, which is seven rows of two.
        return 14;
    }
}
