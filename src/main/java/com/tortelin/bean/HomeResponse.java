/*
 * Gathers the home screen payload into Data, reusing item types from other responses for banners,
 * reading tasks, news, recommendations and messages, alongside panel counts and a ReadingDynamics
 * summary.
 */
package com.tortelin.bean;

import java.util.List;

public class HomeResponse extends ResponseBase<HomeResponse.Data>{

    public static class Data {

        public List<GradeBook> fj_book;//年级推荐用书
        public List<BannerResponse.Data> banner;
        public List<ReadTaskResponse.TaskBean> read;//推荐阅读
        /**
         * news reuses EduInfoResponse.Records, so those entries choose their layout through its
         * getItemType.
         */
        public List<EduInfoResponse.Records> news;//教育资讯
        public List<RecommendBean> guess_you_like;//猜你喜欢
        public List<SchoolYearBean> schoolYear;

        //面板
        public String teacher_tips = "";//老师备注
        public int msg_count;//新消息数
        public MessageListRemindResponse.Data msg;

        public ReadingDynamics readingDynamics;
    }

    public static class ReadingDynamics {
        public int count;//读物消息数
        public String replyUserAvatarUrl = "";//动态回复头像
    }

    public static class GradeBook {
        public String coverUrl = "";//年级图书图片地址
    }


}
