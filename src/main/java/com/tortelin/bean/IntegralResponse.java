/*
 * Models a points reply: Data holds totalScore and an integralList of IntegralListBean rows, each
 * with a name, an int value and a createDate.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: IntegralResponse
 */
public class IntegralResponse extends ResponseBase<IntegralResponse.Data> {

    public static class Data{

        /**
         * totalScore : 122
         * integralList : [{"name":"测验获得","value":5,"createDate":1518167595000},{"name":"签到获得","value":1,"createDate":1517554935000},{"name":"自动核对获得","value":25,"createDate":1516952135000},{"name":"手动核对获得","value":30,"createDate":1516952135000},{"name":"测验获得","value":1,"createDate":1516952135000}]
         */

        public int totalScore;
        public List<IntegralListBean> integralList;

    }

        /**
         * IntegralListBean is nested directly in IntegralResponse, not inside Data.
         */
        public static class IntegralListBean{
            /**
             * name : 测验获得
             * value : 5
             * createDate : 1518167595000
             */

            public String name="";
            public int value;
            /**
             * createDate needs a long because a value like 1518167595000 exceeds the int maximum
             * of 2147483647.
             */
            public long createDate;

        }
}
