/*
 * Response with a page of book records. Each Book carries display fields, mostly strings that
 * default to empty, plus an int hot type and an int read count.
 */
package com.tortelin.bean;

import java.util.List;

public class BookTypeResponse extends ResponseBase<BookTypeResponse.Data> {
    public static class Data {
        public List<Book> records;
    }


    /**
     * Book is an inner class, so every instance belongs to an enclosing BookTypeResponse. Unlike
     * the other strings, name has no empty default and stays null until set.
     */
    public class Book {
        public String coverUrl = "";
        public String name;
        public int id;
        public String buyCount = "";
        public String hasAudio = "";
        public String isReaded = "";
        public String hasExam = "";
        public String price = "";
        public String oldPrice = "";
        public String readingClz = "";
        public String author = "";
        public String commentCount = "";
        public String praiseCount = "";
        public String isbn = "";
        public String gradeDsid = "";
        public int hotType;
        public int readCount;
    }
}
