package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.TomatoResponse.java
 * desc 番茄接口响应体
 */
public class TomatoResponse extends ResponseBase<Integer> {
}
