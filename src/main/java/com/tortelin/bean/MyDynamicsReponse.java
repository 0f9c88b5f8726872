/*
 * Models a list of reading dynamics with replies; PRAISE, TEXT, VOICE and IMAGE hold the codes 1
 * to 4 used by Dynamics.replyType.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: MyDynamicsReponse
 */
public class MyDynamicsReponse extends ResponseBase<MyDynamicsReponse.Data> {

    public final static int PRAISE = 1;//点赞
    public final static int TEXT = 2;//文本
    public final static int VOICE = 3;//音频
    public final static int IMAGE = 4;//图片

    public static class Data {

       public List<Dynamics> records;
    }

    public static class Dynamics {

        public int replyRoleType;
        public int audioTime;
        public String readingDynamicUrl = "";//动态图片
        public String readingDynamicContent = "";//动态内容
        public long createDate;
        /**
         * replyType starts at 0, which matches none of the four constants, so code switching on it
         * needs a default case.
         */
        public int replyType = 0;//1 点赞2文字3语音，4图片
        public String replyAvatar = "";//回复头像
        public String replyDynImg = "";//回复图片url
        public int userId;
        public String replyFullName = "";//回复人姓名
        public int readingId;//动态id
        public String replyContent = "";//回复内容

    }
}
