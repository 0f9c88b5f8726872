/*
 * Models a gift list reply whose Data.records lists GiftItem entries.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: GiftResponse
 */
public class GiftResponse extends ResponseBase<GiftResponse.Data> {

    /**
     * Data is a non-static inner class. In GiftItem, gradeScore is a double, unlike the int in
     * GiftDetailsResponse.
     */
    public class Data {
        public List<GiftItem> records;
    }

    public static class GiftItem {
        public int id;
        public float marketValue;
        public int repoCnt;
        public double gradeScore;
        public String name = "";
        public String avatarUrl = "";
    }
}
