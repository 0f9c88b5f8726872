/*
 * Shows a reading home screen for the selected child, with up to three assigned reading tasks, up
 * to four liked-book covers, and buttons that open other screens. Data comes from
 * RemoteModel.getReadingData for the child picked through ChildManager. Each live response with
 * code 100 and non-null data is saved as JSON under SPKEY_CACHE. onActivityCreated renders that
 * cached copy first, so the screen is filled before the network answers. onShow and
 * pull-to-refresh both go through requestData, which feeds onDataResponse, the only method that
 * fills the task and liked-book views.
 */
package com.tortelin.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.bean.ReadingDataResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.MImageView;
import com.tortelin.framework.view.RoundImageView;
import com.tortelin.framework.view.YdjyScrollView;
import com.tortelin.manager.BubbleManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.grade_library.GradedLibraryActivity;
import com.tortelin.parent.ui.read_task.ReadTaskActivity;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.ReadDynamicsListActivity;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.ImageEntryView;
import com.tortelin.view.OnFragmentShowListener;
import com.tortelin.view.dialog.ReadTaskDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * onRefresh is called by swipe_refresh, and onShow by whatever holds this fragment as an
 * OnFragmentShowListener. Both of them start a request.
 */
@Layout(R.layout.fragment_read)
public class ReadFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnFragmentShowListener {
    @Bind(R.id.divider_title)
    View divider_title;
    @Bind(R.id.scrollview)
    YdjyScrollView scrollview;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;
    @Bind(R.id.bg_status_bar)
    View bg_status_bar;
    @Bind(R.id.rl_reading_title)
    View rl_reading_title;
    @Bind(R.id.iv_read_task_01)
    RoundImageView iv_read_task_01;
    @Bind(R.id.iv_read_task_02)
    RoundImageView iv_read_task_02;
    @Bind(R.id.iv_read_task_03)
    RoundImageView iv_read_task_03;
    @Bind(R.id.rl_read_book_01)
    View rl_read_book_01;
    @Bind(R.id.rl_read_book_02)
    View rl_read_book_02;
    @Bind(R.id.rl_read_book_03)
    View rl_read_book_03;
    @Bind(R.id.tv_no_book_01)
    View tv_no_book_01;
    @Bind(R.id.tv_no_book_02)
    View tv_no_book_02;
    @Bind(R.id.tv_no_book_03)
    View tv_no_book_03;
    @Bind(R.id.tv_name1)
    TextView tv_name1;
    @Bind(R.id.tv_name2)
    TextView tv_name2;
    @Bind(R.id.tv_name3)
    TextView tv_name3;
    @Bind(R.id.btn_book_recommend)
    View btn_book_recommend;
    @Bind(R.id.iv_guess_like_01)
    ImageView iv_guess_like_01;
    @Bind(R.id.iv_guess_like_02)
    ImageView iv_guess_like_02;
    @Bind(R.id.iv_guess_like_03)
    ImageView iv_guess_like_03;
    @Bind(R.id.iv_guess_like_04)
    ImageView iv_guess_like_04;
    @Bind(R.id.read_dynamics)
    ImageEntryView read_dynamics;
    @Bind(R.id.tv_name)
    TextView tv_name;
    /**
     * These arrays are built in initView so that index i (0 to 2) addresses the same task slot
     * across cover, name and no-book label. They are null until initView runs.
     */
    View[] tv_read_task_nobooks;
    MImageView[] ivReadTasks;
    TextView[] tvReadBookNames;

    /**
     * Holds the tasks from the last rendered response, and index i backs task slot i for
     * onReadBookClick. It stays null until a response with tasks arrives.
     */
    private List<ReadTaskResponse.TaskBean> readTaskBeanList = null;
    //缓存阅读任务
    public static final String SPKEY_CACHE = "READ_FRAGMENT_CACHE_DATA";

    /**
     * The list is static, so every instance shares it. onClick opens guess-like slot i from index
     * i. It is null when the last rendered response had no liked books.
     */
    public static List<ReadingDataResponse.LikeBook> likeBookList;

    /**
     * 当前Fragment是否可见
     */
    private boolean isFragmentShow = false;
    /**
     * 当前请求的数据是哪个Child对应的数据
     */
    private int requestDataChildId = 0;

