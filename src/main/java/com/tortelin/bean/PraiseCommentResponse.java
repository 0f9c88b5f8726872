/*
 * Models a list of praise and comment notices: Data.records lists Records rows, each tying a reply
 * by replyFullName to a reading dynamic by readingId, with cover and text.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: PraiseCommentResponse
 */
public class PraiseCommentResponse extends ResponseBase<PraiseCommentResponse.Data> {

    /**
     * Data and Records are non-static inner classes, so each instance keeps a reference to an
     * enclosing PraiseCommentResponse.
     */
    public class Data {

        public List<Records> records;
    }

    public class Records {
        public int readingId;
        public String type = "";
        public String replyContent = "";
        public String replyFullName = "";
        public String replyAvatar = "";
        public String stuName = "";
        public String bookCoverImg = "";
        public String rdContent = "";
        public String rdDynImg = "";
        public String firstContent = "";
        public String lastContent = "";
        public long createDate;
    }
}
