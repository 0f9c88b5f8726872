/*
 * Models the reply to a submitted test: Data carries a message, an integer resultScore and a
 * scoreChange list of ScoreChange rows.
 */
package com.tortelin.bean;

import java.util.List;

/**
 * Title: DoTestSubmitReponse
 */
public class DoTestSubmitReponse extends ResponseBase<DoTestSubmitReponse.Data> {

    public static class Data{

        /**
         * msg : 哇~-5分!真棒!学富五车,是个阅读小达人啊。
         * resultScore : -5
         * scoreChange : [{"name":"已连续学习","score":"-55天"},{"name":"等级经验","score":"-0等级"},{"name":"阅读积分","score":"-5分"}]
         */

        public String msg="";
        public int resultScore;
        public List<ScoreChange> scoreChange;
    }

    public static class ScoreChange{

        /**
         * name : 已连续学习
         * score : -55天
         */

        public String name="";
        /**
         * score is text rather than a number, so one value can carry its unit with it, as in the
         * sample above.
         */
        public String score="";

    }
}
