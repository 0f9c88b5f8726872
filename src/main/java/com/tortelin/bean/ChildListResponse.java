/*
 * Response listing children with profile, school and class fields and reading totals. Both the
 * response and Child are Serializable, so the list can be passed between screens.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

public class ChildListResponse extends ResponseBase<List<ChildListResponse.Child>> implements Serializable {

    public static class Child implements Serializable {
        /**
         * genderType has no default and stays null until set, unlike the other strings.
         */
        public String genderType;
        public int id;
        public String fullName = "";
        public String coverUrl = "";
        public String loginNo = "";
        public String orgName = "";
        public String clzSn = "";
        public String clzName = "";
        public int schoolOrgId;
        public int clzId;
        public int gradeDsid;
        public int score;//积分
        public int readBooksCount;//阅读绘本本数
        public int readBookWords;//阅读绘本字数
        public int readNoteCount;//阅读报告本数
    }
}
