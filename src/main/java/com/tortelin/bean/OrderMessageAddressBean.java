/*
 * Holds the ship name, phone, address and area name for an order, extending ResponseBase without a
 * type argument.
 */
package com.tortelin.bean;

/**
 * <pre>
 *     desc   : 订单信息中的地址
 * <pre>
 */
public class OrderMessageAddressBean extends ResponseBase{
    public String ship_name = "";
    public String ship_phone = "";
    public String ship_address = "";
    public String area_name = "";
}
