/*
 * Models an education news reply: Data lists Records, and each Records groups ItemData articles
 * under one sendTime. Records implements the adapter library's MultiItemEntity, so a list adapter
 * can pick a layout from getItemType.
 */
package com.tortelin.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Title: EduInfoResponse
 */
public class EduInfoResponse extends ResponseBase<EduInfoResponse.Data> {
    public static class Data {
        public List<Records> records;
    }

    public static class Records implements MultiItemEntity {
        public static final int TYPE_ONE = 0;
        public static final int TYPE_MULTI = 1;
        public long sendTime;
        public List<ItemData> newsList;

        /**
         * Returns TYPE_ONE when newsList is null or has at most one entry, and TYPE_MULTI
         * otherwise; the size test uses TYPE_MULTI's value 1 as its threshold. For example, null
         * or 1 item gives 0, and 3 items give 1.
         */
        @Override
        public int getItemType() {
            return newsList == null || newsList.size() <= TYPE_MULTI ? TYPE_ONE : TYPE_MULTI;
        }
    }

    /**
     * ItemData is a non-static inner class, so each instance keeps a reference to an enclosing
     * EduInfoResponse, and code that builds one needs such an instance.
     */
    public class ItemData {
        public int id;
        public String title = "";
        public String summary = "";
        public String content = "";
        public String newsType = "";
        public String newsTypeName = "";
        public String newsFrom = "";
        public String author = "";
        public String coverImg = "";
        public String coverImgUrl = "";
        public int creatorId;
        public String creatorName = "";
        public int updateId;
        public String updateName = "";
        public String isHot = "";
        public String isHotName = "";
        public String isSend = "";
        public String isSendName = "";
        public String keywordId = "";
        public String keyword = "";
        public long sendTime;
        public String createTime = "";
        public String updateTime = "";
        public String createTimeString = "";
        public String updateTimeString = "";
        public String sendTimeString = "";
        public String searchBeginDate = "";
        public String searchEndDate = "";
        public int isVisible;
        public String searchKey = "";


    }
}
