/*
 * Describes one item to add to the shopping cart: a book or bag id, a count, a bag marker and a
 * publisher.
 */
package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.ShoppingCarProduct.java
 * desc
 */
public class ShoppingCarProduct {

    public String product_id = "";//（bookId / bookBagId）
    /**
     * The constructor never sets the count, so each new item keeps "1".
     */
    public String product_count = "1";
    public String bag_id = ""; //boolean true为书包
    public String tpub = "";//出版单位

    public ShoppingCarProduct(String product_id, String bag_id, String tpub) {
        this.product_id = product_id;
        this.bag_id = bag_id;
        this.tpub = tpub;
    }
}
