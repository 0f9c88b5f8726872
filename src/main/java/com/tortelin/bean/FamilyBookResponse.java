/*
 * Models a family bookcase reply: Data pairs a float totalThickSize with one FamilyBookCaseDetail
 * record.
 */
package com.tortelin.bean;

import java.io.Serializable;

/**
 * Title: FamilyBookResponse
 */
public class FamilyBookResponse extends ResponseBase<FamilyBookResponse.Data> {


    /**
     * Java serialization of Data also writes familyBookCaseDetail, which works because
     * FamilyBookCaseDetail implements Serializable.
     */
    public static class Data implements Serializable {
        public float totalThickSize;
        public FamilyBookCaseDetail familyBookCaseDetail;
    }



    public static class FamilyBookCaseDetail implements Serializable {
        public int id;
        public String familyId = "";
        public String jdBookId = "";
        public String jdBookName = "";
        public String jdBookImg = "";
        public String jdBookPackageType = "";
        public String jdBookCategory = "";
        public String jdBookIsbn = "";
        public String jdBookPublishOrg = "";
        public float thickSize = 0;


    }
}
