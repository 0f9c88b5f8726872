/*
 * Wraps a list of schools, each an organization id and name.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @packaging com.tortelin.bean.SchoolListResponse.java
 * desc 学校信息列表响应体
 */
public class SchoolListResponse extends ResponseBase<SchoolListResponse.Data> {


    /**
     * Data is a non-static inner class, so each instance belongs to an enclosing
     * SchoolListResponse, unlike School.
     */
    public class Data {
        public List<School> result;
    }

    public static class School implements Serializable{

        public int orgId;
        public String orgName = "";

    }

}
