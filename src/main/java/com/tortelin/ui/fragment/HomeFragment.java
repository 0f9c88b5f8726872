/*
 * Shows the home screen for the selected child: a fixed header with a status bar spacer, avatar,
 * name and bell, and above the list a scrolling header with a banner and three buttons. On each
 * load, getServerDate first fetches the child list through ChildManager. It then sends two
 * separate requests. The book list goes to onDataResponse after a travel row is inserted into it.
 * The home data updates the banner, the bell bubble and the reading-dynamics counters in
 * BubbleManager. Broadcasts about child edits and selection changes either repaint the header or
 * start a full refresh.
 */
package com.tortelin.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.BannerResponse;
import com.tortelin.bean.BookListResponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.HomeResponse;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.BannerView;
import com.tortelin.framework.view.CircleImageView;
import com.tortelin.manager.BubbleManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BannerWebActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BooksActivity;
import com.tortelin.parent.ui.MessageListActivity;
import com.tortelin.ui.ReadTaskListActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.DividerDecoration;
import com.tortelin.view.OnFragmentShowListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseListFragment<BookListResponse.ReadPlan> implements OnFragmentShowListener {

    /**
     * Height-to-width ratio shared by the banner and the swipe refresh layout; for example, a
     * 1080px-wide banner is about 400px tall.
     */
    private static final float bannerAspectRatio = 0.371f;

    BannerView bannerView;                      //自定义控件接收轮播数据, 实现轮播图片效果
    View headerRecycleView;                     //header布局，轮播图、按钮
    View fixedHeaderView;                       //固定高度header，状态栏、头像

    /**
     * Spacer whose height initStatusBarHeight sets to the status bar height, so the header content
     * starts below the status bar.
     */
    View bg_status_bar;
    View tv_bell_bubble;                        //头像右边tab栏，小铃铛
    CircleImageView iv_avatar;
    TextView tv_name;

    /**
     * Banner data, either the cached copy loaded in initBannerView or the copy built in
     * onHomeDataResponse. The click listener indexes it by banner position, so its order must
     * match bannerImageList.
     */
    private BannerResponse bannerResponse;
    /**
     * Image URLs handed to bannerView; bannerBean2ImageList rebuilds this list in place from
     * bannerResponse.
     */
    private List<String> bannerImageList = new ArrayList<>();

    @Override
    protected void init() {
        // The adapter and both header layouts are created before super.init() runs. Header child
        // views are looked up and wired only after super.init() returns.
        setDynamicsTopDivider();

        coordinatorLayout.setBackgroundColor(Color.WHITE);
        adapter = new MultiItemAdapter();

        fixedHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home, null);
        rl_header.addView(fixedHeaderView);
        rl_header.setVisibility(View.VISIBLE);

        // header布局，轮播图、按钮
        headerRecycleView = LayoutInflater.from(getActivity()).inflate(R.layout.header_home_recycle, null);
        titleView.setVisibility(View.GONE);

        super.init();

        //renew for header
        bg_status_bar = rl_header.findViewById(R.id.bg_status_bar);
        tv_bell_bubble = rl_header.findViewById(R.id.tv_bell_bubble);
        iv_avatar = rl_header.findViewById(R.id.iv_avatar);
        tv_name = rl_header.findViewById(R.id.tv_name);
        View iv_bell = rl_header.findViewById(R.id.iv_bell);
        View view_read_task = headerRecycleView.findViewById(R.id.btn_read_task);
        View view_book_note = headerRecycleView.findViewById(R.id.btn_book_note);
        View view_grade_book = headerRecycleView.findViewById(R.id.btn_grade_book);

        // All six views route their clicks to onClick below, which dispatches by view id.
        ViewUtils.setOnClickListener(this, tv_name, iv_avatar, iv_bell, view_read_task, view_book_note, view_grade_book);

        bannerView = headerRecycleView.findViewById(R.id.banner);

        initStatusBarHeight();
        initBannerView();

        // Adds the banner and buttons as the adapter's header. This makes getHeaderLayoutCount()
        // one, which MultiItemAdapter.convert subtracts from each position.
        adapter.addHeaderView(headerRecycleView);
        recyclerView.addItemDecoration(new DividerDecoration(DensityUtils.dp2px(5), 0, 0, R.color.transparent));
        noShowLoadStatusView();

        // The guide needs iv_avatar, so it runs last, after the header views have been looked up.
        showGuideView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the avatar or the name opens the side menu; the cast requires the host
            // activity to be MainActivity.
            case R.id.iv_avatar:
            case R.id.tv_name:
                ((MainActivity) getActivity()).sideView.openMenu();
                break;
            case R.id.iv_bell:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.btn_read_task:
                startActivity(new Intent(getActivity(), ReadTaskListActivity.class));
                break;
            case R.id.btn_book_note:
                TomatoSelectBookListFragment.startAct(getActivity(), false);
                break;
            case R.id.btn_grade_book:
                GradeBookListFragment.startAct(getActivity());
                break;
            case R.id.btn_travel:
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("研学旅行")
                        .url(WebUrlManager.get().getData().school_read.travel));
                break;
        }
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull BookListResponse.ReadPlan item) {
        // The travel entry is inserted locally in reqeustBookList and has no id; all other
        // rows open BooksActivity with the id as a string.
        if (item.itemType == BookListResponse.ReadPlan.ITEM_TYPE_TRAVEL) {
            BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity()).title("研学旅行")
                    .url(WebUrlManager.get().getData().school_read.travel));
        } else {
            BooksActivity.startMe(getActivity(), item.id + "");
        }
    }

    @Override
    protected void getServerDate(int page) {
        // The page number is not used: setPageSize returns Integer.MAX_VALUE, so the whole list
        // arrives in one request.
        ChildManager.get().getChildList(new ChildManager.OnRequestChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse response) {
                ChildListResponse.Child child = ChildManager.get().getSelectedChild();
                // A null rootView means the view is already gone. The error toast still shows, but
                // the refresh spinner is stopped only while the view exists.
                if (child == null || rootView == null) {
                    To.s(R.string.request_data_error);
                    if (rootView != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                    return;
                }
                updateChildView();

                // The book list and home data requests run independently; each hands its
                // Disposable to job(), and neither waits for the other.
                reqeustBookList(child);
                reqeustHomeData(child);
            }
        });
    }

    private void reqeustHomeData(@NonNull ChildListResponse.Child child) {
        // Only elements 0, 1 and 3 of the message parameters are sent, so the array must hold at
        // least four entries.
        String[] param = MessageListActivity.getRequestMessageApiParams();
        RemoteModel.instance().getHomeData(child.loginNo,
                ChildManager.get().getAllChildGradeStr(), param[0], param[1], param[3])
                .subscribe(new Observer<HomeResponse>() {
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    public void onNext(HomeResponse homeResponse) {
                        // Only a response with code 100 and non-null data is applied; any other
                        // response leaves the header as it was.
                        if (homeResponse != null && homeResponse.code == 100 && homeResponse.data != null) {
                            onHomeDataResponse(homeResponse);
                        }
                    }

                    public void onError(Throwable e) {
                    }

                    public void onComplete() {
                    }
                });
    }

    private void reqeustBookList(@NonNull ChildListResponse.Child child) {
        RemoteModel.instance().getBookListData(
                ChildManager.get().getAllChildGradeStr(), child.id)
                .subscribe(new Observer<BookListResponse>() {
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    public void onNext(BookListResponse bookListResponse) {
                        // When the list has two or more plans, the travel row goes at index 2 as
                        // the third row. For example, plans A, B, C become A, B, travel, C. A
                        // single plan gets the travel row after it. An empty or null list gets no
                        // travel row.
                        if (bookListResponse.data != null) {
                            BookListResponse.ReadPlan home_travel = new BookListResponse.ReadPlan();
                            home_travel.itemType = BookListResponse.ReadPlan.ITEM_TYPE_TRAVEL;
                            //在书籍列表插入“研学旅行”
                            if (bookListResponse.data.size() >= 2) {
                                bookListResponse.data.add(2, home_travel);
                            } else if (bookListResponse.data.size() == 1) {
                                bookListResponse.data.add(1, home_travel);
                            }
                        }
                        // Null data is passed on unchanged; the base list decides how to show it.
                        onDataResponse(bookListResponse.data);
                    }

                    public void onError(Throwable e) {
                        // On failure the user sees a toast, and loadError puts the list into its
                        // error state.
                        To.s(R.string.request_data_error);
                        loadError();
                    }

                    public void onComplete() {
                    }
                });
    }

    private void onHomeDataResponse(HomeResponse response) {
        // The rootView check skips the update when the response arrives after the view was
        // destroyed.
        if (response == null || response.code != 100 || response.data == null || rootView == null) {
            return;
        }

        // A missing or empty banner list keeps whatever banner is already shown, cached or
        // earlier.
        if (response.data.banner != null && response.data.banner.size() > 0) {
            bannerResponse = new BannerResponse();
            bannerResponse.code = 100;
            bannerResponse.data = response.data.banner;
            // Stores the banner as JSON in preferences; it is also kept in bannerResponse for the
            // click listener.
            SpUtils.putString("2.0_bannerData", GsonUtil.toJson(bannerResponse));
            bannerBean2ImageList();
            bannerView.setData(bannerImageList);
        }

        // The bell bubble is visible only when the unread message count is positive.
        tv_bell_bubble.setVisibility(response.data.msg_count > 0 ? View.VISIBLE : View.GONE);

        if(response.data.readingDynamics != null){
            BubbleManager.newReadDynamics = response.data.readingDynamics.count;
            BubbleManager.recentDynamicsAvatarUrl = response.data.readingDynamics.replyUserAvatarUrl;

            // Caps the count for display; for example, 150 new dynamics is stored as 99.
            if(BubbleManager.newReadDynamics > 99) {
                BubbleManager.newReadDynamics = 99;
            }

            // Broadcasts only after both the count and the avatar URL are set, so listeners read
            // consistent values.
            BubbleManager.broadcastUpdataBubbleView();
        }
    }

    private void initStatusBarHeight() {
        // Below API level 19 the spacer keeps its layout height.
        if (Build.VERSION.SDK_INT < 19) return;

        ViewGroup.LayoutParams lp1 = bg_status_bar.getLayoutParams();
        lp1.height = DeviceUtils.getStatusBarHeight();
        bg_status_bar.setLayoutParams(lp1);
    }

    private void initBannerView() {

        // Gives the swipe refresh layout the same ratio as the banner.
        swipeRefresh.setAspectRatio(bannerAspectRatio);

        // May be null when nothing is cached; in that case bannerView gets no data until home data
        // arrives.
        bannerResponse = SpMethod.getBannerData();
        bannerBean2ImageList();
        bannerView.setAspectRatio(bannerAspectRatio).setRadius(DensityUtils.dp2px(5)).setImagePadding(
                DensityUtils.dp2px(9), DensityUtils.dp2px(0), DensityUtils.dp2px(9), DensityUtils.dp2px(0)).enableShadow()
                .setOnItemClickListener(new BannerView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tap does nothing when there is no banner data or the tapped entry
                        // has an empty link.
                        if (bannerResponse == null || bannerResponse.data == null || StringUtils.isEmpty(bannerResponse.data.get(position)
                                .hrefUrl)) {
                            return;
                        }
                        BannerWebActivity.startMe(getActivity(),
                                bannerResponse.data.get(position).name,
                                bannerResponse.data.get(position).hrefUrl,
                                bannerResponse.data.get(position).shareBannerUrl);
                    }
                });
        ((MainActivity) getActivity()).sideView.addIgnoredView(bannerView);

        if (bannerResponse != null) {
            bannerView.setData(bannerImageList);
        }
    }

    /**
     * Copies imgUrl from each banner entry in order, so image index i matches bannerResponse.data
     * index i. A null bannerResponse leaves the old list untouched.
     */
    private void bannerBean2ImageList() {
        if (bannerResponse != null) {
            bannerImageList.clear();
            for (int i = 0; i < bannerResponse.data.size(); i++) {
                bannerImageList.add(bannerResponse.data.get(i).imgUrl);
            }
        }
    }

    @Override
    protected void convertItem(BaseViewHolder holder, BookListResponse.ReadPlan item) {
        // Only view type 1 gets data bound; rows of other types show their layout as it is.
        if (holder.getItemViewType() == 1) {
            //图书
            setBookSize(holder.getView(R.id.ll_book1), holder.getView(R.id.iv_book1));
            setBookSize(holder.getView(R.id.ll_book2), holder.getView(R.id.iv_book2));
            setBookSize(holder.getView(R.id.ll_book3), holder.getView(R.id.iv_book3));
            holder.setText(R.id.tv_title, item.bookBagName);
            holder.setText(R.id.tv_content, item.bookBagDesc);
            // Fills three fixed slots from book indexes 0 to 2. A plan with fewer books shows
            // empty slots, and books beyond the third are not shown.
            setBookData(holder.getView(R.id.iv_book1), holder.getView(R.id.tv_book_name1), item, 0);
            setBookData(holder.getView(R.id.iv_book2), holder.getView(R.id.tv_book_name2), item, 1);
            setBookData(holder.getView(R.id.iv_book3), holder.getView(R.id.tv_book_name3), item, 2);
        }
    }

    private void setBookData(@NonNull ImageView iv, @NonNull TextView tv, BookListResponse.ReadPlan readPlan, int i) {
        BookListResponse.BookInfo bookInfo = null;
        try {
            // Any failure, such as null detail info or a list shorter than i + 1, leaves bookInfo
            // null. The slot then gets an empty cover URL and an empty name.
            bookInfo = readPlan.bookBagDetailInfo.bookInfoList.get(i);
        } catch (Exception e) {
        }
        ImageLoader.load(this, bookInfo == null ? "" : bookInfo.coverUrl, iv);
        tv.setText(bookInfo == null ? "" : bookInfo.bookName);
    }

    /**
     * 设置图书平均宽度
     */
    private void setBookSize(View ll_book, View iv_book) {
        ViewGroup.LayoutParams lp = ll_book.getLayoutParams();
        // Splits the screen width minus 76dp into three. At density 3 on a 1080px screen, (1080 -
        // 228) / 3 = 284px, and the cover height is 284 * 4 / 3 = 378px.
        int width = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(76)) / 3;
        // Recycled rows already sized to this width skip the layout change.
        if (lp.width == width)
            return;

        lp.width = width;
        ll_book.setLayoutParams(lp);

        ViewGroup.LayoutParams ivLp = iv_book.getLayoutParams();
        ivLp.height = width * 4 / 3;
        iv_book.setLayoutParams(ivLp);
    }

    /**
     * Shows the spinner before refreshing so a programmatic refresh looks like a pull; does
     * nothing once the view is gone.
     */
    public void refresh() {
        if (rootView == null) return;
        swipeRefresh.setRefreshing(true);
        onRefresh();
    }

    private void updateChildView() {
        ChildListResponse.Child child = ChildManager.get().getSelectedChild();
        // The null check on iv_avatar covers calls such as a broadcast that arrive before init has
        // looked up the header views.
        if (child == null || iv_avatar == null) {
            return;
        }
        ImageLoader.load(this, child.coverUrl, iv_avatar);
        tv_name.setText(child.fullName);
    }

    /**
     * Maps ITEM_TYPE_BOOKS and ITEM_TYPE_TRAVEL to their row layouts and delegates binding to
     * convertItem.
     */
    private class MultiItemAdapter extends BaseMultiItemQuickAdapter<BookListResponse.ReadPlan, BaseViewHolder> {

        public MultiItemAdapter() {
            super(data);
            addItemType(BookListResponse.ReadPlan.ITEM_TYPE_BOOKS, R.layout.item_home_books);
            addItemType(BookListResponse.ReadPlan.ITEM_TYPE_TRAVEL, R.layout.item_home_travel);
        }

        @Override
        protected void convert(BaseViewHolder holder, BookListResponse.ReadPlan item) {
            // Ignores the item argument and looks it up again by adapter position minus the header
            // count. For example, with one header, position 3 maps to data index 2.
            convertItem(holder, getData().get(holder.getLayoutPosition() - adapter.getHeaderLayoutCount()));
        }
    }

    /**
     * Reacts to four actions: child info or avatar changes repaint the header, a different
     * selected child also reloads the list, and a bubble clean hides the bell dot.
     */
    @OnReceive({"ACTION_UPDATE_CHILD_SUCCESS", "ACTION_UPDATE_CHILD_AVATAR",
            "ACTION_SELECTED_CHILD_CHANGE", "ACTION_BUBBLE_CLEAN"})
    public void onReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "ACTION_UPDATE_CHILD_SUCCESS":
            case "ACTION_UPDATE_CHILD_AVATAR"://edit inner view only
                updateChildView();
                break;
            case "ACTION_SELECTED_CHILD_CHANGE":
                updateChildView();
                // Runs after updateChildView so the new child's name and avatar appear before the
                // data reload finishes.
                refresh();
                break;
            case "ACTION_BUBBLE_CLEAN":
                tv_bell_bubble.setVisibility(View.GONE);
                break;
        }

    }

    private void showGuideView() {
        // Label "1" with a show count of 1 limits the guide to a single showing under that label.
        NewbieGuide.with(this)
                .setLabel("1")
                .setShowCounts(1)
                .addGuidePage(GuidePage.newInstance()
                        .addHighLight(iv_avatar, HighLight.Shape.CIRCLE)
                        .setLayoutRes(R.layout.guide_home, R.id.btn_ok)
                        .setEverywhereCancelable(false)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view) {
                                View iv_guide = view.findViewById(R.id.iv_guide);
                                int[] location = new int[2];
                                iv_avatar.getLocationOnScreen(location);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_guide.getLayoutParams();
                                // Places the guide image just below and to the right of the
                                // avatar, using the avatar's on-screen position.
                                lp.topMargin = location[1] + iv_avatar.getMeasuredHeight();
                                lp.leftMargin = location[0] + iv_avatar.getMeasuredWidth();
                                lp.width = DeviceUtils.getScreenWidth() * 3 / 4;
                                // Sets the width to three quarters of the screen and keeps the
                                // 696:729 proportion; for example, a 1080px screen gives 810px
                                // wide and 848px tall.
                                lp.height = lp.width * 729 / 696;
                                iv_guide.setLayoutParams(lp);
                            }
                        }))
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                        // Thickens the avatar border while the guide highlights it; onRemoved
                        // restores it to 1dp.
                        iv_avatar.setBorderWidth(DensityUtils.dp2px(2));
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        iv_avatar.setBorderWidth(DensityUtils.dp2px(1));
                        // After the guide is dismissed, opens the side menu; any exception from
                        // the cast or the menu call is ignored.
                        try {
                            ((MainActivity) getActivity()).sideView.openMenu();
                        } catch (Exception e) {
                        }

                    }
                })
                .show();
    }

    @Override
    public void onShow() {
    }

    @Override
    protected int setPageSize() {
        // Setting the page size to Integer.MAX_VALUE makes the whole list load as a single page.
        return Integer.MAX_VALUE;
    }
}
