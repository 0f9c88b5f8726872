/*
 * Carries a home-screen popup's image, link target and title, each defaulting to "".
 */
package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.WindowBannerResponse.java
 * desc 弹窗图片
 */
public class WindowBannerResponse extends ResponseBase<WindowBannerResponse.Data> {

    public static class Data {
        public String index_bombscreen_img = ""; //图片
        public String index_bombscreen_href = ""; //跳转地址
        public String index_bombscreen_title = ""; //标题
    }
}
