/*
 * Carries a shipping name, phone, address and area name, extending ResponseBase without a type
 * argument.
 */
package com.tortelin.bean;

/**
 * <pre>
 *     desc   : 订单地址
 * <pre>
 */
public class OrderAddressBean extends ResponseBase {

    public String ship_phone = "";
    public String ship_name = "";
    public String ship_address = "";
    public String area_name = "";

}
