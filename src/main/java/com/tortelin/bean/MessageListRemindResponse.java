/*
 * Models a message reminder reply. Data bundles several cue objects, and each cue wraps a count or
 * an amount with the details of one entry. Order cues nest twice, through OrderPayAndRefundCues to
 * PayAndRefundCues, and so do student reply cues, through StuReplyNoReadCues to ReadingDynamicCue.
 * None of these object fields is initialized, so every level starts null and readers must check it
 * before going deeper.
 */
package com.tortelin.bean;

/**
 * Title: MessageListRemindResponse
 */
public class MessageListRemindResponse extends ResponseBase<MessageListRemindResponse.Data> {


    public static class Data {

        //新订单提醒
        public OrderPayAndRefundCues orderPayAndRefundCues;

        //老师任务库
        public TRemindNoReadCues tRemindNoReadCues;


        //老师对读物学习的提醒
        public YuehaopushCues yuehaopushCues;


        //学生回复
        public StuReplyNoReadCues stuReplyNoReadCues;

        /**
         * hasTeacherTips is text, not a boolean, so callers compare its string value.
         */
        public String hasTeacherTips = "";

        /**
         * userfeedbackCues and teacherTipsCues share the MsgBundle shape of sendTime, count, title
         * and content, while the other cues each have their own type.
         */
        public MsgBundle userfeedbackCues;
        public MsgBundle teacherTipsCues;
    }


    public static class MsgBundle {
        public long sendTime;
        public int count;
        public String msgTitle = "";
        public String msgContent = "";
    }


    public static class OrderPayAndRefundCues {

        public PayAndRefundCues payAndRefundCues;

    }


    public static class StuReplyNoReadCues {

        public ReadingDynamicCue readingDynamicCue;

    }

    public static class YuehaopushCues {

        public int count;
        public Pushmsginfo pushmsginfo;

    }

    public static class TRemindNoReadCues {

        public int count;
        public Remindinfo remindinfo;

    }

    public static class PayAndRefundCues {

        public int amount;
        public long createDate;
        public String content = "";
    }

    public static class ReadingDynamicCue {

        public int amountRDs;
        public long createDate;
        public String content = "";
    }

    public static class Pushmsginfo {

        public int msgId;
        public String msgTitle = "";
        public String msgContent = "";
        public long sendTime = 0;

    }

    public static class Remindinfo {

        public int id;
        public String content = "";
        public String bookId = "";
        public String converUrl = "";
        public String bookName = "";
        public long createDate;
        public String beginDate = "";
        public String endDate = "";
        public String hasTask = "";//0无任务,1有任务
        public String canBuyInfo = "";

    }
}
