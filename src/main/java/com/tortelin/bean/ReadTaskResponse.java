/*
 * Carries one page of reading tasks: Data pairs the task list with a total count. Each TaskBean
 * mixes book facts, progress, dates and class reading counts. Yes/no flags such as ifFinishTask
 * are strings rather than booleans.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * @packaging com.tortelin.bean.ReadTaskResponse.java
 * desc 阅读任务响应数据
 */
public class ReadTaskResponse extends ResponseBase<ReadTaskResponse.Data> {

    public static class Data {
        public List<TaskBean> records;
        /**
         * total arrives alongside records and is not computed from the list size.
         */
        public int total;

    }

    public static class TaskBean {

        public int id;
        public int taskId;
        public int bookId;
        public int bookPageCount;
        public int bookWords;
        public String schedule = "";//阅读进度
        public boolean isTeacherPub;
        public String hasAllExam = "";//是否完成所有试题
        public String bookCoverUrl = "";//书籍封面
        public String endDateTo = "";
        public int finishedCnt;
        /**
         * Kept as text, so any check for completion compares against the string "1" rather than a
         * number.
         */
        public String ifFinishTask = "";//默认值1已完成，2未完成
        public int value;//任务值
        public String startDate = ""; //任务开始日期
        public String endDate = "";//任务结束日期
        public String bookName = "";//任务书籍名称
        public String author = "";//作者
        public String publisher = "";//出版单位
        public String createDate = "";
        public String isSelfTaskTest = "";//是否标记试题请求
        public String avgScore = "";//平均成绩
        public String bookNoteCount = "";//书籍笔记数
        public int readCount; //整体阅读人
        public int clzReadCount; //班级阅读人
        public int clzStudentCount; //班级总人数
        public int audioNoteCount; //选项对应朗读人数
        //webAPP 需要的Key-value值
        public String teacherName=""; //老师姓名
        /**
         * These three longs are separate fields; nothing in this class derives them from
         * startDate, endDate or createDate.
         */
        public long startMils;
        public long endMils;
        public long nowMils;
    }
}
