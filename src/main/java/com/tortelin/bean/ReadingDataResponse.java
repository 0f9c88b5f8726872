/*
 * Bundles the user's unfinished reading tasks, reusing ReadTaskResponse.TaskBean, with recommended
 * books that carry only an id and a cover URL.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * @packaging com.tortelin.bean.ReadingDataResponse.java
 * desc 阅读数据响应 & 推荐的项目
 */
public class ReadingDataResponse extends ResponseBase<ReadingDataResponse.Data>{

    public static class Data{
        public List<ReadTaskResponse.TaskBean> read;//自己的任务未完成任务
        public List<LikeBook> like_book;//推荐的项目
    }

    public static class LikeBook{
        public int id;
        public String coverUrl = "";
    }
}
