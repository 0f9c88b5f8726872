/*
 * Models an article detail reply whose Data, a non-static inner class, holds an id plus title,
 * summary, content and author text.
 */
package com.tortelin.bean;

/**
 * Title: InfoDetailsResponse
 */
public class InfoDetailsResponse extends ResponseBase<InfoDetailsResponse.Data> {

    public class Data{
        public int id;
        public String title = "";//标题
        public String summary = "";//简介
        public String content = "";//内容
        public String author = "";//作者
    }
}
