/*
 * Lists the comments on one book, page by page, with a footer box for posting a new one. startAct
 * puts the book id into the arguments and opens this fragment inside OneFragmentActivity; init
 * reads the id back. getServerDate loads each page through RemoteModel and hands the records to
 * onDataResponse, or calls loadError on failure. The title shows the server's total count. A
 * successful post clears the box and calls refresh, which shows the refresh indicator and calls
 * onRefresh.
 */
package com.tortelin.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tortelin.R;
import com.tortelin.bean.BookCommentResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.view.ButtonBgUi;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.OneFragmentActivity;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.TimeUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 图书评论列表
 */
@ItemLayout(R.layout.item_bookcomment_list)
public class BookCommentListFragment extends BaseListFragment<BookCommentResponse.Records> {
    private int bookId;
    private final static String EXTRA_BOOK_ID = "bookId";
    EditText edt_comment;
    ButtonBgUi btn_commnet;

    /**
     * 打开Act
     *
     * @param activity
     * @param bookId
     */
    public static void startAct(@NonNull final Activity activity, @NonNull int bookId) {
        // A null activity makes this a no-op, so no screen opens.
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_BOOK_ID, bookId);
            OneFragmentActivity.startMe(activity, BookCommentListFragment.class, bundle, true);
        }
    }

    @Override
    protected void init() {
        super.init();
        // The title starts as "评论" until the first page reports a total.
        setActivtyTitle(0);
        // A missing argument leaves the id at 0, and postComment then refuses to send.
        bookId = getArguments().getInt(EXTRA_BOOK_ID, 0);
        rootView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        loadStatusView.setViewBackGroundColor(R.color.white);
        loadStatusView.setNoDataText("该书暂无评论，快来抢沙发吧~");
        initFooter();
        setDynamicsTopDivider();//设置分割线
    }

    private void initFooter() {
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.book_comment_list_bottom, null);
        rl_footer.addView(footerView);
        rl_footer.setVisibility(View.VISIBLE);
        edt_comment = (EditText) footerView.findViewById(R.id.edt_comment);
        btn_commnet = (ButtonBgUi) footerView.findViewById(R.id.btn_comment);
        // Taps on the comment button reach onClick below, which validates the text before posting.
        btn_commnet.setOnClickListener(this);

        edt_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据是否有输入切换评论按钮颜色
                if (s.length() > 0) {
                    btn_commnet.setTextColor(ResourceUtils.getColor(R.color.white));
                    btn_commnet.defaultColor = ResourceUtils.getColor(R.color.colorPrimary);
                    btn_commnet.updateBackground();
                } else {
                    btn_commnet.setTextColor(ResourceUtils.getColor(R.color.text_content));
                    btn_commnet.defaultColor = ResourceUtils.getColor(R.color.text_auxiliary2);
                    btn_commnet.updateBackground();
                }
            }
        });
    }

    //刷新列表
    public void refresh() {
        //下拉刷新刷新
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    protected void getServerDate(int pageNo) {
        RemoteModel.instance().postBookCommentList(getPageNo(), bookId).subscribe(new Observer<BookCommentResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Passes the subscription to the base class through job.
                job(d);
            }

            @Override
            public void onNext(BookCommentResponse response) {
                // Only a non-empty page updates the title and is passed on. A null response, null
                // data or an empty list is reported as null, and the title keeps its last count.
                // For example, total 12 gives "评论(12)".
                if (response != null && response.data != null && response.data.records != null && response.data.records.size() > 0) {
                    setActivtyTitle(response.data.total);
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_comment:
                // Input is trimmed first, so text made only of spaces is rejected with a toast.
                if (StringUtils.isEmpty(edt_comment.getText().toString().trim())) {
                    To.s("请先写上您的想法吧");
                    break;
                }
                postComment(edt_comment.getText().toString().trim());

            default:
                break;
        }
    }

    //发送评论
    private void postComment(@NonNull String m) {
        // The checks run in order, network first and then the book id; either one stops the post
        // before the dialog appears.
        if (NetworkUtils.isNetBreak()) {
            To.s(R.string.network_break);
            return;
        }

        if (bookId == 0) {
            To.s("获取图书信息失败，请重新尝试");
            return;
        }

        // The dialog is dismissed in both onNext and onError, so every outcome that reaches these
        // callbacks closes it.
        loadDialog.show();
        RemoteModel.instance().postBookComment(bookId, m).subscribe(new Observer<ResponseBase>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }

            @Override
            public void onNext(ResponseBase response) {
                loadDialog.dismiss();
                // Only a non-null response with code 100 counts as success.
                if (response != null && response.code == 100) {
                    To.s("评论成功");
                    if (edt_comment != null)
                        edt_comment.setText("");

                    refresh();
                } else {
                    // The server's message is shown when there is one; otherwise the generic
                    // request-error string is shown.
                    To.s(response != null && !StringUtils.isEmpty(response.message) ? response.message : ResourceUtils.getString(R.string.request_data_error));
                }
            }

            @Override
            public void onError(Throwable e) {
                loadDialog.dismiss();
                To.s(R.string.request_data_error);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void setActivtyTitle(int m) {
        // A count of 0 gives the plain title "评论"; 5 gives "评论(5)".
        titleView.setTitle(m == 0 ? "评论" : "评论(" + m + ")");
    }

    @Override
    protected void convertItem(BaseViewHolder baseViewHolder, BookCommentResponse.Records item) {
        // The avatar image is loaded from the record's coverUrl.
        ImageLoader.load(this, item.coverUrl, (ImageView) baseViewHolder.getView(R.id.iv_avatar));
        baseViewHolder.setText(R.id.tv_name, item.fullName)
                .setText(R.id.tv_date, TimeUtils.getTimeStr(item.createDate, TimeUtils.TimeFormat.YYYY_MM_DD_HH_MM_SS))
                .setText(R.id.tv_comment, item.content);
    }
}
