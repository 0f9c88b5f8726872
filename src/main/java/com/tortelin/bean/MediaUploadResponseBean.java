package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the media upload: {code, message, data: [{fullPath, path, playLen}]}, one entry per
 * uploaded file. The accessors serve the web bridge code that fills its JS answers from it.
 */
public class MediaUploadResponseBean extends ResponseBase<List<MediaUploadResponseBean.DataBean>> {

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * Address the file can be loaded from.
         */
        private String fullPath = "";
        /**
         * The file's path on the server, relative to its media root.
         */
        private String path = "";
        /**
         * Length in seconds of an uploaded recording or video, 0 for images.
         */
        private double playLen;

        public String getFullPath() {
            return fullPath;
        }

        public void setFullPath(String fullPath) {
            this.fullPath = fullPath;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public double getPlayLen() {
            return playLen;
        }

        public void setPlayLen(double playLen) {
            this.playLen = playLen;
        }
    }
}
