/*
 * Response for one book bag: its image, name and description, praise and collection counts, two
 * status flags and the books it contains.
 */
package com.tortelin.bean;

import java.util.List;

public class BooksDetailResponse extends ResponseBase<BooksDetailResponse.BooksDetail> {

    public static class BooksDetail {
        public int id;
        public String bookBagImg = "";
        public String bookBagName = "";
        public String bookBagDesc = "";
        public int praiseCount;
        public int collectionCount;
        public boolean collectionStatus;
        public boolean praiseStatus;
        public List<Book> bookInfoList;
    }

    /**
     * This Book is separate from BookListResponse.BookInfo and carries publisher and bookComment
     * instead of price strings.
     */
    public static class Book {
        public int id;
        public String bookName = "";
        public String author = "";
        public double salePrice;
        public String coverUrl = "";
        public String gradeDsid = "";
        public String publisher = "";
        public String bookComment = "";
    }
}
