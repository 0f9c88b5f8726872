/*
 * Holds the same device fields as ToWebAllInfo but no user data; the version and SDK level are
 * read when the object is created.
 */
package com.tortelin.bean;

import android.os.Build;

import com.tortelin.util.PacketUtils;

/**
 * @packaging com.tortelin.bean.ToWebDeviceInfo.java
 * desc 设备信息
 */
public class ToWebDeviceInfo {

    public String appVersion = PacketUtils.getVersionName();
    public String dev = "android";
    public String sysVersion = Build.VERSION.SDK_INT+"";
    public String appName = "parent";

}
