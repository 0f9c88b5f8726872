/*
 * Models a media guide reply whose Data names one file by URL and type, with a validity window and
 * a save path.
 */
package com.tortelin.bean;

/**
 * Title: MediaGuideResponse
 */
public class MediaGuideResponse extends ResponseBase<MediaGuideResponse.Data> {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public static class Data {
        /**
         * fileType uses MEDIA_TYPE_IMAGE (1) or MEDIA_TYPE_VIDEO (2) and starts as image on
         * construction.
         */
        public int fileType = MEDIA_TYPE_IMAGE;
        public String fileUrl = "";
        public long periodBeginDate = 0;//有效期开始时间
        public long periodEndDate = 0;//有效期结束时间
        public String fileSavePath = "";
    }

}
