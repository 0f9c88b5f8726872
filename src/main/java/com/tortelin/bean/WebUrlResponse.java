/*
 * Maps named keys to H5 page URLs. Data holds flat URL strings plus two nested groups,
 * ParentalRead and SchoolRead. Every string field defaults to "" and each group is created with
 * its owner, so a freshly built Data has no null fields; deserialized input can still overwrite
 * any of them.
 */
package com.tortelin.bean;

/**
 * @packaging com.tortelin.bean.WebUrlResponse.java
 * desc 返回Web动态Url
 */
public class WebUrlResponse extends ResponseBase<WebUrlResponse.Data> {

    public static class Data {
        public String h5_page_parent_version_log_url = ""; //学生日志url
        public String h5_page_student_score_detail_url = ""; //积分url
        public String h5_page_parent_score_detail_url = ""; //积分记录url
        public String h5_page_book_detail_url = ""; //书籍详情页
        public String h5_page_me_questionnaire_url = ""; //问卷调查url
        public String h5_page_reading_audonote_list_url = ""; //听读记录url
        public String h5_page_mine_suggest_url = ""; //意见反馈url
        public String h5_page_msg_mine_suggest_list_url = "";
        public String h5_page_user_bindguid_url = "";  //解决设备绑定url
        public String h5_page_user_readingclock_total_url = "";
        public String h5_page_user_readingclock_total_ranking_url = "";
        public String h5_page_article_list_url = ""; //家长文章数据
        public String h5_page_user_fav_url = ""; //收藏url
        public String h5_page_msg_notices_url = ""; //消息url
        public String h5_page_home_ranking_list_url = ""; //排行榜url
        /**
         * Unlike the string fields, these two groups start as objects, so a caller can read
         * parental_read.hot_activity or school_read.book_share without first creating the group.
         * Each field inside a group still defaults to "".
         */
        public ParentalRead parental_read = new ParentalRead(); //家长智慧发现:
        public SchoolRead school_read = new SchoolRead(); //学校最新阅读应用:
        public String reading_interest_url = ""; //孩子阅读兴趣调查url
        public String silhouette_style_url = ""; //剪影风格调查url
        public String how_earn_points_url = ""; //如何获得口袋积分url
        public String week_book_recommend_url = ""; //本周推荐书目url
        public String qinzi_travel = ""; //亲子游字段
        public String learn_more = ""; //了解更多字段
        public String h5_page_home_read_splendid_url = ""; //精彩宝典url
        public String h5_page_user_agreement_url = ""; //充值协议url
        public String h5_page_me_about_url = ""; //关于我们url
        public String h5_page_book_buynotes_url = ""; //购买须知url
        public String h5_home_personal_detail = ""; //书籍详情跳转
    }

    /**
     * Six discovery-page links read through Data.parental_read; any link the response leaves out
     * stays "" rather than null.
     */
    public static class ParentalRead {
        public String discover_wonderful = "";  //发现精彩Url
        public String hot_activity = "";  //热门活动Url
        public String read_same_book = "";  //读同一本书Url
        public String book_recommend = "";  //同龄图书推荐Url
        public String commonweal_read = "";  // 支持公益阅读Url
        public String parental_read = "";  //早教专家Url
    }

    /**
     * Four school-reading links read through Data.school_read, each defaulting to "" like the
     * fields of ParentalRead.
     */
    public static class SchoolRead {
        public String book_share = "";  //书友圈url
        public String flea_market = "";  //跳蚤市场url
        public String book_drift = "";  //图书漂流url
        public String travel = ""; //旅行字段
    }
}
