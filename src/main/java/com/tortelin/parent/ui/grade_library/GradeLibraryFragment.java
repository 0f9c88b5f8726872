/*
 * Shows one grade and type combination as a three-column grid of books, paging through the server
 * list with a pull-to-refresh layout. Its arguments fix the grade and type strings, which are read
 * once the view exists. autoRefresh then fires onRefresh, which resets paging, fetches page 1 and
 * replaces the adapter's list. Each onLoadMore fetches the next page and appends it. pageCount is
 * the state both paths share: it holds the number of the last page requested, and a failed
 * load-more moves it back so the same page is asked for again.
 */
package com.tortelin.parent.ui.grade_library;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tortelin.R;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.views.status.LoadingStatusView;
import com.tortelin.parent.views.status.StatusTransformer;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.GsonUtil;
import com.tortelin.util.SpUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class GradeLibraryFragment extends BaseFragment implements OnLoadMoreListener,OnRefreshListener {
    private SmartRefreshLayout mSrlGrade;//刷新
    private RecyclerView mRvGrade;
    private LoadingStatusView mLsvGradeLibrary;//状态显示
    private String selectedGrade,selectedType;
    private GradeAdapter mAdapter;
    private static final String KEY_GRADE="key_grade";
    private static final String KEY_TYPE="key_type";
    /**
     * Holds the number of the last page requested; it stays 0 only until the first request.
     */
    private int pageCount = 0;

    /**
     * Grade and type travel in the arguments Bundle, so the framework can rebuild the fragment
     * with them. The pager adapter passes an empty string for index 0.
     */
    public static GradeLibraryFragment newInstance(String grade,String type){
        GradeLibraryFragment fragment = new GradeLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GRADE,grade);
        bundle.putString(KEY_TYPE,type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_grade_library,container,false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These must be set before autoRefresh below starts a request that reads them.
        selectedGrade = getArguments().getString(KEY_GRADE);
        selectedType = getArguments().getString(KEY_TYPE);
        mSrlGrade = getView().findViewById(R.id.srl_grade_library);
        mRvGrade = getView().findViewById(R.id.rv_grade_library);
        mLsvGradeLibrary = getView().findViewById(R.id.lsv_grade_library);
        mSrlGrade.setOnRefreshListener(this);
        mSrlGrade.setOnLoadMoreListener(this);
        mAdapter = new GradeAdapter();
        mRvGrade.setLayoutManager(new GridLayoutManager(getContext(),3));
        mRvGrade.setAdapter(mAdapter);
        // The first load goes through the refresh callback, so page 1 always arrives via onRefresh
        // and its status binding.
        mSrlGrade.autoRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The counter advances before the request, and onError moves it back. The last
        // argument is true only when the type is empty.
        RemoteModel.instance().postGradeBookList(++pageCount,selectedGrade,selectedType,selectedType.isEmpty())
                .subscribe(new Observer<BookTypeResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }
                    @Override
                    public void onNext(BookTypeResponse value) {
                        // An empty or missing page appends nothing, but it still ends the
                        // load-more as a success, and pageCount stays advanced.
                        if(value!=null && value.data!=null && value.data.records!=null && value.data.records.size()>0){
                            // The raw response is cached as JSON under a fixed key only while
                            // pageCount is 1.
                            if(pageCount==1){
                                SpUtils.putString("2.0_booktypeData", GsonUtil.toJson(value));
                            }
                            mAdapter.addDatas(value.data.records);
                        }
                        mSrlGrade.finishLoadMore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getContext(), "请求服务器出错", Toast.LENGTH_SHORT).show();
                        // Moving the counter back makes the next load-more ask for the same page
                        // again. If page 3 fails, the counter returns to 2 and the retry requests
                        // 3.
                        pageCount--;
                        mSrlGrade.finishLoadMore(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting before the pre-increment makes every refresh ask for page 1, and later
        // load-mores continue from 2. Unlike load-more, this request is bound to the status view.
        pageCount=0;
        RemoteModel.instance().postGradeBookList(++pageCount,selectedGrade,selectedType,selectedType.isEmpty())
                .compose(StatusTransformer.bindStatus(mLsvGradeLibrary))
                .subscribe(new Observer<BookTypeResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                job(d);
            }
            @Override
            public void onNext(BookTypeResponse value) {
                if(value!=null && value.data!=null && value.data.records!=null && value.data.records.size()>0){
                    if(pageCount==1){
                        SpUtils.putString("2.0_booktypeData", GsonUtil.toJson(value));
                    }
                    // onSuccess is called only when the status view is not already showing
                    // success, so repeated refreshes do not trigger it again.
                    if(!mLsvGradeLibrary.isSuccess()){
                        mLsvGradeLibrary.onSuccess();
                    }
                    // Replaces the list and drops pages loaded before. An empty response instead
                    // switches the status view to its empty state and leaves the old rows in the
                    // adapter.
                    mAdapter.setDatas(value.data.records);
                }else{
                    mLsvGradeLibrary.onEmptyData();
                }
                mSrlGrade.finishRefresh();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), "请求服务器出错", Toast.LENGTH_SHORT).show();
                    // A failed refresh keeps pageCount at 1 and leaves the current rows in place.
                    mSrlGrade.finishRefresh(false);
            }

            @Override
            public void onComplete() {

            }
        });
    }


}
