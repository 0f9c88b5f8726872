/*
 * Declares the parent-side HTTP API as a Retrofit service interface. Retrofit turns each annotated
 * method into one request whose relative path is resolved against the base URL of the Retrofit
 * instance that creates it. Every method returns an RxJava Observable of a response bean or a
 * generic type. Input goes out in one of three ways: as @Query values appended to the URL for
 * GETs, as @Field values form-encoded into POST bodies, or as @Part entries for multipart uploads.
 * Results come back through the converter registered on the Retrofit instance. The interface holds
 * no state and imposes no order of calls itself; the Chinese grouping comments mark areas such as
 * account, home, books, reading, shopping, orders, addresses and messages.
 */
package com.tortelin.parent.api;

import com.tortelin.bean.AddressResponse;
import com.tortelin.bean.AnalysisSchoolYeadResponse;
import com.tortelin.bean.AnalysisTypeBResponse;
import com.tortelin.bean.AnalysisTypeCResponse;
import com.tortelin.bean.BilityResponse;
import com.tortelin.bean.BindFaceResponse;
import com.tortelin.bean.BookCommentResponse;
import com.tortelin.bean.BookListResponse;
import com.tortelin.bean.BookTypeResponse;
import com.tortelin.bean.BooksDetailResponse;
import com.tortelin.bean.BroadCastResponse;
import com.tortelin.bean.ChildClockReponse;
import com.tortelin.bean.ChildListResponse;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.ClockAddResponse;
import com.tortelin.bean.DiscoverResponse;
import com.tortelin.bean.DoTestInfoResponse;
import com.tortelin.bean.DoTestSubmitReponse;
import com.tortelin.bean.DynamicsDetailResponse;
import com.tortelin.bean.EduInfoResponse;
import com.tortelin.bean.FaceBindStatusResponse;
import com.tortelin.bean.FamilyBookListResponse;
import com.tortelin.bean.FamilyBookResponse;
import com.tortelin.bean.FreightResponse;
import com.tortelin.bean.GiftDetailsResponse;
import com.tortelin.bean.GiftResponse;
import com.tortelin.bean.HomeResponse;
import com.tortelin.bean.ISBNBookInfoResponse;
import com.tortelin.bean.InfoDetailsResponse;
import com.tortelin.bean.IntegralResponse;
import com.tortelin.bean.LoginResponse;
import com.tortelin.bean.LogisticsResponse;
import com.tortelin.bean.MediaGuideResponse;
import com.tortelin.bean.MediaUploadResponseBean;
import com.tortelin.bean.MessageListRemindResponse;
import com.tortelin.bean.ModifyPassWdResponse;
import com.tortelin.bean.MyDynamicsReponse;
import com.tortelin.bean.NoteMessageToCommentResponse;
import com.tortelin.bean.OrderCreateResponse;
import com.tortelin.bean.OrderInfoResponse;
import com.tortelin.bean.OrderLogMessageResponse;
import com.tortelin.bean.OrderMessageResponse;
import com.tortelin.bean.PayResponse;
import com.tortelin.bean.PraiseCommentResponse;
import com.tortelin.bean.PraiseResponse;
import com.tortelin.bean.ReadAnalysisResponse;
import com.tortelin.bean.ReadDynamicsHeadResponse;
import com.tortelin.bean.ReadDynamicsResponse;
import com.tortelin.bean.ReadPlanBookResponse;
import com.tortelin.bean.ReadPlanDetailsResponse;
import com.tortelin.bean.ReadTaskResponse;
import com.tortelin.bean.ReadingDataResponse;
import com.tortelin.bean.ResponseBase;
import com.tortelin.bean.SchoolListResponse;
import com.tortelin.bean.ShoppingCarResponse;
import com.tortelin.bean.TeacherRemindListBean;
import com.tortelin.bean.TestMessageInfoBean;
import com.tortelin.bean.TomatoResponse;
import com.tortelin.bean.UpdateChildAvatarResponse;
import com.tortelin.bean.UpdateVersionResponse;
import com.tortelin.bean.UserInfoBean;
import com.tortelin.bean.UserPwdResponse;
import com.tortelin.bean.VoiceReadBean;
import com.tortelin.bean.WebUrlResponse;
import com.tortelin.bean.WindowBannerResponse;
import com.tortelin.bean.WriteNoteBookReaponse;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ParentService {


    /**
     * 登陆
     */
    @FormUrlEncoded
    @POST("account/login.json")
    Observable<LoginResponse> postLogin(@Field("mobile") String name,
                                        @Field("passwd") String password,
                                        @Field("channelid") String channelid,
                                        @Field("phone_type") String phone_type,
                                        @Field("latest") String latest);

    /**
     * 发送注册的验证码
     */
    @FormUrlEncoded
    @POST("p/regist/send_mobil_authcode.json")
    Observable<ResponseBase> postSendRegisterCheckCode(@Field("mobile") String phoneNumber);

    /**
     * 发送忘记密码的验证码
     */
    @FormUrlEncoded
    @POST("accounts/auth/send_auth_code.json")
    Observable<ResponseBase> postSendFindPasswordCheckCode(@Field("mobile") String phoneNumber);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("p/regist/regist_new_parent.json")
    Observable<ResponseBase> postRegister(@Field("mobile") String phoneNumber,
                                          @Field("auth_code") String authCode,
                                          @Field("passwd") String password);

    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST("accounts/auth/validate_mobile_auth_code.json")
    Observable<ResponseBase> postCheckCode(@Field("mobile") String mobile,
                                           @Field("authcode") String authcode);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("accounts/auth/reset_password.json")
    Observable<ResponseBase> postResetPassword(@Field("mobile") String mobile,
                                               @Field("password") String password,
                                               @Field("authcode") String authcode);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("account/update_user_password.json")
    Observable<ModifyPassWdResponse> postModifyPassword(@Field("oldpassword") String oldPassword,
                                                        @Field("newpassword") String newPassword);

    //app默认配置
    @GET("common/get_parent_app_h5_default_config.json")
    Observable<WebUrlResponse> getDefaultWebUrl();

    //app配置
    @GET("common/get_parent_app_h5_config.json")
    Observable<WebUrlResponse> getGlobalWebUrl(@Query("child_no") String childNo);

    /**
     * 首页
     **/
    //首页数据
    @GET("new/index/get_app_index_data.json")
    Observable<HomeResponse> getHomeData(@Query("dt_t_remind") String dt_t_remind,
                                         @Query("dt_yuehao_push") String dt_yuehao_push,
                                         @Query("dt_order_pay_refund") String dt_order_pay_refund,
                                         @Query("child_no") String child_no,
                                         @Query("child_grade") String child_grade);



    /**
     * 资讯
     **/
    //发现资讯tab
    @GET("all/index/get_articles_top.json")
    Observable<DiscoverResponse> getDiscoverArticleList();

    //首页资讯列表
    @GET("p/news/get_news_info_by_id.json")
    Observable<EduInfoResponse> requestEduInfo(@Query("page_no") String pageNo,
                                               @Query("page_size") String pageSize);

    //首页资讯详情
    @GET("p/news/get_news_info_by_id.json")
    Observable<InfoDetailsResponse> getEduInfoDetail(@Query("id") String id);

    /**
     * 阅读计划
     **/
    //阅读计划书单列表
    @GET("p/buy/get_index_buy_bookbag_info_list.json")
    Observable<BookListResponse> getBookListData(@Query("grade_id") String grade_id,
                                                 @Query("student_id") int student_id);

    //阅读计划书籍列表
    @GET("p/buy/get_book_bag_detail_info.json")
    Observable<ReadPlanBookResponse> getBookList(@Query("id") int id,
                                                 @Query("tpub") String tpub);

    //书籍音频播放列表
    @FormUrlEncoded
    @POST("p/bkaudio/get_book_audio_list.json")
    Observable<VoiceReadBean> getBookList(@Field("page_no") int page_no,
                                          @Field("page_size") int page_size,
                                          @Field("grade_dsid") String grade_id,
                                          @Field("book_type") String book_type,
                                          @Field("book_name") String book_name);


    //阅读计划详情
    @GET("all/index/get_read_plan_detail_info.json")
    Observable<ReadPlanDetailsResponse> getReadPlanDetail(@Query("bag_id") String bag_id, @Query("tpub") String tpub);

    /**
     * 班级
     **/
    //班级列表
    @GET("p/about/get_grade_list_by_org_id.json")
    Observable<ClassListResponse> getClassList(@Query("org_id") int org_id);

    //查询学校列表
    @GET("p/wxcourse/get_organization_by_name.json")
    Observable<SchoolListResponse> searchSchool(@Query("school_name") String schoolName,
                                                @Query("page_size") int page_size,
                                                @Query("page_no") int page_no);

    //绑定
    @FormUrlEncoded
    @POST("p/about/parent_binding_student_channel.json")
    Observable<ResponseBase> postBindChildWithName(@Field("parent_mobileno") String phoneNum,
                                                   @Field("parent_password") String password,
                                                   @Field("org_id") int organization_id,
                                                   @Field("grade_id") int grade_id,
                                                   @Field("clz_id") int clz_id,
                                                   @Field("full_name") String full_name,
                                                   @Field("parent_type") String parent_type,
                                                   @Field("parent_name") String parent_name,
                                                   @Field("student_no") String student_no);

    //绑定
    @FormUrlEncoded
    @POST("p/about/parent_binding_student_channel_first.json")
    Observable<ResponseBase> postBindChildWithNameFirst(@Field("parent_mobileno") String phoneNum,
                                                        @Field("parent_password") String password,
                                                        @Field("org_id") int organization_id,
                                                        @Field("grade_id") int grade_id,
                                                        @Field("clz_id") int clz_id,
                                                        @Field("full_name") String full_name,
                                                        @Field("parent_type") String parent_type,
                                                        @Field("parent_name") String parent_name,
                                                        @Field("student_no") String student_no);

    //绑定
    @FormUrlEncoded
    @POST("p/about/parent_binding_student.json")
    Observable<ResponseBase> postBindChild(@Field("parent_mobilno") String phoneNum,
                                           @Field("parent_password") String password,
                                           @Field("parent_name") String parent_name,
                                           @Field("full_name") String full_name,
                                           @Field("pwd") String pwd,
                                           @Field("student_no") String student_no,
                                           @Field("parent_type") String parent_type);

    /**
     * 绑定
     */
    @FormUrlEncoded
    @POST("p/about/parent_binding_student_first.json")
    Observable<ResponseBase> postBindChildFirst(@Field("parent_mobilno") String phoneNum,
                                                @Field("parent_password") String password,
                                                @Field("parent_name") String parent_name,
                                                @Field("full_name") String full_name,
                                                @Field("pwd") String pwd,
                                                @Field("student_no") String student_no,
                                                @Field("parent_type") String parent_type);

    //重置孩子密码
    @FormUrlEncoded
    @POST("p/child/update_my_child_pwd.json")
    Observable<ResponseBase> postResetChildPassword(@Field("newpassword") String pwd,
                                                    @Field("child_id") String child_id);

    //获取已绑定的孩子列表
    @GET("p/child/get_my_child_list.json")
    Observable<ChildListResponse> getChildList();

    /**
     * Uses the same path, the same absence of parameters and the same ChildListResponse type as
     * getChildList, so the two methods produce identical requests and choosing one over the other
     * changes nothing on the wire. Nothing in this method identifies the parent whose children are
     * listed. Because each subscription triggers its own request, calling both in one screen
     * fetches the list twice.
     */
    @GET("p/child/get_my_child_list.json")
    Observable<ChildListResponse> getChildListData();

    /**
     * 修改资料
     */
    //修改绑定人头像
    @FormUrlEncoded
    @POST("account/update_child_avatar.json")
    Observable<UpdateChildAvatarResponse> postChildAvatar(@Field("student_id") String student_id,
                                                          @Field("avatar") String photo_url);

    //修改绑定人性别
    @FormUrlEncoded
    @POST("p/child/update_child_gender_type.json")
    Observable<ResponseBase> postChildGender(@Field("child_id") String student_id,
                                             @Field("gender_type") String gender_type);

    // 修改用户头像
    @FormUrlEncoded
    @POST("account/update_user_info.json")
    Observable<UserInfoBean> changeUserFace(@Field("avatar_url") String photo_url);

    //更改用户名
    @FormUrlEncoded
    @POST("account/update_user_info.json")
    Observable<UserInfoBean> changeUserName(@Field("name") String name);

    //更改用户生日
    @FormUrlEncoded
    @POST("account/update_user_info.json")
    Observable<UserInfoBean> changeUserBirth(@Field("birth_date") String birth);

    //更改用户性别
    @FormUrlEncoded
    @POST("account/update_user_info.json")
    Observable<UserInfoBean> changeUserGender(@Field("gender") String gender);

    //同时更改用户名、头像、性别和生日
    @FormUrlEncoded
    @POST("account/update_user_info.json")
    Observable<UserInfoBean> updateUserInfo(@Field("name") String name,
                                            @Field("avatar_url") String photo_url,
                                            @Field("gender") String gender,
                                            @Field("birth_date") String birth);


    /**
     * 商品
     **/

    //首页，书架，书籍搜索,年级推荐书籍搜索获取数据
    @FormUrlEncoded
    @POST("p/library/get_book_list.json")
    Observable<BookTypeResponse> getBookSearchGrade(@Field("page_no") int page_no,
                                                    @Field("page_size") int page_size,
                                                    @Field("grade_dsid") String grade_dsid,
                                                    @Field("book_type") String book_type,
                                                    @Field("book_name") String book_name);

    //首页，数据分析，年级推荐书架点击更多书籍获取搜索数据列表
    @FormUrlEncoded
    @POST("p/library/get_book_list.json")
    Observable<BookTypeResponse> postGradeBookList(@Field("page_no") int page_no,
                                                   @Field("page_size") int page_size,
                                                   @Field("grade_dsid") String grade_dsid,
                                                   @Field("book_type") String book_type,
                                                   @Field("recomm") String recomm);


    //ISBN码获取书籍详情
    @GET("p/family/get_bookinfo_by_isbn.json")
    Observable<ISBNBookInfoResponse> getBookInfoByISBN(@Query("isbn") String isbn,
                                                       @Query("page_no") int page_no,
                                                       @Query("page_size") int page_size);

    //获取家庭最新书籍列表
    @GET("p/family/get_last_bookinfo.json")
    Observable<FamilyBookResponse> getFamilyBookData();

    /**
     * Fetches one page of the family book list. The Java parameter order is size first, then page
     * number, unlike calls such as getBookSearchGrade, so getFamilyBookList(10, 2) sends
     * ?page_size=10&page_no=2. Swapping the arguments silently asks for page 10 of size 2. Both
     * values are primitive ints, so zero or negative numbers go to the server unchanged.
     */
    @GET("p/family/get_family_book_list.json")
    Observable<FamilyBookListResponse> getFamilyBookList(@Query("page_size") int size,
                                                         @Query("page_no") int no);

    /**
     * Despite its name, this is an HTTP GET, so the whole books String travels in the URL query
     * and Retrofit percent-encodes it, and a long value directly lengthens the URL. A null books
     * argument drops the key instead of sending an empty value. The reply is decoded into the same
     * FamilyBookResponse type that getFamilyBookData returns, so both calls can feed the same
     * result handling.
     */
    @GET("p/family/add_family_book.json")
    Observable<FamilyBookResponse> postFamilyBook(@Query("books") String books);

    //首页获取书籍内书籍详情
    @GET("p/library/get_book_list_detail.json")
    Observable<BooksDetailResponse> getBookDetail(@Query("book_bag_id") String book_bag_id,
                                                  @Query("stu_id") String stu_id);

    //首页书籍详情获取留言列表
    @FormUrlEncoded
    @POST("p/library/get_book_comment_list.json")
    Observable<BookCommentResponse> postBookCommentList(@Field("page_no") int page_no,
                                                        @Field("page_size") int page_size,
                                                        @Field("book_id") int book_id);

    //首页书籍详情留言
    @FormUrlEncoded
    @POST("p/library/add_book_comment.json")
    Observable<ResponseBase> postBookComment(@Field("book_id") int book_id,
                                             @Field("content") String content);

    //书籍点赞
    @GET("p/library/add_book_list_praise")
    Observable<ResponseBase> praiseBook(@Query("id") String book_id,
                                        @Query("user_id") String user_id);

    //取消书籍点赞
    @GET("p/library/cancel_book_list_praise")
    Observable<ResponseBase> cancelPraiseBook(@Query("id") String book_id,
                                              @Query("user_id") String user_id);

    //书籍详情：添加收藏
    @GET("all/index/add_collection.json")
    Observable<ResponseBase> collectBook(@Query("stu_id") String stu_id,
                                         @Query("collection_type") String collection_type,
                                         @Query("collection_id") String collection_id);

    //书籍详情：取消收藏
    @GET("all/index/del_collection.json")
    Observable<ResponseBase> cancelCollectBook(@Query("stu_id") String stu_id,
                                               @Query("collection_type") String collection_type,
                                               @Query("collection_id") String collection_id);


    /**
     * 阅读内容
     */
    //睡前故事获取故事列表
    @FormUrlEncoded
    @POST("p/story/get_story_audio_list.json")
    Observable<VoiceReadBean> postSleepStoryList(@Field("login_no") String stu_id,
                                                 @Field("access_token") String collection_type,
                                                 @Field("grade_dsid") String collection_id,
                                                 @Field("book_type") String story_type,
                                                 @Field("story_type") String story,
                                                 @Field("page_no") int page_no,
                                                 @Field("page_size") int page_size);

    /**
     * 写笔记
     */
    //写笔记
    @FormUrlEncoded
    @POST("p/reading/add_operation.json")
    Observable<ResponseBase> postNote(@Field("audio") String audio,
                                      @Field("content") String content,
                                      @Field("read_id") String read_id,
                                      @Field("student_id") String student_id,
                                      @Field("book_page_no") String book_page_no,
                                      @Field("imgs") String img);

    /**
     * Loads the reading page data for one child and class. The Java parameter named student_id is
     * sent under the child_id query key, so the value passed here is what the server receives as
     * child_id. For example, getReadingData(37, 5) produces ?child_id=37&clz_id=5. Both arguments
     * are primitives, so neither key can be left out; 0 is sent literally when no class is known.
     */
    @GET("p/reading/get_app_reading_index_data.json")
    Observable<ReadingDataResponse> getReadingData(@Query("child_id") int student_id,
                                                   @Query("clz_id") int clz_id);

    /**
     * Adds a reading check-in for a child through a GET, so both the int child id (sent under the
     * student_id key) and the free-text description sit in the query string. Retrofit
     * percent-encodes spaces and non-ASCII characters in the description. A null description is
     * simply dropped. Since the Observable is cold, every subscription posts another check-in
     * request.
     */
    @GET("p/reading/add_reading_clock.json")
    Observable<ClockAddResponse> addChildClock(@Query("student_id") int child_id,
                                               @Query("description") String description);


    //获取孩子的阅读打卡信息
    @GET("p/reading/get_childs_reading_clock.json")
    Observable<ChildClockReponse> getChildClockInfo(@Query("parent_id") String parent_id);

    /**
     * Requests guide media selected by the app_type and app_id query values, both passed as
     * Strings. If one of them is null, that key is omitted from the URL rather than sent blank, so
     * the server sees only the other filter. The response is decoded into MediaGuideResponse.
     */
    @GET("common/get_app_guide.json")
    Observable<MediaGuideResponse> getGuideMedia(@Query("app_type") String app_type, @Query("app_id") String app_id);

    //声音文件上传
    @Multipart
    @POST("commonfile/upload_file.json")
    Observable<MediaUploadResponseBean> uploadMediaFile(@Part MultipartBody.Part params);

    /**
     * 获取广告轮播图
     */
    @GET("common/get_parent_app_index_bombscreen.json")
    Observable<WindowBannerResponse> getWindowBanner(@Query("child_id") int childId);

    /**
     * 阅读动态
     **/
    //我的阅读动态
    @GET("p/readingdynamic/get_reading_dynamics_discover.json")
    Observable<MyDynamicsReponse> getReadDynamics(@Query("student_id") String student_id,
                                                  @Query("is_get_past") String is_get_past,
                                                  @Query("is_get_more_past") String is_get_more_past,
                                                  @Query("page_no") int page_no,
                                                  @Query("page_size") int page_size);

    //孩子的阅读动态
    @GET("all/index/get_reading_dynamics_children_app.json")
    Observable<ReadDynamicsResponse> getReadDynamicsChild(@Query("page_no") int page_no,
                                                          @Query("page_size") int page_size,
                                                          @Query("student_ids") String student_ids);

    //阅读动态详情
    @GET("all/index/get_dynamic_detail_info.json")
    Observable<DynamicsDetailResponse> getReadDynamicsDetail(@Query("dynamic_id") String dynamic_id);

    //班级的阅读动态
    @GET("all/index/get_reading_dynamics_app.json")
    Observable<ReadDynamicsResponse> getReadDynamicsGrade(@Query("page_no") int page_no,
                                                          @Query("page_size") int page_size,
                                                          @Query("clz_id") int clz_id);

    //阅读动态头部的阅读计划信息
    @GET("all/index/get_read_plan_info.json")
    Observable<ReadDynamicsHeadResponse> getReadDynamicsHead(@Query("child_no") String child_no,
                                                             @Query("grade_id") int grade_id,
                                                             @Query("clz_id") int clz_id);

    //阅读动态点赞
    @FormUrlEncoded
    @POST("all/index/insert_reading_dynamics_by_praise_app.json")
    Observable<PraiseResponse> postPraiseComment(@Field("child_id") String child_id,
                                                 @Field("dynamic_id") int dynamic_id,
                                                 @Field("be_reply_user_id") int be_reply_user_id,
                                                 @Field("type") String type,
                                                 @Field("dynamic_type") int dynamic_type);

    //阅读动态评论回复
    @FormUrlEncoded
    @POST("all/index/insert_reading_dynamics_by_review_app.json")
    Observable<NoteMessageToCommentResponse> postReplyComment(@Field("content") String content,
                                                              @Field("review_id") String review_id,
                                                              @Field("dynamic_id") int dynamic_id,
                                                              @Field("child_id") String child_id,
                                                              @Field("dynamic_type") int dynamic_type,
                                                              @Field("be_reply_user_id") int be_reply_user_id);

    /**
     * 阅读能力
     **/
    //获取学生阅读任务列表
    @GET("p/reading/get_read_task_list.json")
    Observable<ReadTaskResponse> getReadTaskInfo(@Query("clz_id") String class_id,
                                                 @Query("type") String type,
                                                 @Query("status") String status,
                                                 @Query("page_no") String pageNo,
                                                 @Query("page_size") String pageSize,
                                                 @Query("student_id") String student_id);

    //完成任务后消息详情（待批改）
    @GET("p/clz/to_student_task_anser_result.json")
    Observable<TestMessageInfoBean> getReadTaskTestMessage(@Query("read_id") String readId,
                                                           @Query("student_id") String student_id);

    //任务详情查询做题详情
    @GET("p/task/to_task_doing_exams_new.json")
    Observable<DoTestInfoResponse> getTestInfo(@Query("task_id") String task_id,
                                               @Query("student_id") String student_id,
                                               @Query("reading_id") String reading_id);

    /**
     * Reports reading progress for a book as a form-encoded POST with five String fields.
     * today_read_count is a String, so the caller formats the number itself, for example "12". Any
     * null argument is skipped, meaning the server receives fewer fields rather than blank ones.
     * The declared result is plain Object, so callers get no typed bean fields and mainly observe
     * success through onNext versus failure through onError.
     */
    @FormUrlEncoded
    @POST("p/reading/add_page_number.json")
    Observable<Object> postPageData(@Field("read_id") String readId,
                                    @Field("book_id") String bookId,
                                    @Field("book_name") String bookName,
                                    @Field("today_read_count") String today_read_count,
                                    @Field("student_id") String student_id);

    /**
     * 数据分析
     **/
    //获取年份
    @GET("p/reading/get_schoolyear_by_student_id.json")
    Observable<AnalysisSchoolYeadResponse> getReadAnalysisSchoolYear(@Query("student_id") String student_id);

    //获取数据分析信息
    @GET("p/reading/get_clz_read_data.json")
    Observable<AnalysisTypeCResponse> getChartAnalysisData(@Query("data_type") String data_type,
                                                           @Query("end_date") String end_date,
                                                           @Query("school_year") String school_year,
                                                           @Query("seach_type") String seach_type,
                                                           @Query("start_date") String start_date,
                                                           @Query("student_id") String student_id);

    /**
     * Hits the same endpoint with the same six query keys as getChartAnalysisData and
     * getReadCapabilityAnalysisData. Only the declared result type differs, so the converter maps
     * the response JSON into AnalysisTypeBResponse, and picking among these methods decides which
     * bean fields get filled, not what is asked. The key is spelled seach_type; renaming it would
     * change the key sent. getReadAnalysisInfo and getReadAnalysisInfoData also use this path, but
     * getReadAnalysisInfo takes student_id first, so positional arguments cannot be copied between
     * them.
     */
    @GET("p/reading/get_clz_read_data.json")
    Observable<AnalysisTypeBResponse> getDataAnalysisData(@Query("data_type") String data_type,
                                                          @Query("end_date") String end_date,
                                                          @Query("school_year") String school_year,
                                                          @Query("seach_type") String seach_type,
                                                          @Query("start_date") String start_date,
                                                          @Query("student_id") String student_id);

    //获取阅读能力分析数据
    @GET("p/reading/get_clz_read_data.json")
    Observable<ReadAnalysisResponse> getReadCapabilityAnalysisData(@Query("data_type") String data_type,
                                                                   @Query("end_date") String end_date,
                                                                   @Query("school_year") String school_year,
                                                                   @Query("seach_type") String seach_type,
                                                                   @Query("start_date") String start_date,
                                                                   @Query("student_id") String student_id);


    /**
     * 购物车
     **/
    //获取购物车列表
    @GET("p/car/get_buy_cart.json")
    Observable<ShoppingCarResponse> getShopCarData();

    //添加商品到购物车
    @GET("p/car/add_buy_cart.json")
    Observable<ResponseBase> addShopCarItem(@Query("data") String shoping_info);

    //删除购物车商品
    @GET("p/car/del_buy_cart.json")
    Observable<ResponseBase> deleteShopCarItem(@Query("product_id") String product_id);

    //修改购物车商品数量
    @GET("p/car/upd_buy_cart_product_count.json")
    Observable<Object> changeShopCarItemCount(@Query("product_id") int product_id,
                                              @Query("product_count") int product_count);

    //全选(部分选择)商品
    @GET("p/car/sel_buy_cart.json")
    Observable<Object> selectAllProductOnShopCar(@Query("product_id") String product_id,
                                                 @Query("product_select") String product_select,
                                                 @Query("is_sel_all") String is_sel_all);

    /**
     * 积分
     */
    //首页获取总积分
    @GET("p/info/get_parent_total_score.json")
    Observable<IntegralResponse> getIntegral();

    //兑换礼品列表
    @FormUrlEncoded
    @POST("p/integrate_mkt/asynchronous_integral.json")
    Observable<GiftResponse> postPointStorePointChoose(@Field("page_no") int page_no,
                                                       @Field("page_size") int page_size,
                                                       @Field("stu_id") String stu_id,
                                                       @Field("score_begin") String score_begin,
                                                       @Field("score_end") String score_end);

    /**
     * Loads the details of one gift by id for a student. Both values are Strings here, while the
     * two exchange calls below take the same gift id as an int. The caller therefore converts
     * between the two forms, for example the String "58" here and the int 58 there. A null stu_id
     * drops that key from the query.
     */
    @GET("p/integrate_mkt/get_integral_intro.json")
    Observable<GiftDetailsResponse> getGiftDetail(@Query("id") String id,
                                                  @Query("stu_id") String stu_id);

    //礼品确认兑换
    @FormUrlEncoded
    @POST("p/integrate_mkt/update_immediately_change.json")
    Observable<ResponseBase> postGiftExchangeNotActive(@Field("id") int id,
                                                       @Field("stu_id") String stu_id,
                                                       @Field("count") String count);

    /**
     * Exchanges a gift through a different path than postGiftExchangeNotActive, while sending
     * exactly the same form fields: an int id, stu_id and a String count such as "2". The path is
     * the only thing that distinguishes the two requests. Because the Observable is cold,
     * resubscribing or applying retry submits the exchange again.
     */
    @FormUrlEncoded
    @POST("p/gift/activity_gift_exchange.json")
    Observable<ResponseBase> postGiftExchangeActive(@Field("id") int id,
                                                    @Field("stu_id") String stu_id,
                                                    @Field("count") String count);


    /**
     * 订单
     ***/
    //创建订单
    @FormUrlEncoded
    @POST("p/buy/create_order.json")
    Observable<OrderCreateResponse> createOrder(@Field("order_info") String order_info);

    //获取运费
    @GET("p/buy/get_order_post_fee.json")
    Observable<FreightResponse> getFreight(@Query("goods_info") String goods_info);

    /**
     * Starts payment for an order identified by its order number, with pay_type as an int form
     * field. postPayInfo below instead sends pay_type as a String and identifies the order by
     * order_id plus order_type. The two calls are therefore not interchangeable, even though both
     * decode into PayResponse. Each subscription issues a new POST.
     */
    @FormUrlEncoded
    @POST("p/buy/pay_order.json")
    Observable<PayResponse> postOrder(@Field("pay_type") int pay_type,
                                      @Field("order_no") String order_no);

    /**
     * Requests payment data for an existing order using three String form fields: order_id,
     * pay_type and order_type. A null pay_type or order_type is omitted from the body instead of
     * failing on the client, so the request still goes out with only the remaining fields. The
     * reply uses the same PayResponse bean as postOrder.
     */
    @FormUrlEncoded
    @POST("p/buy/continue_pay_order_info.json")
    Observable<PayResponse> postPayInfo(@Field("order_id") String order_id,
                                        @Field("pay_type") String pay_type,
                                        @Field("order_type") String order_type);

    /**
     * Pages through orders filtered by order_status. Unlike paged calls such as getLogisticsList,
     * page_no and page_size are Strings here, so the caller formats them, for example "1" and
     * "20". Passing null drops the key from the query instead of sending 0. A null order_status
     * likewise removes the filter key entirely.
     */
    @GET("p/car/get_order_list.json")
    Observable<OrderInfoResponse> getOrderListData(@Query("order_status") String order_status,
                                                   @Query("page_no") String page_no,
                                                   @Query("page_size") String page_size);

    //订单取消
    @FormUrlEncoded
    @POST("p/buy/cancel_no_pay_order_info.json")
    Observable<ResponseBase> cancelOrder(@Field("order_id") String order_id);

    //订单删除
    @GET("p/car/delete_order_by_id.json")
    Observable<ResponseBase> deleteOrder(@Query("order_id") String order_id);

    //订单详情
    @GET("p/car/get_order_detail.json")
    Observable<OrderMessageResponse> getOrderMessage(@Query("order_id") String order_id);

    //获取物流信息
    @FormUrlEncoded
    @POST("p/buy/get_order_logistics_info.json")
    Observable<OrderLogMessageResponse> postOrderLogInfo(@Field("logistics_no") String logistics_no,
                                                         @Field("id") String order_id);

    //确认收货
    @FormUrlEncoded
    @POST("p/buy/confirm_receive_book.json")
    Observable<ResponseBase> sureReceiveOrder(@Field("order_id") String order_id);

    /**
     * 地址
     **/

    //查询订单地址
    @GET("p/address/get_user_order_address.json")
    Observable<AddressResponse> getAddressList();

    //插入订单地址
    @FormUrlEncoded
    @POST("p/address/insert_order_address.json")
    Observable<ResponseBase> insertAddress(@Field("id") String id,
                                           @Field("ship_name") String ship_name,
                                           @Field("ship_phone") String ship_phone,
                                           @Field("area_name") String area_name,
                                           @Field("area_no") String area_no,
                                           @Field("ship_address") String ship_address,
                                           @Field("ship_status") String ship_status);

    //更新订单地址
    @FormUrlEncoded
    @POST("p/address/update_order_address.json")
    Observable<ResponseBase> updateAddress(@Field("id") String id,
                                           @Field("ship_name") String ship_name,
                                           @Field("ship_phone") String ship_phone,
                                           @Field("area_name") String area_name,
                                           @Field("area_no") String area_no,
                                           @Field("ship_address") String ship_address,
                                           @Field("ship_status") String ship_status);

    //删除订单地址
    @GET("p/address/delete_order_address.json")
    Observable<ResponseBase> deleteAddress(@Query("id") String id);

    //订单地址设置为默认
    @FormUrlEncoded
    @POST("p/address/update_order_address_status.json")
    Observable<ResponseBase> setDefaultAddress(@Field("id") String id);

    /*
    错误记录上报
     */
    @FormUrlEncoded
    @POST("common/app_error_record.json")
    Observable<ResponseBase> postCrashLog(@Field("app_version") String app_version,
                                          @Field("photo_type") String photo_type,
                                          @Field("app_version") String content);

    /**
     * Sends a single form field named data to the save_buried_point endpoint, so any structure the
     * caller needs must already be serialized into that one String. If data is null, Retrofit
     * skips the only field and the form-encoded body goes out empty.
     */
    @FormUrlEncoded
    @POST("common/save_buried_point.json")
    Observable<ResponseBase> postNoteData(@Field("data") String data);

    //=====消息
    // 首页通知队列
    @GET("all/index/get_uptodate_index_cues.json")
    Observable<MessageListRemindResponse> getMessageList(@Query("dt_t_remind") String dt_t_remind,
                                                         @Query("dt_yuehao_push") String dt_yuehao_push,
                                                         @Query("dt_order_pay_refund") String dt_order_pay_refund);



    /**
     * Pages through reminder messages for a class and grade. All four parameters are primitive
     * ints, so every key appears in the query; for example, (12, 3, 1, 20) gives
     * ?clz_id=12&grade_id=3&page_no=1&page_size=20. getBroadcastList takes the same four ints in
     * the same order but decodes into BroadCastResponse.
     */
    @GET("all/index/get_patriarch_msg_remind_list.json")
    Observable<TeacherRemindListBean> getTeacherRemindList(@Query("clz_id") int clz_id,
                                                           @Query("grade_id") int grade_id,
                                                           @Query("page_no") int page_no,
                                                           @Query("page_size") int page_size);


    //获取订单支付和退款消息
    @GET("all/index/get_order_pay_and_refund_msg_list.json")
    Observable<LogisticsResponse> getLogisticsList(@Query("page_no") int page_no,
                                                   @Query("page_size") int page_size);

    //获取全校园公告
    @GET("all/index/get_push_msg_info_list.json")
    Observable<BroadCastResponse> getBroadcastList(@Query("clz_id") int clz_id,
                                                   @Query("grade_id") int grade_id,
                                                   @Query("page_no") int page_no,
                                                   @Query("page_size") int page_size);

    /**
     * Posts to the third-party bind endpoint with no parameters. Because the method is neither
     * FormUrlEncoded nor Multipart, Retrofit sends an empty request body. Nothing in this method
     * identifies the user being bound. The related status and password lookups below each send the
     * mobile number as a form field.
     */
    @POST("third_party/bind_user.json")
    Observable<BindFaceResponse> postBindUserFace();

    //获取阅读力分析数据
    @GET("p/reading/get_clz_read_data.json")
    Observable<BilityResponse> getReadAnalysisInfo(@Query("student_id") String studentId,
                                                   @Query("data_type") String dataType,
                                                   @Query("end_date") String end_date,
                                                   @Query("school_year") String school_year,
                                                   @Query("seach_type") String seach_type,
                                                   @Query("start_date") String start_date);

    //获取阅读力分析原始数据
    @GET("p/reading/get_clz_read_data.json")
    Observable<JSONObject> getReadAnalysisInfoData(@Query("data_type") String dataType,
                                                   @Query("end_date") String end_date,
                                                   @Query("school_year") String school_year,
                                                   @Query("seach_type") String seach_type,
                                                   @Query("start_date") String start_date,
                                                   @Query("student_id") String studentId);

    //用户是否绑定人脸信息接口
    @FormUrlEncoded
    @POST("third_party/get_user_bind_status.json")
    Observable<FaceBindStatusResponse> getUserBindFaceStatus(@Field("mobile") String mobile);

    //获取绑定用户的密码
    @FormUrlEncoded
    @POST("third_party/get_user_pwd.json")
    Observable<UserPwdResponse> getUserPassword(@Field("mobile") String mobile);

    /**
     * Reads the current user's profile with no parameters into the same UserInfoBean that the
     * profile update methods return. Those updates all post to account/update_user_info.json and
     * differ only in which fields they send. In updateUserInfo, any null argument is omitted, so
     * only the non-null fields reach the server.
     */
    @GET("account/get_user_info.json")
    Observable<UserInfoBean> getUserInfo();

    //保存语音笔记
    @Multipart
    @POST("p/reading/add_audio_operation_way.json")
    Observable<ResponseBase> uploadVoiceNote(@Part("read_id") RequestBody readId,
                                             @Part("student_id") RequestBody studentId,
                                             @Part("book_page_no") RequestBody bookPageNo,
                                             @Part MultipartBody.Part audio);

    //获取写笔记书籍列表
    @GET("p/reading/to_read_book_querys.json")
    Observable<WriteNoteBookReaponse> getWriteNoteInfo(@Query("read_id") String readId,
                                                       @Query("student_id") String studentId);

    //获取笔记评论列表
    @GET("all/index/get_uptodate_stu_praise_reply_cues_list.json")
    Observable<PraiseCommentResponse> getPraiseCommenList(@Query("page_no") String pageNo,
                                                          @Query("page_size") String pageSize);

    //更新阅读打卡图片
    @FormUrlEncoded
    @POST("p/reading/upload_readig_clock_photo.json")
    Observable<Object> uploadColockPic(@Field("photo_url") String photoUrl);

    /**
     * Asks for the newest app version for a given app_type and app_group and decodes the reply
     * into UpdateVersionResponse. Nothing here compares the result with the installed version;
     * that is done wherever the result is consumed. A null value for either argument is dropped
     * from the query.
     */
    @GET("common/get_newest_app_version.json")
    Observable<UpdateVersionResponse> getVersionUpdateInfo(@Query("app_type") String app_type,
                                                           @Query("app_group") String app_group);

    /**
     * 任务答题功能
     */
    //提交考试
    @FormUrlEncoded
    @POST("p/task/test_task_submit_2.json")
    Observable<DoTestSubmitReponse> postTestResult(@Field("task_id") String task_id,
                                                   @Field("student_id") String student_id,
                                                   @Field("data") String data);



    /**
     * Records tomatoes for a student with a GET in which student_id is a String and tomato_number
     * is an int. The count is therefore always in the URL, for example
     * ?student_id=15&tomato_number=3, while a null student_id is omitted. Since each subscription
     * sends the request again, a retry repeats the recording call.
     */
    @GET("p/assist/add_tomato.json")
    Observable<TomatoResponse> postTomatoData(@Query("student_id") String student_Id,
                                              @Query("tomato_number") int tomato_number);

    /**
     * Deletes a reading record by reading id and student id, both primitive longs that Retrofit
     * writes as decimal text; for example, readingId 4021 becomes reading_id=4021. Neither value
     * can be omitted, and 0 is sent as-is. Unlike getTestInfo or getWriteNoteInfo, which take
     * these ids as Strings, this method needs them parsed to long first.
     */
    @GET("p/reading/delete_reading.json")
    Observable<ResponseBase> deleteReadTask(@Query("reading_id") long readingId,
                                            @Query("student_id") long studentId);


}
