/*
 * Shows one tab's orders, filtered by the OrderType stored in its arguments, with pull-to-refresh
 * and paged load-more from RemoteModel. onRefresh restarts at page 1 and replaces the adapter's
 * list, while onLoadMore requests the next page and appends it; both report success or failure to
 * the refresh layout. The order actions (cancel, delete, confirm receipt) call the server. When
 * the response code is 100, they ask the host activity through IOrderController to refresh other
 * tabs. The activity passes those types to every fragment's receiveRefreshEvent, and only a
 * fragment whose own type matches reloads.
 */
package com.tortelin.parent.ui.order;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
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
import com.tortelin.bean.OrderInfoResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.parent.api.RemoteModel;
import com.tortelin.parent.callbacks.OnItemClickListener;
import com.tortelin.ui.fragment.BaseFragment;
import com.tortelin.util.To;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OrderFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, OnItemClickListener, IOrderObserver {

    /**
     * Argument key under which getInstance stores the tab type and onViewCreated reads it back.
     */
    private static final String KEY_TYPE = "key_type";
    private SmartRefreshLayout mSrlOrder;
    private RecyclerView mRvOrder;
    private OrderAdapter mAdapter;
    /**
     * Read from the arguments in onViewCreated; it chooses the request type string and decides
     * which refresh events this fragment reacts to.
     */
    @OrderType
    private int type;
    /**
     * Host activity, set only when it implements IOrderController; while null, refresh() drops
     * every event.
     */
    private IOrderController mIOrderController;
    /**
     * Number of the last page requested, shared by onRefresh and onLoadMore; reset to 0 so that
     * the first request is page 1.
     */
    private int pageCount;

    /**
     * The type goes into the arguments bundle rather than a field, so it is still there when the
     * framework recreates the fragment through the empty constructor.
     */
    public static OrderFragment getInstance(@OrderType int type) {
        OrderFragment orderFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    /**
     * The framework needs an empty public constructor to recreate the fragment; code should create
     * instances through getInstance so the type is set.
     */
    public OrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // A missing key falls back to ALL.
        type = arguments.getInt(KEY_TYPE, OrderType.ALL);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof IOrderController) {
            mIOrderController = (IOrderController) fragmentActivity;
        }
        mSrlOrder = getView().findViewById(R.id.srl_order);
        mRvOrder = getView().findViewById(R.id.rv_order);

        mSrlOrder.setOnRefreshListener(this);
        mSrlOrder.setOnLoadMoreListener(this);
        mAdapter = new OrderAdapter();
        mAdapter.setOnItemClickListener(this);
        mRvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvOrder.setAdapter(mAdapter);
        // Starts a refresh through the listener set above, so page 1 loads as soon as the view
        // exists. The adapter must already be attached here, because onRefresh writes into it.
        mSrlOrder.autoRefresh(2);
    }

    //==============================刷新/加载更多========================================================
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset, then pre-increment: the request goes out for page "1" and leaves pageCount at 1,
        // so the next onLoadMore asks for page 2.
        pageCount = 0;
        RemoteModel.instance().getOrderListData(getRequestTypeStr(type), String.valueOf(++pageCount))
                .subscribe(new Observer<OrderInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(OrderInfoResponse orderInfoResponse) {
                        // A response without data counts as a failed refresh and leaves the rows
                        // on screen untouched.
                        if (orderInfoResponse.data != null) {
                            // Replaces the whole list, dropping any pages that earlier load-more
                            // calls appended.
                            mAdapter.setDatas(orderInfoResponse.data.records);
                            mSrlOrder.finishRefresh(true);
                        } else {
                            mSrlOrder.finishRefresh(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSrlOrder.finishRefresh(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // pageCount is advanced before the request and is rolled back on a request error, so the
        // next load-more asks for the same page again.
        RemoteModel.instance().getOrderListData(getRequestTypeStr(type), String.valueOf(++pageCount))
                .subscribe(new Observer<OrderInfoResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(OrderInfoResponse orderInfoResponse) {
                        if (orderInfoResponse.data != null) {
                            // Appends this page below the rows already shown. Only onError rolls
                            // pageCount back; a response without data keeps the advanced page
                            // number.
                            mAdapter.addDatas(orderInfoResponse.data.records);
                            mSrlOrder.finishLoadMore(true);
                        } else {
                            mSrlOrder.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        pageCount--;
                        mSrlOrder.finishLoadMore(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final OrderInfoResponse.Order order) {
        RemoteModel.instance().cancelOrder(order.id + "")
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (null != responseBase) {
                            // The code treats 100 as success; any other code only shows the
                            // server's message and changes nothing locally.
                            if (responseBase.code == 100) {
                                To.s("取消成功");
                                //刷新结束订单列表
                                if (type == OrderType.DONE) {
                                    // On the DONE tab the ALL tab is asked to reload; from any
                                    // other tab the DONE tab reloads. Either way, this tab's own
                                    // row is dropped locally instead of being reloaded.
                                    refresh(OrderType.ALL);
                                } else {
                                    refresh(OrderType.DONE);
                                }

                                // Removes the cancelled order by equals on the object captured
                                // when cancelOrder was called, with no new request; the order is
                                // expected to still be in the adapter's list.
                                mAdapter.removeData(order);
                            } else {
                                To.s(responseBase.message);
                            }
                        } else {
                            // A null body and a thrown error both end with the same generic error
                            // toast.
                            To.s(R.string.request_data_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 删除订单
     */
    private void deleteOrder(final OrderInfoResponse.Order order) {
        RemoteModel.instance().deleteOrder(order.id + "")
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (null != responseBase) {
                            if (responseBase.code == 100) {
                                To.s("删除成功");
                                // On the NOPAY tab, the ALL and DONE tabs are told to reload and
                                // the deleted row is removed in place. From any other tab, NOPAY
                                // and DONE reload, and this tab reloads itself from page 1.
                                if (type == OrderType.NOPAY) {
                                    //通知刷新全部
                                    refresh(OrderType.ALL, OrderType.DONE);
                                    //去除当前item
                                    mAdapter.removeData(order);
                                } else {
                                    //通知刷新待付款，已完成
                                    refresh(OrderType.NOPAY, OrderType.DONE);
                                    // Marks the refresh layout finished first; onRefresh then
                                    // sends a page-1 request whose result replaces this tab's
                                    // whole list.
                                    mSrlOrder.finishRefresh(true);
                                    //手动执行刷新
                                    onRefresh(mSrlOrder);
                                }
                            } else {
                                To.s(responseBase.message);
                            }
                        } else {
                            To.s(R.string.request_data_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s("数据请求失败，请重新尝试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 确定代收数据，并刷新
     */
    private void receiveOrder(final OrderInfoResponse.Order order) {
        RemoteModel.instance().sureReceiveOrder(order.id + "")
                .subscribe(new Observer<ResponseBase>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        job(d);
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        if (null != responseBase) {
                            if (responseBase.code == 100) {
                                To.s("已确认收货");
                                // Follows the same pattern as deleteOrder, keyed on NOTAKE. The
                                // literal 0 sent below is OrderType.ALL's value, so the ALL and
                                // DONE tabs reload while this row is removed locally.
                                if (type == OrderType.NOTAKE) {
                                    //通知刷新全部
                                    refresh(0, OrderType.DONE);
                                    //去除当前item
                                    mAdapter.removeData(order);
                                } else {
                                    //通知刷新待收货，已完成
                                    refresh(OrderType.NOTAKE, OrderType.DONE);
                                    // From other tabs, NOTAKE and DONE refresh events go out, and
                                    // this tab then reloads its own list from page 1 through
                                    // onRefresh.
                                    mSrlOrder.finishRefresh(true);
                                    //手动执行刷新
                                    onRefresh(mSrlOrder);
                                }
                            } else {
                                To.s(responseBase.message);
                            }
                        } else {
                            To.s(R.string.request_data_error);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        To.s(R.string.request_data_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    //===================================事件监听========================================================
    @Override
    public void onItemClick(View itemView, int position) {
        mAdapter.getData(position);
    }

    @Override
    public void receiveRefreshEvent(@OrderType int type) {
        //只有接收到与本身类型相同时，才能执行刷新
        if (this.type == type) {
            // Reuses the pull-to-refresh path, so a matching event resets to page 1 and replaces
            // the list.
            onRefresh(mSrlOrder);
        }
    }

    /**
     * Hands the types to the host activity, which delivers each one to every tab, including this
     * one. Without a controller host the call has no effect.
     */
    private void refresh(@OrderType int... types) {
        if (mIOrderController != null) {
            mIOrderController.receiverRefreshEvent(types);
        }
    }

    /**
     * Maps the tab type to the type string the order-list request sends. ALL, and any value
     * outside the three cases, falls to the default and sends an empty string.
     */
    private String getRequestTypeStr(@OrderType int type) {
        switch (type) {
            case OrderType.NOPAY:
                return "nopay";
            case OrderType.NOTAKE:
                return "daishou";
            case OrderType.DONE:
                return "jieshu";
            default:
                return "";
        }
    }
}
