/*
 * Wraps a list of BookListResponse.BookInfo; the constructor stores the caller's list reference
 * itself, not a copy.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * <pre>
 *     desc   : 图书模型
 * <pre>
 */
public class GoodsInfoBean {

    public List<BookListResponse.BookInfo> items;

    public GoodsInfoBean(List<BookListResponse.BookInfo> items) {
        this.items = items;

    }
}
