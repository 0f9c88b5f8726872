/*
 * Builds the parent app's home screen as a RecyclerView with five stacked header views (child
 * summary, menu, reading tasks, banner, recommendations) and fills them from the server on every
 * pull-to-refresh. A refresh first waits for the child list, then chains the home-data request and
 * the reading-analysis request in one RxJava stream; the home response feeds the banner, message
 * dot, bubble counts, task slots and recommendations before the analysis result drives the five
 * skill progress values. The header views must exist before any data arrives, so addHeadView runs
 * in onViewCreated before the first autoRefresh. Local broadcasts re-render the child summary,
 * trigger a refresh or hide the message dot, and gender changes from the child view are sent back
 * to the server.
 */
package com.tortelin.parent.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.BannerResponse;
import com.tortelin.bean.BilityResponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.HomeResponse;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.bean.RecommendBean;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.SchoolYearBean;
import com.tortelin.framework.annotation.OnReceive;
import com.tortelin.framework.receiver.AnnotationLocalReceiver;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.CircleImageView;
import com.tortelin.framework.view.RoundImageView;
import com.tortelin.manager.BubbleManager;
import com.tortelin.manager.ChildManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.ui.MessageListActivity;
import com.tortelin.parent.ui.capability_analysis.CapabilityAnalysisActivity;
import com.tortelin.parent.ui.grade_library.GradedLibraryActivity;
import com.tortelin.parent.ui.read_task.ReadTaskActivity;
import com.tortelin.parent.ui.select_book.SelectBookActivity;
import com.tortelin.ui.BannerWebActivity;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.ClockDataWebActivity;
import com.tortelin.ui.RankingWebActivity;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.OnFragmentShowListener;
import com.tortelin.view.cardbanner.CardBanner;
import com.tortelin.view.cardbanner.ViewHolder;
import com.tortelin.view.child.YueHaoChildView;
import com.tortelin.view.dialog.ReadTaskDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeFragment extends BaseFragment implements OnFragmentShowListener, View.OnClickListener, HttpUtils.HttpFrom, OnRefreshListener, YueHaoChildView.GenderSetCallback {

    /**
     * Holds only the five header views in practice; the adapter's own list starts empty.
     */
    private RecyclerView mRvMain;
    private HomeAdapter mAdapter;
    protected AnnotationLocalReceiver receiver;

    private CardBanner<String> mCardBanner;

    private YueHaoChildView mChildView;
    private CircleImageView mRivChildFace;
    private TextView mTvChildFace;
    private TextView mWordCount;
    private TextView mBookCount;
    private TextView mNoteCount;
    private SmartRefreshLayout mSrlMain;
    private YueHaoChildView mYueHaoChildView;
    /**
     * Set in the child-list callback of getServerData and read later in the same stream for the
     * analysis request's child id.
     */
    private ChildListResponse.Child mSelectedChild;

    private ImageView mIvMessageNotify;

    //推荐的cover集合
    private RoundImageView[] recommendCover = new RoundImageView[3];
    //阅读任务的cover集合
    private RoundImageView[] readTaskCover = new RoundImageView[3];
    /**
     * Index i of this and the other readTask arrays refers to the same task slot, filled by
     * setReadTaskData.
     */
    private TextView[] readTaskName = new TextView[3];
    private TextView[] readTaskFinish = new TextView[3];//一行字的形式标记状态，如“已完成”
    private TextView[] readTaskActionTag = new TextView[3];//进度标签
    private TextView[] readTaskAction = new TextView[3];//进度百分比
    /**
     * One listener shared by all five skill areas of the child view, so tapping any of them opens
     * the same analysis screen.
     */
    private View.OnClickListener ChildSkillClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent(getActivity(), CapabilityAnalysisActivity.class);
            startActivity(mIntent);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        // Inflated without a parent; the view is attached by the fragment framework from the
        // returned value.
        View view = mInflater.inflate(R.layout.fragment_home_v2, null);
        // Bound here and unregistered in onDestroyView, so onReceive only runs while the view
        // exists.
        receiver = AnnotationLocalReceiver.bind(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRvMain = Objects.requireNonNull(getView()).findViewById(R.id.rv_main);
        mRvMain.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter's data list starts empty; the screen content comes from the header views
        // added just below.
        mAdapter = new HomeAdapter(R.layout.item_main, new ArrayList<>());
        mRvMain.setAdapter(mAdapter);
        addHeadView();
        ImmersionBar.with(Objects.requireNonNull(getActivity()))
                .statusBarDarkFont(true)
                .init();

        getView().findViewById(R.id.iv_main_message).setOnClickListener(this);
        getView().findViewById(R.id.tv_take_sign).setOnClickListener(this);
        mIvMessageNotify = getView().findViewById(R.id.iv_main_message_notify);
        mRivChildFace = getView().findViewById(R.id.riv_child_face);
        mRivChildFace.setOnClickListener(this);
        mTvChildFace = getView().findViewById(R.id.tv_child_name);
        mTvChildFace.setOnClickListener(this);
        mSrlMain = getView().findViewById(R.id.srl_main);
        // The listener must be set before autoRefresh, because autoRefresh fires onRefresh, which
        // starts getServerData.
        mSrlMain.setOnRefreshListener(this);
        mSrlMain.setEnableLoadMore(false);
        mSrlMain.autoRefresh();

    }

    /**
     * The stream runs in three steps: the child list is awaited through a callback, then the home
     * data is fetched for the selected child, then the reading analysis is fetched for the current
     * school year. A failure in a step's request or the thrown exception below ends in onError
     * with a toast and a failed refresh; success ends in onNext, which finishes the refresh as
     * successful.
     */
    private void getServerData() {
        Observable.create(new ObservableOnSubscribe<ChildListResponse.Child>() {
            @Override
            public void subscribe(final ObservableEmitter<ChildListResponse.Child> emitter) throws Exception {
                ChildManager.get().getChildList(new ChildManager.OnRequestChildCallback(HomeFragment.this) {
                    @Override
                    public void onCallback(@Nullable ChildListResponse response) {
                        mSelectedChild = ChildManager.get().getSelectedChild();
                        // When no child is selected or the view is gone, nothing is emitted, so
                        // the later steps never run; the refresh is closed here only if the view
                        // still exists.
                        if (mSelectedChild == null || getView() == null) {
                            To.s(R.string.request_data_error);
                            if (getView() != null) {
                                mSrlMain.finishRefresh(false);
                            }
                        } else {
                            updateChildView();
                            // Emitted after updateChildView so the header shows the child before
                            // the home request starts.
                            emitter.onNext(mSelectedChild);
                        }
                    }
                });
            }
        }).flatMap(new Function<ChildListResponse.Child, ObservableSource<HomeResponse>>() {
            @Override
            public ObservableSource<HomeResponse> apply(ChildListResponse.Child child) throws Exception {
                // Only entries 0, 1 and 3 of the returned array are passed to the home request.
                String[] requestMessageApiParams = MessageListActivity.getRequestMessageApiParams();
                return RemoteModel.instance().getHomeData(child.loginNo,
                        ChildManager.get().getAllChildGradeStr(),
                        requestMessageApiParams[0],
                        requestMessageApiParams[1],
                        requestMessageApiParams[3]);
            }
        }).flatMap(new Function<HomeResponse, ObservableSource<BilityResponse>>() {
            @Override
            public ObservableSource<BilityResponse> apply(HomeResponse response) throws Exception {
                // Throwing here ends the stream in onError, which shows the failure toast and
                // closes the refresh as failed.
                if (response == null || response.code != 100 || response.data == null) {
                    throw (new Exception("response code != 100 or data = null"));
                }
                //设置轮播图
                if (response.data.banner != null && response.data.banner.size() > 0) {
                    BannerResponse bannerResponse = new BannerResponse();
                    bannerResponse.code = 100;
                    bannerResponse.data = response.data.banner;
                    // The banner list is rewrapped as a BannerResponse with code 100 so it can be
                    // stored as JSON under this key and shown in the same shape.
                    SpUtils.putString("2.0_bannerData", GsonUtil.toJson(bannerResponse));
                    setBannerData(bannerResponse);
                }
                //小红点的显示
                mIvMessageNotify.setVisibility(response.data.msg_count > 0 ? View.VISIBLE : View.GONE);

                //阅读气泡
                if (response.data.readingDynamics != null) {
                    BubbleManager.newReadDynamics = response.data.readingDynamics.count;
                    BubbleManager.recentDynamicsAvatarUrl = response.data.readingDynamics.replyUserAvatarUrl;
                    // Counts above 99 are clamped before broadcasting, e.g. 150 new dynamics are
                    // stored as 99.
                    if (BubbleManager.newReadDynamics > 99) {
                        BubbleManager.newReadDynamics = 99;
                    }
                    BubbleManager.broadcastUpdataBubbleView();
                }

                //阅读任务
                if (response.data.read != null) {
                    setReadTaskData(response.data.read);
                }

                //推荐数据
                if (response.data.guess_you_like != null) {
                    setRecommendData(response.data.guess_you_like);
                }

                //获取当前学年
                SchoolYearBean curSchool = null;
                // Picks the first year whose flag is exactly "Y"; later flagged entries are
                // ignored.
                for (SchoolYearBean bean : response.data.schoolYear) {
                    if ("Y".equals(bean.isCurSchYear)) {
                        curSchool = bean;
                        break;
                    }
                }
                // With no year flagged, a toast is shown and no analysis request is built.
                if (curSchool == null) {
                    curSchool = new SchoolYearBean();
                    To.s("没有获取到正确的孩子数据");
                    return null;
                }
                // The period label joins the year name and its flag, so a year named "X" becomes
                // "X--Y".
                return RemoteModel.instance().getReadAnalysisInfo(String.valueOf(mSelectedChild.id), "1",
                        "", curSchool.name + "--" + curSchool.isCurSchYear,
                        curSchool.startDate, curSchool.endDate);
            }
        }).subscribe(new Observer<BilityResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(BilityResponse response) {
                // Each of the five skill values from the analysis user record goes to its matching
                // progress setter on the child view.
                BilityResponse.DataBean.StuMapBean.UserBean user = response.getData().getStuMap().getUser();
                mYueHaoChildView.setCreateProgress(user.getEvaluation_creativity_value());
                mYueHaoChildView.setAnalysisProgress(user.getAnalysis_value());
                mYueHaoChildView.setCognitionProgress(user.getCognitive_value());
                mYueHaoChildView.setUnderstandingProgress(user.getUnderstanding_value());
                mYueHaoChildView.setClaimProgress(user.getApplication_value());
                // The only place a refresh is closed as successful.
                mSrlMain.finishRefresh(true);
            }

            @Override
            public void onError(Throwable e) {
                //异常和错误的情况都会直接走onError(Throwable e)
                To.s("服务器请求失败");
                mSrlMain.finishRefresh(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads the selected child from ChildManager again rather than from mSelectedChild, so
     * broadcasts that change the child also render correctly. Returns early before onViewCreated
     * has found the avatar view.
     */
    private void updateChildView() {
        ChildListResponse.Child selectedChild = ChildManager.get().getSelectedChild();
        if (selectedChild == null || mRivChildFace == null) {
            return;
        }

        Glide.with(this).load(selectedChild.coverUrl).centerCrop().into(mRivChildFace);
        mTvChildFace.setText(selectedChild.fullName);
        // Counts below 10000 are shown as is; larger ones are divided by 10000 and rounded, e.g.
        // 25600 becomes 2.56, rounded to 3, shown as "3万".
        if (selectedChild.readBookWords < 10000) {
            mWordCount.setText(String.valueOf(selectedChild.readBookWords));
        } else {
            mWordCount.setText(String.valueOf(Math.round((float) selectedChild.readBookWords / 10000f)).concat("万"));
        }
        mBookCount.setText(String.valueOf(selectedChild.readBooksCount));
        mNoteCount.setText(String.valueOf(selectedChild.readNoteCount));
        // Maps the gender letter to the child view's code: "F" gives 2, "M" gives 3, and anything
        // else, including null, gives 1.
        if ("F".equals(selectedChild.genderType)) {
            mYueHaoChildView.setGender(2);
        } else if ("M".equals(selectedChild.genderType)) {
            mYueHaoChildView.setGender(3);
        } else {
            mYueHaoChildView.setGender(1);
        }
    }

    /**
     * Each add method passes its own header position (child 0, menu 1, read task 2, banner 3,
     * recommend 4); calling them in ascending order keeps each position valid when inserted.
     */
    private void addHeadView() {
        addChild();
        addMenu();
        addReadTask();
        addBanner();
        addRecommend();
    }

    private void addRecommend() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.head_main_recommend, null);
        mAdapter.addHeaderView(view, 4);
        recommendCover[0] = view.findViewById(R.id.riv_book_1_cover);
        recommendCover[1] = view.findViewById(R.id.riv_book_2_cover);
        recommendCover[2] = view.findViewById(R.id.riv_book_3_cover);
    }

    /**
     * Fills up to three covers, one for each of the list's first items.
     */
    private void setRecommendData(final List<RecommendBean> data){
        // Only as many slots as there are items are touched, so with fewer than three items the
        // remaining covers keep whatever image and listener they had.
        for (int i = 0; i < Math.min(3, data.size()); i++) {
            final int finalI = i;
            ImageLoader.load(getActivity(), data.get(i).coverUrl, recommendCover[i]);
            recommendCover[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The book id is converted to an Integer when the cover is tapped, not when
                    // the data is set.
                    BookDetailWebActivity.startMe(Objects.requireNonNull(getActivity()), Integer.valueOf(data.get(finalI).id));
                }
            });
        }
    }

    private void addBanner() {
        View bannerView = LayoutInflater.from(getContext()).inflate(R.layout.head_main_banner, null);
        mAdapter.addHeaderView(bannerView, 3);
        mCardBanner = bannerView.findViewById(R.id.cb_main_banner);
    }

    /**
     * Builds two parallel lists in the same order: the image URLs for the banner and one view
     * holder per entry. Each holder's click reads entry finalI of response.data, so holder i opens
     * the name, link and share URL of banner i. A null data list leaves the banner unchanged.
     */
    public void setBannerData(@NonNull final BannerResponse response) {
        if (response.data == null) {
            return;
        }
        List<String> data = new ArrayList<>();
        for (BannerResponse.Data bean : response.data) {
            data.add(bean.imgUrl);
        }

        List<ViewHolder<String>> holders = new ArrayList<>();
        for (int i = 0; i < response.data.size(); i++) {
            final int finalI = i;
            holders.add(new ViewHolder<String>() {
                @Override
                public View getView(Context context, String item) {
                    ImageView view = new ImageView(getContext());
                    Glide.with(getActivity()).load(item).centerCrop().into(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BannerWebActivity.startMe(Objects.requireNonNull(getActivity()),
                                    response.data.get(finalI).name,
                                    response.data.get(finalI).hrefUrl,
                                    response.data.get(finalI).shareBannerUrl);
                        }
                    });
                    return view;
                }
            });
        }
        // Scroll settings are applied after the holders and data are handed to the banner.
        mCardBanner.setViewHolders(holders, data);
        mCardBanner.setAutoScroll(true);
        mCardBanner.setScrollDuration(3000);
        mCardBanner.setScrollTime(500);
    }

    private void addReadTask() {
        View readTaskView = LayoutInflater.from(getContext()).inflate(R.layout.head_main_read_task, null);
        mAdapter.addHeaderView(readTaskView, 2);
        readTaskCover[0] = readTaskView.findViewById(R.id.riv_book_1_cover);
        readTaskCover[1] = readTaskView.findViewById(R.id.riv_book_2_cover);
        readTaskCover[2] = readTaskView.findViewById(R.id.riv_book_3_cover);
        readTaskName[0] = readTaskView.findViewById(R.id.tv_book_1_name);
        readTaskName[1] = readTaskView.findViewById(R.id.tv_book_2_name);
        readTaskName[2] = readTaskView.findViewById(R.id.tv_book_3_name);
        readTaskFinish[0] = readTaskView.findViewById(R.id.tv_book_1_finish);
        readTaskFinish[1] = readTaskView.findViewById(R.id.tv_book_2_finish);
        readTaskFinish[2] = readTaskView.findViewById(R.id.tv_book_3_finish);
        readTaskActionTag[0] = readTaskView.findViewById(R.id.tv_book_1_progress_tag);
        readTaskActionTag[1] = readTaskView.findViewById(R.id.tv_book_2_progress_tag);
        readTaskActionTag[2] = readTaskView.findViewById(R.id.tv_book_3_progress_tag);
        readTaskAction[0] = readTaskView.findViewById(R.id.tv_book_1_progress);
        readTaskAction[1] = readTaskView.findViewById(R.id.tv_book_2_progress);
        readTaskAction[2] = readTaskView.findViewById(R.id.tv_book_3_progress);

        readTaskView.findViewById(R.id.iv_read_task_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReadTaskActivity.class));
            }
        });
    }

    /**
     * The first loop draws all three slots, filling those with a task and resetting the rest to a
     * placeholder cover with "暂无"; the second loop attaches a dialog listener only to filled slots
     * and removes it from empty ones, so stale listeners from a longer earlier list do not remain.
     */
    public void setReadTaskData(final List<ReadTaskResponse.TaskBean> taskData) {
        int i = 0;
        for (; i < 3; i++) {
            if (i < taskData.size()) {
                ReadTaskResponse.TaskBean bean = taskData.get(i);
                ImageLoader.load(this, bean.bookCoverUrl, readTaskCover[i]);
                readTaskName[i].setText(bean.bookName);
                // Progress is value over readCount as a percentage rounded up, e.g. 7 of 10 gives
                // 70 and shows "70%", while 10 of 10 gives 100.
                int percent = (int) Math.ceil(bean.value * 100f / bean.readCount);
                boolean isFinish = false;
                if (!StringUtils.isEmpty(bean.ifFinishTask) && bean.ifFinishTask.equals("Y")) {
                    isFinish = true;
                }
                // At 100 percent or more the progress pair is hidden and the single label shows
                // "已完成" when ifFinishTask is "Y", otherwise "待评测".
                if (percent >= 100) {
                    readTaskFinish[i].setVisibility(View.VISIBLE);
                    readTaskFinish[i].setText(isFinish ? "已完成" : "待评测");
                    readTaskActionTag[i].setVisibility(View.INVISIBLE);
                    readTaskAction[i].setVisibility(View.INVISIBLE);
                } else {
                    readTaskFinish[i].setVisibility(View.INVISIBLE);
                    readTaskActionTag[i].setVisibility(View.VISIBLE);
                    readTaskAction[i].setVisibility(View.VISIBLE);
                    readTaskAction[i].setText(String.valueOf(percent).concat("%"));
                }
            } else {
                ImageLoader.load(R.drawable.shape_book_bg_no_shadow, readTaskCover[i]);
                readTaskFinish[i].setVisibility(View.VISIBLE);
                readTaskFinish[i].setText("暂无");
                readTaskActionTag[i].setVisibility(View.INVISIBLE);
                readTaskAction[i].setVisibility(View.INVISIBLE);
                // The name is cleared so a title from a previous, longer list does not stay under
                // the placeholder.
                readTaskName[i].setText("");
            }
        }
        for (i = 0; i < 3; i++) {
            if (i < taskData.size()) {
                final int finalI = i;
                readTaskCover[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps caught by ViewUtils.doubleClick are ignored, so a quick double tap
                        // opens one dialog.
                        if (!ViewUtils.doubleClick()) {
                            if (taskData.size() > finalI) {
                                new ReadTaskDialog(getActivity(), taskData.get(finalI)).show();
                            } else {
                                To.s("老师要求读的书会显示在这里哦！");
                            }
                        }
                    }
                });
            } else {
                readTaskCover[i].setOnClickListener(null);
            }
        }
    }

    private void addMenu() {
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.head_main_menu, null);
        menuView.findViewById(R.id.v_library).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), GradedLibraryActivity.class));
            }
        });
        menuView.findViewById(R.id.v_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), SelectBookActivity.class));
            }
        });
        mAdapter.addHeaderView(menuView, 1);
    }

    /**
     * The child header goes to position 0; its word, book and note counts and their labels route
     * to onClick for the ranking pages, all five skill areas share ChildSkillClickListener, and
     * gender choices come back through onGenderSet.
     */
    private void addChild() {
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.head_main_child, null);
        mYueHaoChildView = childView.findViewById(R.id.ycv_title);
        mWordCount = childView.findViewById(R.id.tv_word_count);
        childView.findViewById(R.id.tv_word_count_desc).setOnClickListener(this);
        mWordCount.setOnClickListener(this);
        mBookCount = childView.findViewById(R.id.tv_book_count);
        childView.findViewById(R.id.tv_book_count_desc).setOnClickListener(this);
        mBookCount.setOnClickListener(this);
        mNoteCount = childView.findViewById(R.id.tv_note_count);
        childView.findViewById(R.id.tv_note_count_desc).setOnClickListener(this);
        mNoteCount.setOnClickListener(this);
        mAdapter.addHeaderView(childView, 0);
        mYueHaoChildView.setCreateClickListener(ChildSkillClickListener);
        mYueHaoChildView.setAnalysisClickListener(ChildSkillClickListener);
        mYueHaoChildView.setCognitionClickListener(ChildSkillClickListener);
        mYueHaoChildView.setUnderstandingClickListener(ChildSkillClickListener);
        mYueHaoChildView.setClaimClickListener(ChildSkillClickListener);
        mYueHaoChildView.setGenderSetCallback(this);
        mYueHaoChildView.startInitAnim();
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Safe to call before onViewCreated; the null check skips the refresh until the refresh layout
     * has been found.
     */
    public void refresh() {
        if (mSrlMain != null) {
            mSrlMain.autoRefresh();
        }
    }

    /**
     * The avatar and name both open the side menu of the hosting MainActivity, so this fragment
     * must sit in that activity; the count views open the ranking page with a type per count.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_main_message:
                startActivity(new Intent(getActivity(), MessageListActivity.class));
                break;
            case R.id.riv_child_face:
            case R.id.tv_child_name:
                ((MainActivity) Objects.requireNonNull(getActivity())).sideView.openMenu();
                break;
            case R.id.tv_word_count:
            case R.id.tv_word_count_desc:
                // The three ranking entries share one url and differ only in the last argument.
                RankingWebActivity.startMe(Objects.requireNonNull(getActivity()),
                        WebUrlManager.get().getData().h5_page_home_ranking_list_url,
                        RankingWebActivity.TYPE_WORD);
                break;
            case R.id.tv_book_count:
            case R.id.tv_book_count_desc:
                RankingWebActivity.startMe(Objects.requireNonNull(getActivity()),
                        WebUrlManager.get().getData().h5_page_home_ranking_list_url,
                        RankingWebActivity.TYPE_BOOK);
                break;
            case R.id.tv_note_count:
            case R.id.tv_note_count_desc:
                RankingWebActivity.startMe(Objects.requireNonNull(getActivity()),
                        WebUrlManager.get().getData().h5_page_home_ranking_list_url,
                        RankingWebActivity.TYPE_NOTE);
                break;
            case R.id.tv_take_sign:
                ClockDataWebActivity.startMe(Objects.requireNonNull(getActivity()));
                break;
        }
    }

    /**
     * Only the four listed actions reach this method through the bound receiver.
     */
    @OnReceive({"ACTION_UPDATE_CHILD_SUCCESS", "ACTION_UPDATE_CHILD_AVATAR", "ACTION_SELECTED_CHILD_CHANGE", "ACTION_BUBBLE_CLEAN"})
    public void onReceive(Intent intent) {
        switch (Objects.requireNonNull(intent.getAction())) {
            case "ACTION_UPDATE_CHILD_SUCCESS":
            case "ACTION_UPDATE_CHILD_AVATAR":
                updateChildView();
                break;
            // A change of child redraws the header at once and then reloads all home data for the
            // new child.
            case "ACTION_SELECTED_CHILD_CHANGE":
                updateChildView();
                refresh();
                break;
            // Hides the message dot without a server call; the next refresh sets it again from
            // msg_count.
            case "ACTION_BUBBLE_CLEAN":
                mIvMessageNotify.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the bind in onCreateView, so broadcasts stop once the
        // views they update are gone.
        super.onDestroyView();
        if (receiver != null) {
            receiver.unregister();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getServerData();
    }

    /**
     * Only code 2 is sent as "F"; every other code, including 1, is sent as "M". The request uses
     * the currently selected child, and the result is only reported by a toast: success text or
     * the error's string.
     */
    @Override
    public void onGenderSet(int genderCode) {
        String genderType = "M";
        if (genderCode == 2) {
            genderType = "F";
        }
        RemoteModel.instance().setChildGender(String.valueOf(Objects.requireNonNull(ChildManager.get().getSelectedChild()).id), genderType).subscribe(new Observer<ResponseBase>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBase base) {
                To.s("性别设置成功");
            }

            @Override
            public void onError(Throwable e) {
                To.s(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
