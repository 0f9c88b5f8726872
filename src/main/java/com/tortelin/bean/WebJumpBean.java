/*
 * Describes a page jump for H5: the target page name, whether it is a back move, and a parameter
 * block that stays null until set.
 */
package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.WebJumpBean.java
 * desc 返回H5的跳转指令
 */
public class WebJumpBean {

    public String pageName = "";
    public Parameter parameter;
    public boolean isBack; //表示是否是返回页面

    public static class Parameter {
        public String id = "";
        public String title = "";
        public String url = "";
        public String coverUrl = "";
        /**
         * Defaults to false, so the title bar shows unless a jump turns it off.
         */
        public boolean titleBarInvisible = false;
        public String statusBarColor = "";
        public String backBtnColor = "";
        public String type = "";
    }
}
