package com.tortelin.bean;

/**
 * 传给H5的用户信息
 */
public class ToWebUserInfoBean {

    public String avatar = "";//头像
    /**
     * Carries the user's access token into the page payload.
     */
    public String access_token = "";//用户唯一标识
    public String full_name = "";//姓名
    public String login_no = "";//登录名
    public String mobile_no = "";//手机
    public String role_type_dsid = "";//身份
    public String user_id = "";

}
