/*
 * Shows the books matched by a scan and lets the user add the chosen ones to the family library.
 * startMe only launches with a non-empty list; onCreate rejects a missing or empty list, then
 * builds either a single-book card or a selectable list. Each RecordsBean's isSelected flag is the
 * shared state: the single-book case preselects its one entry, list taps toggle flags, and the
 * adapter draws the checkbox from them. The confirm button turns the selected beans into a JSON
 * array and posts it through RemoteModel. On success it broadcasts the reply under
 * ACTION_REFRESH_DATA and closes.
 */
package com.tortelin.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tortelin.R;
import com.tortelin.bean.FamilyBookResponse;
import com.tortelin.bean.ISBNBookInfoResponse;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.framework.util.IntentBuilder;
import com.tortelin.framework.view.YdjyLinearLayoutManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.DividerDecoration;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Layout(R.layout.activity_family_lib_scan_result)
public class FamilyLibScanResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key used both for the incoming book list and for the server reply in the refresh
     * broadcast.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";

    @Bind(R.id.iv_cover)
    ImageView iv_cover;
    @Bind(R.id.tv_book_name)
    TextView tv_book_name;
    @Bind(R.id.tv_book_unknown)
    TextView tv_book_unknown;
    @Bind(R.id.tv_book_type)
    TextView tv_book_type;
    @Bind(R.id.tv_book_height)
    TextView tv_book_height;
    @Bind(R.id.ll_center)
    LinearLayout ll_center;

    @Bind(R.id.btn_abort)
    TextView btn_abort;
    @Bind(R.id.titleViewDivider)
    View titleViewDivider;
    @Bind(R.id.btn_ok)
    TextView btn_ok;
    @Bind(R.id.recycleview)
    RecyclerView recycleview;
    @Bind(R.id.view_gradient_top)
    View view_gradient_top;
    @Bind(R.id.view_gradient_bottom)
    View view_gradient_bottom;

    /**
     * Starts as an empty list, so btnOkClick's size check holds before onCreate replaces it. The
     * adapter is built on this same list, so a flag toggled through data is what the rows render.
     */
    List<ISBNBookInfoResponse.RecordsBean> data = new ArrayList<>();

    public static void startMe(Activity activity, ArrayList<ISBNBookInfoResponse.RecordsBean> data) {
        // A null activity, a null list or an empty list makes this a silent no-op and starts
        // nothing.
        if (activity != null && data != null && data.size() != 0) {
            Intent intent = new Intent(activity, FamilyLibScanResultActivity.class);
            // The ArrayList travels as a Serializable extra, so its RecordsBean elements must be
            // serialisable as well.
            intent.putExtra(EXTRA_DATA, data);

            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast matches the ArrayList that startMe stores under EXTRA_DATA.
        List<ISBNBookInfoResponse.RecordsBean> data = (List<ISBNBookInfoResponse.RecordsBean>) getIntent().getSerializableExtra(EXTRA_DATA);
        if (data != null && data.size() > 0) {
            this.data = data;
            // Example: one scanned match shows the card, and two or more show the selectable list.
            if (data.size() <= 1)
                singleBook();
            else multiBook();
        } else {
            // Reached when the activity is opened without a usable list, for example with no
            // extra; the page closes right away.
            To.s("传入参数错误");
            finish();
        }
    }

    private void singleBook() {
        // The single-book case uses only the card views, so the list stays hidden.
        recycleview.setVisibility(View.GONE);
        if (data.size() > 0) {
            btn_ok.setText("这是我家的藏书");
            ISBNBookInfoResponse.RecordsBean bean = data.get(0);
            // Preselecting the only bean lets btnOkClick upload it without any tap, since only
            // selected beans are sent.
            bean.isSelected = true;

            // A bean with no book name is treated as unrecognised. The unknown label, a
            // placeholder cover and a publisher line in tv_book_name replace the type and size
            // details; a bean with no publishOrg, for example, shows 来自：未知出版社.
            if (!StringUtils.isEmpty(bean.bookName)) {
                tv_book_name.setText(bean.bookName);
                tv_book_type.setText(bean.category);
                // Thickness is shown with a centimetre suffix.
                tv_book_height.setText(bean.thickSize + "厘米");
                ImageLoader.load(this, bean.bookImg, iv_cover);
            } else {
                tv_book_unknown.setVisibility(View.VISIBLE);
                tv_book_type.setVisibility(View.GONE);
                ll_center.setVisibility(View.GONE);
                iv_cover.setImageDrawable(ResourceUtils.getDrawable(R.drawable.family_lib_book_unknow));
                tv_book_name.setText("来自：" + (StringUtils.isEmpty(bean.publishOrg) ? "未知出版社" : bean.publishOrg));
            }
        }

    }

    private void multiBook() {
        titleView.setTitle("你有哪几本书呢？");
        btn_ok.setText("添加到藏书");
        titleViewDivider.setVisibility(View.VISIBLE);
        // The "请选择" header is built in code and added through addHeaderView, which puts it above
        // every book row.
        TextView textView = new TextView(this);
        textView.setText("请选择");
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(ResourceUtils.getColor(R.color.text_title));
        textView.setGravity(Gravity.CENTER);
        // 13dp is converted to pixels for this screen's density and used as the padding on all
        // four sides.
        int padding = DensityUtils.dp2px(13);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);

        view_gradient_top.setVisibility(View.VISIBLE);
        view_gradient_bottom.setVisibility(View.VISIBLE);
        recycleview.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new YdjyLinearLayoutManager(this);// 创建布局管理
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleview.setLayoutManager(manager);// 设置布局管理器
        recycleview.addItemDecoration(new DividerDecoration(LinearLayoutManager.VERTICAL, DensityUtils.dp2px(14), DensityUtils.dp2px(14), R.color.diviver));
        // The adapter wraps the activity's data list itself, so a row shows a bean's current flag
        // whenever it is rebound.
        ListAdapter adapter = new ListAdapter(data);
        adapter.addHeaderView(textView);
        recycleview.setAdapter(adapter);



        recycleview.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                ISBNBookInfoResponse.RecordsBean bean = data.get(i);
                // Flips the flag in place; convert redraws the checkbox image from it when the row
                // is notified.
                bean.isSelected = !bean.isSelected;
                // the header view occupies adapter position 0
                adapter.notifyItemChanged(i + 1);
            }
        });

    }

    @OnClick({R.id.btn_ok, R.id.btn_abort})
    @Override
    public void onClick(View v) {
        // Both buttons arrive here through the binder's listeners and are told apart by id.
        switch (v.getId()) {
            case R.id.btn_ok:
                btnOkClick();
                break;
            case R.id.btn_abort:
                finish();
                break;
        }
    }

    private void btnOkClick() {
        // Only selected beans are sent; unselected ones are skipped.
        if (data.size() > 0) {
            JSONArray array = new JSONArray();
            for (ISBNBookInfoResponse.RecordsBean bean : data) {
                if (bean.isSelected) {
                    // If any put throws, array.put is never reached and that bean is left out of
                    // the upload.
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("jdBookId", bean.id);
                        obj.put("jdBookIsbn", bean.isbn);
                        obj.put("thickSize", bean.thickSize);
                        obj.put("jdBookName", bean.bookName);
                        obj.put("jdBookImg", bean.bookImg);
                        obj.put("jdBookPackageType", bean.packageType);
                        obj.put("jdBookCategory", bean.category);
                        obj.put("jdBookPublishOrg", bean.publishOrg);
                        // isValid is sent as 1 for every added book.
                        obj.put("isValid", 1);
                        array.put(obj);
                    } catch (Exception e) {

                    }
                }
            }
            // With nothing selected, no request is made and a toast asks the user to pick a book
            // first.
            if (array.length() > 0) {
                // The loading dialog is dismissed in both onNext and onError, so it never stays up
                // after the request ends.
                loadDialog.show();
                RemoteModel.instance().postFamilyBook(array.toString()).subscribe(new Observer<FamilyBookResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(FamilyBookResponse value) {
                        loadDialog.dismiss();
                        To.s("添加成功");
                        // Screens listening for ACTION_REFRESH_DATA receive the server's data
                        // under EXTRA_DATA.
                        LocalBroadcastUtils.sendLocalBroadcase(new IntentBuilder("ACTION_REFRESH_DATA").put(EXTRA_DATA, value.data).build());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDialog.dismiss();
                        // On failure the page stays open with the selection intact, so the user
                        // can press the button again.
                        To.s(R.string.post_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else To.s("请先选择需要上传的图书哦");
        }
    }

    /**
     * Renders one book per row from item_family_lib_result; the header row is added separately in
     * multiBook.
     */
    private class ListAdapter extends BaseQuickAdapter<ISBNBookInfoResponse.RecordsBean, BaseViewHolder> {

        public ListAdapter(List<ISBNBookInfoResponse.RecordsBean> data) {
            super(R.layout.item_family_lib_result, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ISBNBookInfoResponse.RecordsBean bean) {
            ImageLoader.load(FamilyLibScanResultActivity.this, bean.bookImg, (ImageView) helper.getView(R.id.iv_cover));
            helper.setText(R.id.tv_book_name, bean.bookName);
            helper.setText(R.id.tv_book_type, bean.category);
            helper.setText(R.id.tv_book_height, bean.thickSize + "厘米");

            // The checkbox image follows isSelected, so a toggled bean shows as checked or
            // unchecked once its row is redrawn.
            helper.setImageResource(R.id.checkbox, bean.isSelected ? R.drawable.ic_family_lib_selected : R.drawable.ic_family_lib_unselected);
        }
    }
}
