/*
 * Shows one book bag: on create it reads the bag id from the intent, sizes the cover and status
 * views, then asks ChildManager for the selected child and loads the bag's details for that child
 * through RemoteModel. The response fills the header, the praise and collect buttons and one
 * ItemView row per book. The two buttons toggle praise or collection through four request methods;
 * each checks for a selected child, shows loadDialog, and on code 100 adjusts a shared counter and
 * the selected state before setPraiseCollectView redraws the labels.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.BooksDetailResponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.ItemLayout;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.util.IntentBuilder;
import com.tortelin.framework.view.HeadZoomScrollView;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@ItemLayout(R.layout.item_books)
@Layout(R.layout.activity_books)
public class BooksActivity extends BaseActivity implements View.OnClickListener{

    /**
     * One book row: the constructor inflates item_books into this FrameLayout with attachToRoot
     * true and then binds the fields below, so setData can be called right after construction.
     */
    public static class ItemView extends FrameLayout{
        public ItemView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.item_books, this, true);
            ButterKnife.bind(this);
        }

        @Bind(R.id.rl_container)
        public ViewGroup rl_container;
        @Bind(R.id.iv_book_cover)
        public ImageView iv_book_cover;
        @Bind(R.id.tv_num)
        public TextView tv_num;
        @Bind(R.id.tv_book_name)
        public TextView tv_book_name;
        @Bind(R.id.tv_author)
        public TextView tv_author;
        @Bind(R.id.tv_grade)
        public TextView tv_grade;
        @Bind(R.id.tv_price)
        public TextView tv_price;
        @Bind(R.id.tv_recommend_title)
        public TextView tv_recommend_title;
        @Bind(R.id.tv_recommend_content)
        public TextView tv_recommend_content;

        /**
         * Fills the row and returns this, so creating and filling a row fits in one expression.
         * getContext() is cast to Activity for both the image load and the click, so the row must
         * be built with an Activity context, as BooksActivity does.
         */
        public ItemView setData(final int bookId, int num, String bookName, String author, String coverUrl, String grade, String price, String comment){
            // Concatenating with an empty string turns the int into text; passing the int straight
            // to setText would be read as a string resource id.
            tv_num.setText(""+num);
            tv_book_name.setText(bookName);
            tv_author.setText("作者 "+author);
            tv_grade.setText("适用"+grade);
            tv_price.setText("￥"+price);
            // The eight leading spaces indent the first line of the comment. The title line is
            // hidden and the content is left blank when comment is empty.
            tv_recommend_content.setText(StringUtils.isEmpty(comment)?"":"        "+comment);
            tv_recommend_title.setVisibility(StringUtils.isEmpty(comment)?GONE:VISIBLE);
            ImageLoader.load((Activity)getContext(), coverUrl,iv_book_cover);
            // bookId is final so this listener can capture it; a tap anywhere in the row opens
            // that book's detail page.
            rl_container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookDetailWebActivity.startMe((Activity) getContext(), bookId);
                }
            });
            return this;
        }

    }

    /**
     * Intent key for the bag id, written by startMe and read back in onCreate.
     */
    private static final String EXTRA_BOOKS_ID = "EXTRA_BOOKS_ID";
    /**
     * Returns quietly for a null activity or an empty id, so callers get no error and no screen
     * opens.
     */
    public static void startMe(Activity activity, String booksId){
        if(activity == null || StringUtils.isEmpty(booksId))return;
        activity.startActivity(new IntentBuilder(activity, BooksActivity.class)
                .put(EXTRA_BOOKS_ID, booksId)
                .build());
    }

    @Bind(R.id.scrollView)
    HeadZoomScrollView scrollView;
    @Bind(R.id.ll_srv_container)
    LinearLayout ll_srv_container;
    @Bind(R.id.iv_cover)
    ImageView iv_cover;
    @Bind(R.id.tv_books_title)
    TextView tv_books_title;
    @Bind(R.id.tv_books_content)
    TextView tv_books_content;
    @Bind(R.id.btn_praise)
    TextView btn_praise;
    @Bind(R.id.btn_collect)
    TextView btn_collect;

    /**
     * onCreate replaces this with the intent extra, which is null when the intent carries no such
     * key.
     */
    private String booksId="";
    /**
     * Counts shown on the buttons: set from each load, then moved by one on each successful
     * toggle.
     */
    private int praiseCount, collectionCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        booksId = getIntent().getStringExtra(EXTRA_BOOKS_ID);
        initView();
        // Bound views are already set by this point; initView only sizes them, and reqeustData
        // starts the asynchronous load.
        reqeustData();
    }

    private void initView() {
        // Registers the cover image as the view the scroll view zooms.
        scrollView.setmZoomView(iv_cover);
        ViewGroup.LayoutParams lp = loadStatusView.getLayoutParams();
        // Makes the status view fill the screen height minus the status and navigation bars, e.g.
        // 1920 - 60 - 120 = 1740 px.
        lp.height = DeviceUtils.getScreenHeight()- DeviceUtils.getStatusBarHeight()-
                DeviceUtils.getNavigationHeight();
        loadStatusView.setLayoutParams(lp);
        lp = iv_cover.getLayoutParams();
        // Keeps the cover at a 15:8 width-to-height ratio; multiplying before dividing keeps
        // precision in integer math, e.g. 1080 * 8 / 15 = 576.
        lp.height = DeviceUtils.getScreenWidth() * 8/15;
        iv_cover.setLayoutParams(lp);
    }

    /**
     * One method serves both the View.OnClickListener contract and the ButterKnife bindings. A
     * button's selected state picks add or remove, and each request flips that state only after
     * the server confirms.
     */
    @Override
    @OnClick({R.id.btn_collect,R.id.btn_praise})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_reload:
                reqeustData();
                break;
            case R.id.btn_collect:
                if(btn_collect.isSelected()){
                    requestDelCollect();
                }else{
                    requestCollect();
                }
                break;
            case R.id.btn_praise:
                if(btn_praise.isSelected()){
                    requestDelPraise();
                }else{
                    requestPraise();
                }
                break;
        }
    }

    private void reqeustData() {
        // The dialog is dismissed on every path below: no child, empty data, success and error.
        loadDialog.show();
        ChildManager.get().getSelectedChild(new ChildManager.OnRequestSelectedChildCallback(this) {
            @Override
            public void onCallback(@Nullable ChildListResponse.Child child) {
                // Without a selected child no request is sent, and the status view shows its
                // network-break state.
                if(child == null){
                    loadDialog.dismiss();
                    loadStatusView.networkBreak(BooksActivity.this);
                    return;
                }

                // The child id is sent as text, after the bag id.
                RemoteModel.instance().getBookDetail(booksId, String.valueOf(child.id))
                        .subscribe(new Observer<BooksDetailResponse>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                job(d);
                            }

                            @Override
                            public void onNext(BooksDetailResponse response) {
                                loadDialog.dismiss();
                                // A response without data is handled like a failed request.
                                if(response.data == null){
                                    loadStatusView.networkBreak(BooksActivity.this);
                                    return;
                                }

                                praiseCount = response.data.praiseCount;
                                collectionCount = response.data.collectionCount;
                                setPraiseCollectView();
                                ImageLoader.load(BooksActivity.this, response.data.bookBagImg, iv_cover);
                                tv_books_title.setText(response.data.bookBagName);
                                tv_books_content.setText(response.data.bookBagDesc);
                                // These selected states decide in onClick whether the next tap
                                // adds or removes.
                                btn_collect.setSelected(response.data.collectionStatus);
                                btn_praise.setSelected(response.data.praiseStatus);
                                // Rows are numbered from 1 and inserted from child position 2 of
                                // ll_srv_container onward. Because ++index increments before use,
                                // the first book gets number 1 at position 2 and the second gets
                                // number 2 at position 3. Each insert position may not exceed the
                                // container's current child count, so it must already hold at
                                // least two children.
                                if(response.data.bookInfoList != null){
                                    int index = 1;
                                    for(BooksDetailResponse.Book bookNode: response.data.bookInfoList){
                                        ItemView itemView = new ItemView(BooksActivity.this)
                                                .setData(bookNode.id, index, bookNode.bookName, bookNode.author, bookNode.coverUrl,
                                                        bookNode.gradeDsid, ""+bookNode.salePrice, bookNode.bookComment);
                                        ll_srv_container.addView(itemView, ++index);
                                    }
                                }
                                // The status view is hidden only after all content is filled.
                                loadStatusView.gone();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport or parsing errors end in the same network-break state
                                // as missing data.
                                loadDialog.dismiss();
                                loadStatusView.networkBreak(BooksActivity.this);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }

    private void requestDelCollect() {
        // With no selected child nothing is sent and no feedback is shown.
        if(ChildManager.get().getSelectedChild() == null)return;
        loadDialog.show();
        // The collect calls take the child id first, while the praise calls take the bag id first.
        RemoteModel.instance().cancelCollectBook(String.valueOf(ChildManager.get().getSelectedChild().id), booksId)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        // Only code 100 counts as success; any other code shows the server's
                        // message, or a fixed fallback when that is empty, and leaves the count
                        // and the button state unchanged.
                        if(responseBase.code == 100){
                            collectionCount--;
                            btn_collect.setSelected(false);
                            setPraiseCollectView();
                        }else{
                            To.s(StringUtils.isEmpty(responseBase.message)?"操作失败":responseBase.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors show a generic string resource and change nothing.
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void requestCollect() {
        if(ChildManager.get().getSelectedChild() == null)return;
        loadDialog.show();
        // Mirror of requestDelCollect: on success the count rises by one and the button becomes
        // selected.
        RemoteModel.instance().collectBook(String.valueOf(ChildManager.get().getSelectedChild().id), booksId)
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        if(responseBase.code == 100){
                            collectionCount++;
                            btn_collect.setSelected(true);
                            setPraiseCollectView();
                        }else{
                            To.s(StringUtils.isEmpty(responseBase.message)?"操作失败":responseBase.message);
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

    private void requestPraise() {
        if(ChildManager.get().getSelectedChild() == null)return;
        loadDialog.show();
        // Same flow for praise, with the bag id before the child id.
        RemoteModel.instance().praiseBook(booksId, String.valueOf(ChildManager.get().getSelectedChild().id))
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        if(responseBase.code == 100){
                            praiseCount++;
                            btn_praise.setSelected(true);
                            setPraiseCollectView();
                        }else{
                            To.s(StringUtils.isEmpty(responseBase.message)?"操作失败":responseBase.message);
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

    private void requestDelPraise() {
        if(ChildManager.get().getSelectedChild() == null)return;
        loadDialog.show();
        // Undoes a praise: on code 100 the count drops by one and the button is deselected.
        RemoteModel.instance().cancelPraiseBook(booksId, String.valueOf(ChildManager.get().getSelectedChild().id))
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        loadDialog.dismiss();
                        if(responseBase.code == 100){
                            praiseCount--;
                            btn_praise.setSelected(false);
                            setPraiseCollectView();
                        }else{
                            To.s(StringUtils.isEmpty(responseBase.message)?"操作失败":responseBase.message);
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

    /**
     * A zero count hides the number, so a label shows its word alone or the word, a space and the
     * count; for example collectionCount 3 gives the collect word followed by " 3".
     */
    private void setPraiseCollectView() {
        btn_praise.setText("赞"+(praiseCount==0?"":" "+praiseCount));
        btn_collect.setText("收藏"+(collectionCount==0?"":" "+collectionCount));
    }

}
