/* Stand-in for the unserved BaseRecyclerViewAdapterHelper 2.x library: one entry of a
 * BaseSectionQuickAdapter list, either a section header (isHeader, header text) or an item (t). */
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
