/*
 * Models a test as a nested chain: Data holds the task ids and counts plus one ExamListInfoBean,
 * which lists ExamListBean questions, and each question lists ExamOptionsBean choices. Every level
 * implements Serializable because Java serialization of Data walks the whole chain and throws
 * NotSerializableException at any level that does not.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Title: DoTestInfoResponse
 */
public class DoTestInfoResponse extends ResponseBase<DoTestInfoResponse.Data> {

    public static class Data implements Serializable {

        public int taskId;
        public int taskAnswerCount;
        public ExamListInfoBean examListInfo;
    }

    public static class ExamListInfoBean implements Serializable {

        public String bookName = "";
        public String teacherName = "";
        public String examType = "";
        public int testTime;
        public List<ExamListBean> examList;
    }

    public static class ExamListBean implements Serializable {

        public int id;
        public String examTitle = "";
        public int typeDsid;
        public List<ExamOptionsBean> examOptions;
    }

    public static class ExamOptionsBean implements Serializable {

        public String content = "";
        public int seqNum;
    }


}
