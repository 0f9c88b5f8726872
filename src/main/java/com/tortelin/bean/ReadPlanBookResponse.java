/*
 * Holds a reading plan's detail: its books, name, icon, grade, purchase notes, a list of name and
 * price pairs, postage and bag price. It sits inside the shared code, message and data envelope.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * @packaging com.tortelin.bean.ReadPlanBookResponse.java
 * desc 阅读计划详情
 */
public class ReadPlanBookResponse extends ResponseBase<ReadPlanBookResponse.Data> {

    public static class Data {
        public List<BookListResponse.BookInfo> bookInfoList; //内层实体类
        public int id; //阅读计划id
        public String bookBagName = ""; //阅读计划名称
        public String bookBagImg = ""; //阅读计划icon地址
        public String gradeName = ""; //适用年级
        public String buyKnow = ""; //购买须知
        public String contrastPrice = ""; //廖包价说明
        public List<ContrastPriceList> contrastPriceList; //廖包价说明列表
        public double postage; //邮费
        public double bookBagPrice; //书包价格

    }

    /**
     * Both name and price are kept as text, so nothing here parses or formats the price.
     */
    public static class ContrastPriceList {

        public String name = "";
        public String price = "";

    }


}