    /**
     * When true, the next response may replace the liked-book covers. It turns false once a live
     * response has applied them, and only onRefresh sets it back to true. So an onShow reload
     * leaves the covers unchanged, unless that response has no liked books, which still clears
     * them.
     */
    private boolean updateLikeBook = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The cached response is rendered only after initView, because onDataResponse indexes
     * ivReadTasks and the other slot arrays that initView creates. Passing true keeps the cached
     * copy from being written back to the cache.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView == null) {
            return;
        }
        initView();
        onDataResponse(SpMethod.getSPCache(SPKEY_CACHE, ReadingDataResponse.class), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // updateChildName checks tv_name for null, so this call does nothing if the field is not
        // set yet; onShow repeats it later.
        updateChildName();
        return view;
    }

    @OnClick({
            R.id.btn_grade_book,
            R.id.iv_read_task_01,
            R.id.iv_read_task_02,
            R.id.iv_read_task_03,
            R.id.iv_guess_like_01,
            R.id.iv_guess_like_02,
            R.id.iv_guess_like_03,
            R.id.iv_guess_like_04,
            R.id.read_dynamics,
            R.id.btn_book_recommend,
            R.id.rl_reading_title,
    })
    @Override
    public void onClick(View v) {
        // Every branch starts a screen or dialog from the host activity, so a click that arrives
        // after the fragment has lost it is ignored.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_book_recommend:
                // Opens the weekly recommendation page in a web screen, using the title given here
                // and the URL held by WebUrlManager.
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(getActivity())
                        .title("好书推荐")
                        .url(WebUrlManager.get().getData().week_book_recommend_url));
                break;
            case R.id.read_dynamics:
                startActivity(new Intent(getActivity(), ReadDynamicsListActivity.class));
                break;
            // Task slots map to list indices 0, 1 and 2; onReadBookClick handles a slot that has
            // no task behind it.
            case R.id.iv_read_task_01:
                onReadBookClick(0);
                break;
            case R.id.iv_read_task_02:
                onReadBookClick(1);
                break;
            case R.id.iv_read_task_03:
                onReadBookClick(2);
                break;
            // Each guess-like slot opens its book only if the list is long enough. For example,
            // with two liked books, taps on slots 3 and 4 do nothing.
            case R.id.iv_guess_like_01:
                if (likeBookList != null && likeBookList.size() > 0) {
                    BookDetailWebActivity.startMe(getActivity(), likeBookList.get(0).id);
                }
                break;
            case R.id.iv_guess_like_02:
                if (likeBookList != null && likeBookList.size() > 1) {
                    BookDetailWebActivity.startMe(getActivity(), likeBookList.get(1).id);
                }
                break;
            case R.id.iv_guess_like_03:
                if (likeBookList != null && likeBookList.size() > 2) {
                    BookDetailWebActivity.startMe(getActivity(), likeBookList.get(2).id);
                }
                break;
            case R.id.iv_guess_like_04:
                if (likeBookList != null && likeBookList.size() > 3) {
                    BookDetailWebActivity.startMe(getActivity(), likeBookList.get(3).id);
                }
                break;
            case R.id.rl_reading_title:
                startActivity(new Intent(getActivity(), ReadTaskActivity.class));
                break;
            case R.id.btn_grade_book:
                startActivity(new Intent(getContext(), GradedLibraryActivity.class));
                break;
        }
    }

    @Override
    public void onShow() {
        isFragmentShow = true;
        if (rootView == null) {
            return;
        }
        // requestDataChildId stays 0 until requestData resolves a child, so the spinner is forced
        // on only for the first load; later shows refresh without it.
        if (requestDataChildId == 0) {
            swipe_refresh.setRefreshing(true);
        }
        requestData();
        updateChildName();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so that ACTION_TASK_DELETE does not start a refresh while the screen is
        // hidden; onShow sets it again.
        isFragmentShow = false;
    }

    /**
     * 阅读任务的某个阅读点击事件
     * @param pos 0第一本书，1第二本书，2第三本书...
     */
    private void onReadBookClick(int pos) {
        // Taps that ViewUtils.doubleClick reports as true are ignored before any dialog is
        // created.
        if (ViewUtils.doubleClick()) {
            return;
        }

        // A slot without a task shows a hint toast instead of a dialog. For example, pos 2 when
        // only two tasks exist does this, and so does any slot before data arrives, while the list
        // is null.
        if (this.readTaskBeanList == null || this.readTaskBeanList.size() <= pos) {
            To.s("老师要求读的书会显示在这里哦！");
            return;
        }

        ReadTaskDialog dialog = new ReadTaskDialog(getActivity(), this.readTaskBeanList.get(pos));
        dialog.show();
    }

    private void initView() {
        if (rootView == null) {
            return;
        }
        // The index order must match onClick and onDataResponse: slot 0 is iv_read_task_01,
        // tv_name1 and tv_no_book_01, and so on.
        ivReadTasks = new MImageView[]{iv_read_task_01, iv_read_task_02, iv_read_task_03};
        tvReadBookNames = new TextView[]{tv_name1, tv_name2, tv_name3};
        tv_read_task_nobooks = new View[]{tv_no_book_01, tv_no_book_02, tv_no_book_03};

        initStatusBgView(); // 初始化状态栏
        // 刷新样式
        swipe_refresh.setColorSchemeResources(R.color.orange_emphasize);
        swipe_refresh.setOnRefreshListener(this);

        // 滚动控制
        initScrollControl();

        // The sizing is posted so it runs after layout, when the image views have a width to base
        // their height on; 0.75 of the width gives the 4:3 shape.
        rl_read_book_01.post(new Runnable() {
            @Override
            public void run() {
                // 4:3
                ViewUtils.setViewHeightBaseOnWidth(iv_read_task_01, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_read_task_02, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_read_task_03, 0.75f);

                ViewUtils.setViewHeightBaseOnWidth(iv_guess_like_01, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_guess_like_02, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_guess_like_03, 0.75f);
                ViewUtils.setViewHeightBaseOnWidth(iv_guess_like_04, 0.75f);
            }
        });
    }

    private void initScrollControl() {
        // The divider shows only while the content is scrolled away from the top. The visibility
        // checks avoid setting the same state again on every scroll event.
        scrollview.setOnScrollChangedListener(new YdjyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                // 显示上面的分割线
                if (scrollY > 0 && divider_title.getVisibility() == View.INVISIBLE) {
                    divider_title.setVisibility(View.VISIBLE);
                }
                // 隐藏上面的分割线
                if (scrollY == 0 && divider_title.getVisibility() == View.VISIBLE) {
                    divider_title.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void requestData() {
        // The callback receives the selected child, or null. Its id is recorded in
        // requestDataChildId before the reading data for that child and class is requested.
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child child) {
                // Without a child there is nothing to request, so the spinner is stopped and a
                // toast is shown.
                if (child == null || rootView == null) {
                    swipe_refresh.setRefreshing(false);
                    To.s("没有请求到孩子数据");
                    return;
                }
                requestDataChildId = child.id;
                RemoteModel.instance().getReadingData(child.id, child.clzId)
                        .subscribe(new Observer<ReadingDataResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                ReadFragment.this.job(d);
                            }

                            @Override
                            public void onNext(ReadingDataResponse response) {
                                swipe_refresh.setRefreshing(false);
                                // A null response or any code other than 100 goes through onError,
                                // so it gets the same spinner stop and toast as a network failure.
                                if (response == null || response.code != 100) {
                                    onError(new Exception("code != 100"));
                                    return;
                                }
                                // Passing false marks this as live data, so onDataResponse caches
                                // it and may clear updateLikeBook.
                                onDataResponse(response, false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                swipe_refresh.setRefreshing(false);
                                To.s(R.string.request_data_error);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh re-enables the liked-book update, so the covers can change on this
        // response.
        updateLikeBook = true;
        requestData();
    }

    /**
     * isCache tells whether the response came from the stored cache. Only live responses are
     * written to the cache, and only they turn off updateLikeBook. The cache write comes before
     * the rootView check, so a response that arrives after the view is gone is still saved.
     */
    private void onDataResponse(ReadingDataResponse response, boolean isCache) {
        if (response == null || response.data == null) {
            return;
        }
        if (!isCache) {
            SpUtils.putString(SPKEY_CACHE, GsonUtil.toJson(response));
        }
        if (rootView == null) {
            return;
        }

        ImageView[] ivsBooks = new ImageView[]{iv_guess_like_01, iv_guess_like_02, iv_guess_like_03, iv_guess_like_04};

        // With no books, all four covers are loaded with an empty URL and likeBookList is cleared.
        if (response.data.like_book == null || response.data.like_book.size() <= 0) {
            for (int i = 0; i < ivsBooks.length; i++) {
                ImageLoader.load(this, "", ivsBooks[i]);
            }
            likeBookList = null;
        } else {
            // When updateLikeBook is false, the covers and likeBookList from an earlier response
            // are kept even if this one differs.
            if (updateLikeBook) {
                int lightSize = response.data.like_book.size();
                for (int i = 0; i < ivsBooks.length; i++) {
                    // Slots past the end of the list get an empty URL. For example, with two liked
                    // books, slots 1 and 2 show covers and slots 3 and 4 are cleared.
                    ReadingDataResponse.LikeBook likeBook = i < lightSize ? response.data.like_book.get(i) : null;
                    ImageLoader.load(this, likeBook != null ? likeBook.coverUrl : "", ivsBooks[i]);
                }
                likeBookList = response.data.like_book;
                if (!isCache) {
                    updateLikeBook = false;
                }
            }
        }

        // 设置阅读任务
        if (response.data.read == null || response.data.read.size() <= 0) {
            // The list is cleared in place rather than replaced, so onReadBookClick sees size 0
            // and shows the hint for every slot.
            if (this.readTaskBeanList != null && this.readTaskBeanList.size() > 0) {
                this.readTaskBeanList.clear();
            }
            // 阅读任务为空
            setReadTaskNoBook(0);
            setReadTaskNoBook(1);
            setReadTaskNoBook(2);
        } else {
            // The response's own list is kept. Entries past the third are stored, but no slot
            // shows them and no click reaches them.
            this.readTaskBeanList = response.data.read;
            // 有阅读任务，根据阅读任务的数量填充控件
            int taskSize = this.readTaskBeanList.size();
            for (int i = 0; i < 3; i++) {
                // For example, with one task, slot 0 shows its cover and name and hides its
                // no-book label, while slots 1 and 2 are reset to the empty state.
                if (taskSize > i) {
                    ImageLoader.load(this, this.readTaskBeanList.get(i).bookCoverUrl, ivReadTasks[i]);
                    tvReadBookNames[i].setText(this.readTaskBeanList.get(i).bookName);
                    tv_read_task_nobooks[i].setVisibility(View.GONE);
                } else {
                    setReadTaskNoBook(i);
                }
            }
        }
    }

    /**
     * Resets slot i to its empty look: no cover, the no-shadow book background, and the no-book
     * label visible. The slot's name text is not touched.
     */
    private void setReadTaskNoBook(int i) {
        ImageLoader.load(this, "", ivReadTasks[i]);
        ViewUtils.setViewBackground(ivReadTasks[i], ResourceUtils.getDrawable(R.drawable.shape_book_bg_no_shadow));
        tv_read_task_nobooks[i].setVisibility(View.VISIBLE);
    }

    private void initStatusBgView() {
        // Below KitKat the status-bar spacer keeps its layout height; from KitKat on, it is sized
        // to the device's status-bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return;
        ViewGroup.LayoutParams layoutParams = bg_status_bar.getLayoutParams();
        layoutParams.height = DeviceUtils.getStatusBarHeight();
        bg_status_bar.setLayoutParams(layoutParams);
    }

    private void updateChildName() {
        ChildListResponse.Child child = ChildManager.get().getSelectedChild();
        if (tv_name != null && child != null)
            tv_name.setText(child.fullName);
    }

    /**
     * Handles the two listed actions. A task deletion triggers the same refresh as a pull, but
     * only while the fragment is shown. The bubble action pushes BubbleManager.newReadDynamics to
     * the dynamics entry.
     */
    @OnReceive({
            "ACTION_TASK_DELETE",
            "ACTION_UPDATA_BUBBLE_VIEW",
    })
    public void onReceive(Intent intent) {
        switch (intent.getAction()) {
            case "ACTION_TASK_DELETE":
                if (swipe_refresh != null && isFragmentShow) {
                    // The spinner is turned on here because calling onRefresh directly does not
                    // show it the way a user's pull does.
                    swipe_refresh.setRefreshing(true);
                    onRefresh();
                }
                break;
            case "ACTION_UPDATA_BUBBLE_VIEW":
                if (read_dynamics != null) {
                    read_dynamics.setBubble(BubbleManager.newReadDynamics);
                }
                break;
        }
    }
}
