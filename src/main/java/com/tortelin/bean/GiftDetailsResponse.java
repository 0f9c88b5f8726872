/*
 * Models a gift detail reply: Data carries one GiftInfo under integral and a list of RecommendGift
 * entries under integralLists.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: GiftDetailsResponse
 */
public class GiftDetailsResponse extends ResponseBase<GiftDetailsResponse.Data> {

    public static class Data {
        public List<RecommendGift> integralLists;
        public GiftInfo integral;
    }

    public static class RecommendGift {
        public int id;
        public float marketValue;
        public int repoCnt;
        public int gradeScore;
        public String name = "";
        public String avatarUrl = "";
    }

    /**
     * GiftInfo keeps values such as exchangeIntegral, ifActivity and ifAlreadExchange as strings,
     * so callers compare them as text; marketValue is a float and gradeScore is an int.
     */
    public static class GiftInfo {
        public int id;
        public int count;
        public float marketValue;
        public int gradeScore;
        public String name = "";
        public String orgId = "";
        public String avatarUrl = "";
        public String ifActivity = "";
        public String giftDetails = "";
        public String value = "";
        public String createDate = "";
        public String exchangeIntegral = "";
        public String ifAlreadExchange = "";

    }
}
