package com.tortelin.bean;

/**
 * Title: ClockAddResponse
 */
public class ClockAddResponse extends ResponseBase<ChildClockReponse.ClockBean> {
}
