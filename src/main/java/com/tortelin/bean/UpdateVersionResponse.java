/*
 * Carries the latest Android version, its download link, the update notes and an upgrade type. The
 * upgrade type starts at 0, which is neither documented value.
 */
package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.UpdateVersionResponse.java
 * desc 版本更新
 */
public class UpdateVersionResponse extends ResponseBase<UpdateVersionResponse.Data> {

    public static class Data {
        public String androidAppVersion = ""; //版本
        public String androidDownloadUrl = ""; //下载链接
        public String androidUpdateContent = ""; //更新内容
        public int androidUpgradeType; //1建议更新，2强制更新
    }
}
