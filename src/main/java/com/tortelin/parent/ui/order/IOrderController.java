package com.tortelin.parent.ui.order;

/**
 * Implemented by the hosting activity, so that one order tab can ask other tabs to reload.
 */
public interface IOrderController {

    /**
     * 接收刷新事件
     * @param types 指定刷新某个类型
     */
    void receiverRefreshEvent(@OrderType int... types);
}
