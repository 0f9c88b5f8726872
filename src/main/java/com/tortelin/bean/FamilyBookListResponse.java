/*
 * Models a family book list whose Data.records reuses FamilyBookResponse.FamilyBookCaseDetail for
 * each entry.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: FamilyBookListResponse
 */
public class FamilyBookListResponse extends ResponseBase<FamilyBookListResponse.Data> {


    public static class Data {
        public List<FamilyBookResponse.FamilyBookCaseDetail> records;
    }
}
