/*
 * Models an order list reply: Data.records lists Order summaries with status, bag and grade names,
 * counts, a long orderTime and three double money amounts.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: OrderInfoResponse
 */
public class OrderInfoResponse extends ResponseBase<OrderInfoResponse.Data> {

    public static class Data {
        public List<Order> records;
    }

    public static class Order {
        public int id;
        public String orderNo = "";
        public String orderStatus = "";
        public String bookBagImg = "";
        public String bookBagName = "";
        public String gradeName = "";
        public int order_type;//0套盒，1非套盒，
        public int buyBagCount;
        public int buyBookCount;
        public long orderTime;
        /**
         * Money fields are double, so arithmetic on them can show binary rounding; for example,
         * 0.1 + 0.2 gives 0.30000000000000004.
         */
        public double feeAmount;
        public double postage;
        public double payment_amount;
    }
}
