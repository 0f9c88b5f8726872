package com.tortelin.parent.ui.order;

/**
 * Implemented by each order tab, which reloads only for its own type.
 */
public interface IOrderObserver {

    /**
     * 收到可以执行刷新动作所需要的信息
     *
     * @param type 类型
     */
    void receiveRefreshEvent(@OrderType int type);
}
