/*
 * Carries settlement values for payment, with every scalar stored as a String, plus an items list
 * of BookBean; it extends ResponseBase without a type argument.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * <pre>
 *     desc   : 支付结算的html模型
 * <pre>
 */
public class OrderSettlementPayBean extends ResponseBase {


    public String bagId = "";
    public String phone = "";
    public String isbookbag = "";
    public String total = "";
    public String price = "";
    public String pay_type = "";
    public String tpub = "";
    public String qty = "";
    public String postage = "";
    public String add_id = "";
    public String bookBagName = "";
    public String appVersion = "";
    public List<BookBean> items;

}
