/*
 * Shows one paged, pull-to-refresh list of reading dynamics, either the selected child's own or
 * those of the child's class, chosen by the type stored in its arguments. onViewCreated reads that
 * type, wires the refresh layout and list, and starts an automatic refresh. Refresh loads page 1
 * and replaces the rows, while load-more asks for the next page and appends. pageCount holds the
 * last page loaded and is stepped back whenever a load-more brings nothing, so the same page is
 * asked for again next time.
 */
package com.tortelin.parent.ui.read_dynamics;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.ReadDynamicsResponse;
import com.tortelin.manager.ChildManager;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.To;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ReadDynamicFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private SmartRefreshLayout mSrlReadDynamic;
    private RecyclerView mRvReadDynamic;
    private static final String KEY_TYPE = "key_type";
    @ReadDynamicType
    private int type;
    /**
     * Number of the last page loaded, counting from 1; it is 0 only between a refresh's reset and
     * its request.
     */
    private int pageCount;
    private ReadDynamicAdapter mAdapter;

    /**
     * The type goes through the arguments Bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static ReadDynamicFragment getInstance(@ReadDynamicType int type) {
        ReadDynamicFragment fragment = new ReadDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_read_dynamic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is non-null only for instances made by getInstance.
        type = getArguments().getInt(KEY_TYPE);
        mSrlReadDynamic = getView().findViewById(R.id.srl_read_dynamic);
        mRvReadDynamic = getView().findViewById(R.id.rv_read_dynamic);
        mSrlReadDynamic.setOnRefreshListener(this);
        mSrlReadDynamic.setOnLoadMoreListener(this);
        mRvReadDynamic.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ReadDynamicAdapter();
        mRvReadDynamic.setAdapter(mAdapter);
        // autoRefresh leads to onRefresh, which loads the first page.
        mSrlReadDynamic.autoRefresh();
    }

    /** A page of the selected child's dynamics, or of its class's on the class page. */
    private Observable<ReadDynamicsResponse> requestPage(int page) {
        // The class page sends the child's clzId as it is, while the child page sends the numeric
        // id converted to a String.
        return type == ReadDynamicType.CLASS
                ? RemoteModel.instance().getReadDynamicsGrade(page, ChildManager.get().getSelectedChild().clzId)
                : RemoteModel.instance().getReadDynamicsChild(page, String.valueOf(ChildManager.get().getSelectedChild().id));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 0 and then pre-incrementing asks for page 1, so later load-mores continue
        // from page 2.
        pageCount = 0;
        requestPage(++pageCount)
                .subscribe(new Observer<ReadDynamicsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is passed to job from BaseFragment.
                        job(d);
                    }

                    @Override
                    public void onNext(ReadDynamicsResponse readDynamicsResponse) {
                        if (readDynamicsResponse != null
                                && readDynamicsResponse.data != null
                                && readDynamicsResponse.data.records != null
                                && readDynamicsResponse.data.records.size() > 0) {
                            // A non-empty first page replaces every row.
                            mAdapter.setDatas(readDynamicsResponse.data.records);
                            mSrlReadDynamic.finishRefresh(true);
                        } else {
                            // On a null or empty response the list keeps its earlier rows, and the
                            // refresh is finished as failed.
                            To.s("没有数据");
                            mSrlReadDynamic.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s("服务器请求失败");
                        mSrlReadDynamic.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageCount is raised before the request: after page 3 has loaded, this asks for page 4.
        requestPage(++pageCount)
                .subscribe(new Observer<ReadDynamicsResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ReadDynamicsResponse readDynamicsResponse) {
                        if (readDynamicsResponse != null
                                && readDynamicsResponse.data != null
                                && readDynamicsResponse.data.records != null
                                && readDynamicsResponse.data.records.size() > 0) {
                            mAdapter.addDatas(readDynamicsResponse.data.records);
                            mSrlReadDynamic.finishLoadMore(true);
                        } else {
                            To.s("没有数据");
                            // An empty page takes pageCount back: with pages 1 to 3 loaded and
                            // page 4 empty, the next load-more asks for page 4 again instead of
                            // page 5.
                            pageCount--;
                            mSrlReadDynamic.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s("服务器请求失败");
                        // A failed request is undone the same way, leaving pageCount at the last
                        // page that arrived.
                        pageCount--;
                        mSrlReadDynamic.finishLoadMore(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
