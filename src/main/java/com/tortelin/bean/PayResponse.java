/*
 * Models a pay order reply: Data holds orderNo, appid, partnerid, prepayid, noncestr, timestamp
 * and sign as strings, while groupId, notiyUrl and responsedate are typed Object.
 */
package com.tortelin.bean;

public class PayResponse extends ResponseBase<PayResponse.Data>{

    public static class Data {

        public Object groupId;
        public String orderNo = "";
        public String appid = "";
        public String partnerid = "";
        public String prepayid = "";
        public String noncestr = "";
        public String timestamp = "";
        public String sign = "";
        public Object notiyUrl;
        public String payInfoUrl = "";
        public Object responsedate;

    }
}
