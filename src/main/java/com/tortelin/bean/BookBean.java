/*
 * Book line item with an id, price, name, bag id and tpub, all held as strings; count starts at 1.
 */
package com.tortelin.bean;

public class BookBean {
    //书籍ID
    public String id = "";
    //书籍价格
    public String price = "";
    //书籍名称
    public String bookName = "";
    //书包ID
    public String bagId = "";
    public String tpub = "";
    //数量
    public int count = 1;
}
