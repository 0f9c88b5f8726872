/*
 * Book search built on BaseSearchFragment. Each page is fetched with the current searchKey and
 * shown in a three-column grid. The cover size is worked out once from the screen width. Tapping a
 * book first lets the base class record the key in the history, then opens the book's detail page
 * by id.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.YdjyGridLayoutManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.BookDetailWebActivity;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 书籍搜索
 */
@ItemLayout(R.layout.item_grade_book_list)
public class BookSearchFragment extends BaseSearchFragment<BookTypeResponse.Book> {
    /**
     * Screen width minus dp2px(30), split over three columns. For example, 1080 px with
     * dp2px(30)=90 gives (1080-90)/3 = 330 px.
     */
    private final int gradeBookWidth = (DeviceUtils.getScreenWidth() - DensityUtils.dp2px(30)) / 3;//每行三本书
    /**
     * The height is four thirds of the width, so 330 px wide gives 440 px high.
     */
    private final int gradeBookHeight = (int) (gradeBookWidth * 4 / 3f);//封面高宽

    public static void startAct(@NonNull final Activity activity) {
        if (activity == null)
            return;
        OneFragmentActivity.startMe(activity, BookSearchFragment.class, null, true);
    }


    @Override
    protected void init() {
        super.init();
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        loadStatusView.setNoDataText("抱歉，没有找到相关的图书~");
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, @NonNull BookTypeResponse.Book item) {
        // super runs first so the search key is saved in the history before the detail page opens.
        super.onItemClick(adapter, view, item);
        BookDetailWebActivity.startMe(getActivity(), item.id);
    }

    @Override
    protected void getServerDate(int pageNo) {
        // Uses the pageNo argument and the current searchKey.
        RemoteModel.instance().getBookSearchGrade(pageNo, "", "", searchKey).subscribe(new Observer<BookTypeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(BookTypeResponse response) {
                if (response != null && response.data != null) {
                    // The records are passed on even when null or empty. Only a missing response
                    // or missing data is reported as null.
                    onDataResponse(response.data.records);
                } else
                    onDataResponse(null);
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
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three columns, matching the divisor in gradeBookWidth.
        return new YdjyGridLayoutManager(getActivity(), 3);
    }

    @Override
    protected void convertItem(BaseViewHolder helper, BookTypeResponse.Book item) {
        ImageLoader.load(this, item.coverUrl, (ImageView) helper.getView(R.id.iv_cover));
        helper.setText(R.id.tv_name, !StringUtils.isEmpty(item.name) ? item.name : "");
        helper.setText(R.id.tv_author, !StringUtils.isEmpty(item.author) ? item.author : "");
        helper.setText(R.id.tv_word_count, item.readCount + "");
        // The audio icon is shown only when hasAudio is exactly "Y".
        helper.setVisible(R.id.iv_voice_book, !StringUtils.isEmpty(item.hasAudio) && item.hasAudio.equals("Y"));
        View imageView = helper.getView(R.id.iv_cover);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Layout params are set only when they differ, because setLayoutParams requests a new
        // layout. Recycled views that already have the cover size skip that step.
        if (layoutParams.width != gradeBookWidth || layoutParams.height != gradeBookHeight) {
            layoutParams.width = gradeBookWidth;
            layoutParams.height = gradeBookHeight;
            imageView.setLayoutParams(layoutParams);
        }
    }
}
