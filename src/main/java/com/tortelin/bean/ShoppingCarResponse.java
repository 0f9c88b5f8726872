package com.tortelin.bean;

import java.util.List;

/**
 * @packaging com.tortelin.bean.ShoppingCarResponse.java
 * desc 购物车
 */
public class ShoppingCarResponse extends ResponseBase<List<ShoppingCarResponse.Item>> {

    /**
     * data is the list of items itself, with no wrapping object.
     */
    public static class Item {

        public int bagId;
        public int id;
        public int productId;
        public int productCount = 1;
        public double price;//未打折价格
        public double salePrice;//打折后价格
        /**
         * Holds "1" or "2" as text. The empty default is neither.
         */
        public String productSelect = "";//是否勾选, 1勾选，2去勾
        public String bookName = "";//书名
        public String bookCoverUrl = "";//原图地址
        public String tpub = "";//出版单位
        /**
         * Display strings sit alongside the numeric prices. The two are separate fields.
         */
        public String salePriceStr = "";//返回金额
        public String priceStr = "";//线下金额, 默认金额
        public String buyAndroidUrl = "";//补增加返回购买链接
        /** 以下增加自定义拟增加属性. */
        public boolean editCheck = false;//编辑状态下是否被选中

    }

}
