/*
 * Response listing reading plans, each with an optional detail that holds its books and a postage
 * amount. Every class here is Serializable, so the whole response can be put into an Intent or
 * Bundle.
 */
package com.tortelin.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class BookListResponse extends ResponseBase<List<BookListResponse.ReadPlan>> implements Serializable {

    /**
     * Implements MultiItemEntity so a BaseQuickAdapter multi-type list picks each row layout from
     * getItemType(). itemType starts as ITEM_TYPE_BOOKS (1); ITEM_TYPE_TRAVEL (2) is the other
     * value.
     */
    public static class ReadPlan implements Serializable, MultiItemEntity {
        public int id;
        public String bookBagName = "";
        public String bookBagDesc = "";
        public String tpub = "";
        /**
         * isCheck is local selection state and is false until code sets it.
         */
        public boolean isCheck = false;
        public int itemType = ITEM_TYPE_BOOKS;
        public int gradeId;
        public ReadPlanDetail bookBagDetailInfo;


        public static final int ITEM_TYPE_BOOKS = 1;
        public static final int ITEM_TYPE_TRAVEL = 2;

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    public static class ReadPlanDetail implements Serializable {
        public List<BookInfo> bookInfoList;
        public float postage;
    }

    public static class BookInfo implements Serializable {
        public int id;
        public String bookName = "";
        public String coverUrl = "";
        public String author = "";
        public int index;
        public String gradeDsid = "";
        public String isbn = "";
        public double price;
        public double salePrice;
        public String bagId = "";
        public String tpub = "";
        /**
         * Prices come both as numbers and as preformatted strings, so the two forms must be kept
         * in step.
         */
        public String priceStr = "";
        public String salePriceStr = "";
        public String jdPriceStr = "";
        public String dangdangPriceStr = "";
        public double jingdongPrice;
        public double dangdangPrice;
        /**
         * isSelect and count are local state, starting unselected with a quantity of 1.
         */
        public boolean isSelect = false;
        public int count = 1;
    }
}
