/* Stand-in for the unserved BaseRecyclerViewAdapterHelper 2.x library: an item that tells
 * BaseMultiItemQuickAdapter which row layout it uses. */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The type registered with BaseMultiItemQuickAdapter.addItemType. */
    int getItemType();
}
