package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @packaging com.tortelin.bean.ReviewChildrenBean.java
 * desc 评论外键
 */
public class ReviewChildrenBean implements Serializable {

    public int dynamicId; //关联动态id
    public int id; //评论id
    public String content = ""; //回复内容
    public long userId; //回复人id
    public String fullName = ""; //名称
    /**
     * A string, so the "-1" no-parent marker is compared as text. It has no default and may be
     * null.
     */
    public String parentId; //上级评论id, -1代表无上级
    public String parentUserId = "";//上级评论者id
    public String parentFullName = "";//上级评论者名字
    /**
     * Must hold Serializable images for the comment to serialize.
     */
    public List<ReadDynamicsResponse.DynamicImagesBean> dynamicImages;//图片外键

}
