/*
 * Gathers app version, platform, SDK level and app name when the object is created, along with the
 * chosen user and the children, to pass to an H5 page.
 */
package com.tortelin.bean;

import android.os.Build;

import com.tortelin.util.PacketUtils;

/**
 * @packaging com.tortelin.bean.ToWebAllInfo.java
 * desc
 */
public class ToWebAllInfo {

    public String appVersion = PacketUtils.getVersionName();
    public String dev = "android";
    public String sysVersion = Build.VERSION.SDK_INT+"";
    public String appName = "parent";
    public ToWebUserInfoBean user; //选择的用户信息
    public ToWebStuInfoBean childList; //孩子信息列表

}
