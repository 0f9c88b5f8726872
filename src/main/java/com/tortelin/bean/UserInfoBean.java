package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.UserInfoBean.java
 * desc 登录响应体
 */
public class UserInfoBean extends ResponseBase<LoginResponse.AppUserVo> {

}
