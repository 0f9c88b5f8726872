package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.UserPwdResponse.java
 * desc
 */
public class UserPwdResponse extends ResponseBase<String> {

}
