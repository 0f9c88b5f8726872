/*
 * Models one reading dynamic with its author, content, type and praise status, plus a
 * praiseChildren list of PraiseChildrenBean entries.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: PraiseResponse
 */
public class PraiseResponse extends ResponseBase<PraiseResponse.Data> {

    public static class Data {

        public long createDate;
        public int studentId;
        public int dynamicId;
        public String readingName = "";
        public String startDate = "";
        public String endDate = "";
        public String fullName = "";
        public String avatar = "";
        public String content = "";
        public String type = "";//MSTIPS 系统消息，BOOK读物BOOKBAG 包读物变更
        /**
         * praiseStatus and type are strings, so checks compare text such as "1" rather than ints.
         */
        public String praiseStatus = "";//点赞状态 0：未点赞，1已点赞
        public String bookId = "";
        public String canBuyInfo = "";

        public List<PraiseChildrenBean> praiseChildren;

    }
}
