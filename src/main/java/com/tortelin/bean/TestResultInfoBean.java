/*
 * The constructor sets only the exam id and question type, and content stays empty until assigned.
 * ResponseBase is extended raw, so data is untyped.
 */
package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.TestResultInfoBean.java
 * desc
 */
public class TestResultInfoBean extends ResponseBase {

    public String content = ""; //试题回答内容
    public int examId = 0; //试卷ID
    public int typeDsid = 0; //试题种类

    public TestResultInfoBean(int examId, int typeDsid) {

        this.examId = examId;
        this.typeDsid = typeDsid;

    }
}
