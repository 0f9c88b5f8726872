package com.tortelin.bean;

/**
 * 推荐图书bean
 */
public class RecommendBean {

    /**
     * Both fields have no default and may be null. The id is a string, not an int.
     */
    public String id;//图书id
    public String coverUrl;//图书icon路径

}
