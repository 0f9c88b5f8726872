package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.UpdateChildAvatarResponse.java
 * desc  修改孩子头像响应
 */
public class UpdateChildAvatarResponse extends ResponseBase<String>{

    //自定义这个类, 就为了返回一个string值，本体为Data

}
