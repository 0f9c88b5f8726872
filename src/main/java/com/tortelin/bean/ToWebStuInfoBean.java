/*
 * index marks one student within childrens. Every child entry holds name, avatar, score, class,
 * grade and ids, and each of these values is a string.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * 传递给H５的 student信息
 */
public class ToWebStuInfoBean {

    public int index;//学生index
    public List<ChildrensBean> childrens;

    public static class ChildrensBean {
        public String studentName;
        public String avatar;
        public String score;
        public String clz_name;
        public String clzSn;
        public String gradeDsid;
        public String id;
        public String studentId;
        public String schoolOrgId;
    }
}
