/*
 * Models one order's detail: Data carries the status, payment type and dates, bag and grade info,
 * three double money amounts, counts, and a bookList of BookListBean lines with price and product
 * count.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Title: OrderMessageResponse
 */
public class OrderMessageResponse extends ResponseBase<OrderMessageResponse.Data> {

    public static class Data {
        public  int id;
        public String orderNo = "";
        public String orderStatus = "";//WAIT_BUYER_PAY,TRADE_CLOSED,WAIT_BUYER_CONFIRM_GOODS,WAIT_SELLER_SEND_GOODS,JHS_CONFIRM_GOODS,
        public long createDate;
        public int payType;//1支付宝，2微信
        public long payDate;
        public String bookBagImg = "";
        public String bookBagName = "";
        public String gradeName = "";
        public double feeAmount;
        public double postage;
        public double payment_amount;
        public int buyBagCount;//书包
        public int buyBookCount;//书
        public int order_type;//订单类型，0：套盒；1：非套盒
        public int bookBagId;
        /**
         * orderForSchOpen is typed Object, so callers must check its runtime type before using it.
         */
        public Object orderForSchOpen;
        public List<BookListBean> bookList;
        public String shipAddress = "";
    }

    /**
     * BookListBean is Serializable, unlike Data, so a single book line can go through Java
     * serialization on its own.
     */
    public static class BookListBean implements Serializable{
        public int id;
        public String bookName = "";
        public String logisticsNo = "";
        public String coverUrl = "";
        public int productCount;
        public double price;
    }
}
