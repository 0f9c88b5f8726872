package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @packaging com.tortelin.bean.ReadDynamicsResponse.java
 * desc 调查分析动态响应
 */
public class ReadDynamicsResponse extends ResponseBase<ReadDynamicsResponse.Data> {

    /**
     * Serializable, so the list implementation and each record in it must also be Serializable for
     * the whole response to serialize.
     */
    public static class Data implements Serializable {
        public List<RecordsBean> records;


    }

    //动态展示
    public static class RecordsBean implements Serializable {

        /**
         * Every nested type reachable from a record is Serializable, as writing a record out
         * requires. Keep it so when adding fields.
         */
        public CanBuyInfo canBuyInfo;
        public long createDate; //创建日期
        public int studentId;//学生id
        public int dynamicId; //动态id
        public int dynamicType; //动态类型
        /**
         * String fields start as empty strings rather than null. List and object fields have no
         * default.
         */
        public String readingName = ""; //圈子名称
        public String praiseStatus = ""; //点赞状态
        public String fullName = ""; //名字
        public String avatar = ""; //头像地址
        public LinkDynamic linkDynamic; //关联动态
        /**
         * Holds a numeric code as a string, so compare it as text ("1", not 1).
         */
        public String type = ""; //默认值1表示书评，2笔记，3点评，4讲座，5阅读建议
        public String content = ""; //动态内容
        /**
         * A string, so the "-1" default is compared as text.
         */
        public String bookId = ""; //默认值-1，关联书籍iD
        public String startDate = ""; //签到开始
        public String endDate = ""; //签到结束
        public List<DynamicImagesBean> dynamicImages; //点评内容外键
        public List<PraiseChildrenBean> praiseChildren; //点赞外键
        public List<ReviewChildrenBean> reviewChildren; //评论外键


    }

    //动态图片
    public static class DynamicImagesBean implements Serializable {

        public int audioTime; //语音时长
        public String bigImageInfo = "";//原图
        public String smallImageInfo = "";//缩略图
        /**
         * Starts at 1 (image). audioTime and audioUrl apply only when the value is 2.
         */
        public int mediaType = 1; //1代表图片，2代表音频
        public String audioUrl = ""; //音频跳转url

    }

    //关联动态
    public static class LinkDynamic implements Serializable{

        public long createDate; //创建日期
        public int id; //动态id
        public int pubId; //发布者id
        /**
         * Typed as Object, so whatever value arrives here must itself be Serializable for the
         * record to serialize.
         */
        public Object readId; //阅读id
        public int dynamicType; //动态类型
        public String dynamicContent = ""; //动态内容
        public String fullName = ""; //用户名
        public String avatar = ""; //默认动态内容null
        public List<DynamicImagesBean> dynamicImages; //动态图片

    }

    public static class CanBuyInfo implements Serializable{

        public int id; //bookBagId
        public String tpub = ""; //发布单位

    }

}
