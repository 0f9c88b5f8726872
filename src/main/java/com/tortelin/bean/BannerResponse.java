/*
 * Response listing banners, each with an id, a name, an image link, a target link and a share
 * link; the strings default to empty.
 */
package com.tortelin.bean;

import java.util.List;

public class BannerResponse extends ResponseBase<List<BannerResponse.Data>> {
    public static class Data{
        public int id;
        public String name = "";
        public String imgUrl = "";
        public String hrefUrl = "";
        public String shareBannerUrl = "";
    }
}
