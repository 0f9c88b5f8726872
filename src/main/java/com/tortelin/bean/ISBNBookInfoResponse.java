/*
 * Models an ISBN lookup reply: Data.records lists RecordsBean books. Data and RecordsBean are both
 * Serializable, so the list can travel through Java serialization.
 */
package com.tortelin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Title: ISBNBookInfoResponse
 */
public class ISBNBookInfoResponse extends ResponseBase<ISBNBookInfoResponse.Data> {

    public static class Data implements Serializable {

        public List<RecordsBean> records;
    }

    public static class RecordsBean implements Serializable {

        public int id;
        public String bookName = "";
        /**
         * author is typed Object, so callers must check its runtime type before using it.
         */
        public Object author;
        public String category = "";
        public String bookImg = "";
        public String isbn = "";
        public String packageType = "";
        public String publishOrg = "";
        public String publishDate = "";
        public int wordCount;
        public int pageCount;
        public double thickSize;
        /**
         * isSelected starts false on construction and is not derived from any other field here.
         */
        public boolean isSelected = false;

    }
}
