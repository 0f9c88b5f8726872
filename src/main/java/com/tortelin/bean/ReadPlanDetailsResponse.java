package com.tortelin.bean;

import java.util.List;

/**
 * @packaging com.tortelin.bean.ReadPlanDetailsResponse.java
 * desc 阅读计划详情
 */
public class ReadPlanDetailsResponse extends ResponseBase<ReadPlanDetailsResponse.Data> {

    public static class Data {
        public int id; //阅读计划id
        public long createDate; //创建时间
        /**
         * Typed as Object, so callers must check the runtime type before casting.
         */
        public Object tpub; //发布者
        public Object pubUserName; //出版单位
        public Object avatar; //头像
        public String bookBagName = ""; //阅读计划名
        public String bookBagDesc = ""; //阅读计划描述
        public List<DetailInfosBean> detailInfos; //书籍外键

    }

    public static class DetailInfosBean {

        public int id; //书籍id
        public String bookName = ""; //书名
        public String coverUrl = ""; //原图链接
        public String bookComment = ""; //书籍评语
        /**
         * Holds "1" or "2" as text. The default empty string is neither value.
         */
        public String ifSelect = ""; //是否被选中
        //默认2不必选， 1必选

    }

}
