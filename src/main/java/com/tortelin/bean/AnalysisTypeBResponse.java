/*
 * Response with one row per student: task count and score, note and book counts, and a word
 * number. The two class fields are typed Object, so their JSON type is left open.
 */
package com.tortelin.bean;

import java.util.List;

public class AnalysisTypeBResponse extends ResponseBase<List<AnalysisTypeBResponse.DataBean>> {
    public static class DataBean {

        public int studentId;
        public int taskCount;
        public double taskScore;
        public String studentName = "";
        public int noteNum;
        public int bookCount;
        public double wrodNum;
        public Object clz_sn;
        public Object clzId;
    }
}
