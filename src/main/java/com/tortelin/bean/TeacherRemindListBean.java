/*
 * Holds a list of teacher reminder records. Each record has a message type, title, content and
 * grade, plus ids for a student, a class, a reading and a purchased book bag.
 */
package com.tortelin.bean;

import java.util.List;

public class TeacherRemindListBean extends ResponseBase<TeacherRemindListBean.Data> {

    /**
     * Data and Records are non-static inner classes, so each instance is tied to an enclosing
     * TeacherRemindListBean.
     */
    public class Data {
        public List<Records> records;

    }

    public class Records{
        public int id =0;//id
        public String content = "";//content
        public long createDate = 0;//createDate
        public int gradeId = 0;//gradeId
        public String bookImgUrl= "";//bookImgUrl
        public int msgType =0;//msgType
        public String grade =""; //grade
        public String msgTitle =""; //msgTitle
        public String tpub = ""; //tpub
        public int readId = 0; //readId
        public int studentId = 0; //studentId
        public int buyBookBagId = 0; //buyBookBagId
        public int clzId = 0; //clzId
    }
}
