package com.tortelin.bean;

/**
 * Title: OrderCreateResponse
 */
public class OrderCreateResponse extends ResponseBase<String> {

}
