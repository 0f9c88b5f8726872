package com.tortelin.bean;

/**
 * 返回学年
 */
public class SchoolYearBean {

    /**
     * No defaults here, so any of these may be null.
     */
    public String clzId;//班级id
    public String name;//阅读状态
    public String endDate;//结束时间
    public String startDate;//开始时间
    /**
     * Holds "0" or "1" as text.
     */
    public String isCurSchYear;//判断是否为选择的年份，默认0否，1是。

}
