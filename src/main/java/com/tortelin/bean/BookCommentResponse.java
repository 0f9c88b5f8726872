/*
 * Response with one page of book comments: records holds the entries, and total is a separate
 * count.
 */
package com.tortelin.bean;

import java.util.List;

public class BookCommentResponse extends ResponseBase<BookCommentResponse.Data> {
    public static class Data {
        public List<Records> records;
        public int total;
    }

    public static class Records {

        public String content = "";
        public String userId = "";
        public String bookId = "";
        public long createDate;
        public int praiseCount;
        public String fullName = "";
        public String coverUrl = "";
    }
}
