/*
 * Models a reading analysis reply: Data pairs a StuMapBean, which holds an average and a user
 * score set, with a list of named ListBean score sets over the same five measures.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: ReadAnalysisResponse
 */

public class ReadAnalysisResponse extends ResponseBase<ReadAnalysisResponse.Data> {


    public static class Data {
        public StuMapBean stuMap;
        public List<ListBean> list;
    }

    public static class StuMapBean {

        public AvgBean avg;
        public UserBean user;

    }

    /**
     * AvgBean and UserBean name the measures in snake_case while ListBean uses camelCase, so
     * mapping between them goes field by field by hand; in both AvgBean and UserBean, name is
     * typed Object.
     */
    public static class AvgBean {

        public Object name;
        public int analysis_value;
        public int understanding_value;
        public int evaluation_creativity_value;
        public int application_value;
        public int cognitive_value;
    }

    public static class UserBean {
        public Object name;
        public int analysis_value;
        public int understanding_value;
        public int evaluation_creativity_value;
        public int application_value;
        public int cognitive_value;
    }

    public static class ListBean {

        public String name = "";
        public int analysisValue;
        public int understandingValue;
        public int evaluationCreativityValue;
        public int applicationValue;
        public int cognitiveValue;


    }
}
