/*
 * Exposes the parent app's server endpoints as RxJava Observables through one lazily created
 * singleton. Each public request method forwards its arguments to the matching ParentService
 * method, adding fixed values such as page sizes of 10 or 18, platform tags and Y/N flags, and
 * sets the Observable's schedulers before returning it. In most methods that is the RxSchedulers
 * transformer; one method applies the schedulers inline. The single ParentService proxy comes from
 * BaseApi's createService. This class overrides the client-building and host hooks to add an
 * HttpErrorInterceptor and to use Config.REQUEST_URL plus a trailing slash. Callers get the object
 * through instance() and subscribe to what each method returns.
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
import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.net.HttpErrorInterceptor;
import com.tortelin.parent.util.RxSchedulers;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.StringUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Holds the one ParentService proxy that every request method below calls. Its translation step is
 * small but order-sensitive: several methods reorder arguments or turn booleans and ints into the
 * strings the service expects.
 */
public class RemoteModel extends BaseApi<ParentService> {
    /**
     * volatile makes the reference written inside the synchronized block visible to other threads
     * only once the object is fully built. That includes mService, so the unsynchronized first
     * check in instance() never sees a half-initialised object.
     */
    private static volatile RemoteModel instance;

    /**
     * Double-checked locking. The outer null test skips the lock on every call after the first.
     * The inner test stops a second thread that was waiting on the lock from building another
     * instance and another service proxy.
     */
    public static RemoteModel instance() {
        if (instance == null) {
            synchronized (RemoteModel.class) {
                if (instance == null) {
                    instance = new RemoteModel();
                }
            }
        }
        return instance;
    }

    /**
     * Instance field initialisers run inside the constructor, after the BaseApi constructor. So
     * createService runs once per RemoteModel, and with the singleton that means once per process.
     * The overridden buildClient and host are declared before this field, but the initialiser runs
     * at construction, so those overrides exist by the time it runs.
     */
    private ParentService mService = createService(ParentService.class);


    /**
     * Private, so instance() is the only way to get an object and the service proxy is never
     * duplicated.
     */
    private RemoteModel() {
    }

    /**
     * Adds HttpErrorInterceptor to the builder it is given and then builds it. Any settings
     * already on the builder are kept, and the interceptor runs for every call made through the
     * resulting client.
     */
    @Override
    public OkHttpClient buildClient(OkHttpClient.Builder builder) {
        builder.addInterceptor(new HttpErrorInterceptor());
        return builder.build();
    }

    /**
     * The trailing slash keeps the last path segment of Config.REQUEST_URL when relative endpoint
     * paths are resolved against it. For example, a base ending in /api/ plus books gives
     * /api/books, while a base ending in /api would resolve to /books.
     */
    @Override
    public String host() {
        return Config.REQUEST_URL + "/";
    }


    public Observable<ReadDynamicsHeadResponse> getReadDynamicsHead(String bookType, int bookSubType, int grade) {
        return mService.getReadDynamicsHead(bookType,bookSubType,grade)
                .compose(RxSchedulers.io_main());
    }


    /**
     * Page size is fixed at 10 and only the page number comes from the caller. Unlike
     * getReadDynamicsGrade, the book type here is a String.
     */
    public Observable<ReadDynamicsResponse> getReadDynamicsChild(int pageNo,String bookType) {
        return mService.getReadDynamicsChild(pageNo,10,bookType)
                .compose(RxSchedulers.io_main());
    }


    public Observable<ReadDynamicsResponse> getReadDynamicsGrade(int pageNo,int bookType) {
        return mService.getReadDynamicsGrade(pageNo,10,bookType)
                .compose(RxSchedulers.io_main());
    }

    public Observable<DynamicsDetailResponse> getReadDynamicsDetail(String bookId) {
        return mService.getReadDynamicsDetail(bookId)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Fixed page size of 10. Callers step pageNo to page through the list.
     */
    public Observable<LogisticsResponse> getLogisticsList(int pageNo) {
        return mService.getLogisticsList(pageNo,10)
                .compose(RxSchedulers.io_main());
    }


    public Observable<ReadPlanDetailsResponse> getReadPlanDetail(String studyProjectId,String bookId) {
        return mService.getReadPlanDetail(studyProjectId,bookId)
                .compose(RxSchedulers.io_main());
    }


    public Observable<AddressResponse> getAddressList() {
        return mService.getAddressList()
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> deleteAddress(String addressId) {
        return mService.deleteAddress(addressId)
                .compose(RxSchedulers.io_main());
    }

    public Observable<IntegralResponse> getIntegral(){
        return mService.getIntegral()
                .compose(RxSchedulers.io_main());
    }


    /**
     * 10 + "" builds the String "10", because this endpoint takes page number and page size as
     * Strings. The caller's pageNo is passed through without a numeric check.
     */
    public Observable<OrderInfoResponse> getOrderListData(String status, String pageNo) {
        return mService.getOrderListData(status, pageNo, 10 + "")
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> deleteOrder(String orderId) {
        return mService.deleteOrder(orderId)
                .compose(RxSchedulers.io_main());
    }


    public Observable<OrderMessageResponse> getOrderMessage(String orderId) {
        return mService.getOrderMessage(orderId)
                .compose(RxSchedulers.io_main());
    }

    /**
     * One of the few list calls where the caller supplies pageSize. Every argument is forwarded
     * unchanged, in the order received.
     */
    public Observable<ReadTaskResponse> getReadTaskInfo(String childId, String bookType, String bookSubtype,
                                                        String recommendType, String pageNo, String pageSize) {
        return mService.getReadTaskInfo(childId,bookType,bookSubtype,recommendType,pageNo,pageSize)
                .compose(RxSchedulers.io_main());
    }


    public Observable<ChildListResponse> getChildListData() {
        return mService.getChildListData()
                .compose(RxSchedulers.io_main());
    }

    public Observable<WriteNoteBookReaponse> getWriteNoteInfo(String childId, String bookId) {
        return mService.getWriteNoteInfo(childId,bookId)
                .compose(RxSchedulers.io_main());
    }


    public Observable<TestMessageInfoBean> getReadTaskTestMessage(String childId, String bookId) {
        return mService.getReadTaskTestMessage(childId,bookId)
               .compose(RxSchedulers.io_main());
    }

    public Observable<DoTestInfoResponse> getTestInfo(String childId, String bookId, String studyTaskId) {
        return mService.getTestInfo(childId,bookId,studyTaskId)
                .compose(RxSchedulers.io_main());
    }


    public Observable<AnalysisSchoolYeadResponse> getReadAnalysisSchoolYear(String childId) {
        return mService.getReadAnalysisSchoolYear(childId)
                .compose(RxSchedulers.io_main());
    }


    /**
     * The only method here that returns a raw JSONObject rather than a response bean, so callers
     * must parse the fields themselves. All six arguments are forwarded in order.
     */
    public Observable<JSONObject> getReadAnalysisInfoData(String childId, String studyProjectId,
                                                              String status, String schoolYear, String semester,
                                                              String month) {
        return mService.getReadAnalysisInfoData(childId,studyProjectId,status,schoolYear,semester,month)
                .compose(RxSchedulers.io_main());
    }


    /**
     * The three analysis methods (this one, getChartAnalysisData and getDataAnalysisData) make the
     * same call shape. They differ only in the leading fixed argument ("1" here, "3" and "2" in
     * the other two) and in the response type. The fourth argument is fixed at "2" in all three.
     * The caller's childId, status, schoolYear and month fill the remaining slots.
     */
    public Observable<ReadAnalysisResponse> getCapabilityAnalysisData(String childId,String status, String schoolYear, String month) {
        return mService.getReadCapabilityAnalysisData("1",childId,status,"2",schoolYear,month)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Same as getCapabilityAnalysisData, but with leading value "3" and an AnalysisTypeCResponse
     * result.
     */
    public Observable<AnalysisTypeCResponse> getChartAnalysisData(String childId,String status, String schoolYear, String month) {
        return mService.getChartAnalysisData("3",childId,status,"2",schoolYear,month)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Same as getCapabilityAnalysisData, but with leading value "2" and an AnalysisTypeBResponse
     * result.
     */
    public Observable<AnalysisTypeBResponse> getDataAnalysisData(String childId,String status, String schoolYear, String month) {

        return mService.getDataAnalysisData("2",childId,status,"2",schoolYear,month)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Both arguments are constants, so every update check from this class reports the same
     * platform and client kind.
     */
    public Observable<UpdateVersionResponse> getVersionUpdateInfo() {
        return mService.getVersionUpdateInfo("android", "parent")
                .compose(RxSchedulers.io_main());
    }

    /**
     * Sends the value from DeviceUtils.getDeviceId() along with the platform tag, so the guide
     * media request carries this device's identifier.
     */
    public Observable<MediaGuideResponse> getGuideMedia() {
        return mService.getGuideMedia("android",DeviceUtils.getDeviceId())
                .compose(RxSchedulers.io_main());
    }

    /**
     * One method serves two flows. isResister true sends to the registration code endpoint and
     * false to the find-password endpoint. Each branch applies the scheduler transformer itself.
     */
    public Observable<ResponseBase> sendCheckCode(boolean isResister, String phone) {
        return isResister ? mService.postSendRegisterCheckCode(phone).compose(RxSchedulers.io_main()) :
                mService.postSendFindPasswordCheckCode(phone).compose(RxSchedulers.io_main());
    }

    /**
     * Besides the caller's phone, password and uid, the login always sends the fixed platform tag
     * "android" and the flag "Y".
     */
    public Observable<LoginResponse> postLogin(String phone, String password,String uid) {
        return mService.postLogin(phone, password, uid,"android","Y")
                .compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> postRegister(String phone, String password, String checkCode) {
        return mService.postRegister(phone, password, checkCode)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> postResetChildPassword(String childId, String password) {
        return mService.postResetChildPassword(childId, password)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> postResetPassword(String phone, String password, String checkCode) {
        return mService.postResetPassword(phone, password, checkCode)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> postCheckCode(String phone, String checkCode) {
        return mService.postCheckCode(phone, checkCode)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Page size is fixed at 18 here, not the usual 10. isTypeFind maps to "Y" when true but to an
     * empty string, not "N", when false.
     */
    public Observable<BookTypeResponse> postGradeBookList(int grade, String bookType, String bookSubType ,boolean isTypeFind) {
        return mService.postGradeBookList(grade, 18,bookType,bookSubType,isTypeFind?"Y":"")
                .compose(RxSchedulers.io_main());
    }

    public Observable<ModifyPassWdResponse> postModifyPassword(String oldPassword, String newPassword) {
        return mService.postModifyPassword(oldPassword, newPassword)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Has the same parameters as postGiftExchangeNotActive. The two differ only in which service
     * endpoint they call, so the caller's choice of method decides the exchange path.
     */
    public Observable<ResponseBase> postGiftExchangeActive(int giftId, String childId, String password) {
        return mService.postGiftExchangeActive(giftId, childId, password)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> postGiftExchangeNotActive(int giftId, String childId, String password) {
        return mService.postGiftExchangeNotActive(giftId, childId, password)
                .compose(RxSchedulers.io_main());
    }

    /**
     * The caller's integral bounds are passed as Strings without range checks. A page size of 10
     * is inserted after pageNo.
     */
    public Observable<GiftResponse> postPointStorePointChoose(int pageNo, String childId, String minIntegral, String maxIntegral) {
        return mService.postPointStorePointChoose(pageNo,10,childId,minIntegral,maxIntegral)
                .compose(RxSchedulers.io_main());
    }

    /**
     * The argument order differs from most paged calls here. The page size 10 comes before pageNo,
     * so the service sees (bookId, 10, pageNo).
     */
    public Observable<BookCommentResponse> postBookCommentList(int bookId, int pageNo) {
        return mService.postBookCommentList(bookId, 10, pageNo)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> postBookComment(int bookId, String message) {
        return mService.postBookComment(bookId, message)
                .compose(RxSchedulers.io_main());
    }

    /**
     * isFirst picks between the first-binding endpoint and the regular binding endpoint. Both
     * receive the same seven arguments in the same order.
     */
    public Observable<ResponseBase> postBindChild(boolean isFirst, String userName, String sex, String schoolYear, String classId, String guardianType, String accessToken ,String childId) {
        return isFirst ? mService.postBindChildFirst(userName, sex, schoolYear, classId, guardianType,accessToken,childId).compose(RxSchedulers.io_main()) :
                mService.postBindChild(userName, sex, schoolYear, classId, guardianType,accessToken,childId).compose(RxSchedulers.io_main());
    }


    /**
     * Same branching as postBindChild, but with numeric schoolId, schoolYear and classId plus
     * childIdentify, sent to the with-name endpoints.
     */
    public Observable<ResponseBase> postBindChildWithName(boolean isFirst, String userName, String sex, int schoolId, int schoolYear, int classId, String guardianType, String accessToken ,String childId,String childIdentify) {
        return isFirst ? mService.postBindChildWithNameFirst(userName, sex, schoolId, schoolYear, classId, guardianType,accessToken,childId,childIdentify).compose(RxSchedulers.io_main()) :
                mService.postBindChildWithName(userName, sex, schoolId, schoolYear, classId, guardianType,accessToken,childId,childIdentify).compose(RxSchedulers.io_main());
    }

    public Observable<ClassListResponse> getClassList(int grade) {
        return mService.getClassList(grade).compose(RxSchedulers.io_main());
    }

    public Observable<PraiseResponse> postPraiseComment(String childId,int taskId,int commentId,String commentMsgId,int type ) {
        return mService.postPraiseComment(childId,taskId,commentId,commentMsgId,type).compose(RxSchedulers.io_main());
    }

    public Observable<NoteMessageToCommentResponse> postReplyComment(String childId,String imgUrl,int taskId,String content,int id,int type) {
        return mService.postReplyComment(childId,imgUrl,taskId,content,id,type).compose(RxSchedulers.io_main());
    }

    /**
     * Keyword search with a fixed page size of 10. No page number is sent.
     */
    public Observable<BookTypeResponse> getBookSearchGrade(int grade,String bookType, String bookSubType,String keyWord) {
        return mService.getBookSearchGrade(grade,10,bookType,bookSubType,keyWord)
                .compose(RxSchedulers.io_main());
    }

    /**
     * Normalises filters before sending, with a page size of 18. bookType 0 becomes "" and any
     * other value its decimal string, e.g. 3 gives "3". bookSubtype null or "0" becomes "", and
     * anything else is kept. So (1, 0, "0", "x") sends ("", "") for the two filters.
     */
    public Observable<VoiceReadBean> getBookList(int pageNo, int bookType, String bookSubtype,String orderType) {
        return mService.getBookList(pageNo,18,bookType==0?"":String.valueOf(bookType),bookSubtype==null||bookSubtype.equals("0")?"":bookSubtype,orderType)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> cancelOrder(String orderId) {
        return mService.cancelOrder(orderId)
                .compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> sureReceiveOrder(String orderId) {
        return mService.sureReceiveOrder(orderId)
                .compose(RxSchedulers.io_main());
    }

    public Observable<PayResponse> postPayInfo(String userName, String formId, String payType) {
        return mService.postPayInfo(userName,formId,payType).compose(RxSchedulers.io_main());
    }

    public Observable<OrderLogMessageResponse> postOrderLogInfo(String bookId,String id) {
        return mService.postOrderLogInfo(bookId,id).compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> postNote(String userName,String taskId,String content,String id,String type,String signal) {
        return mService.postNote(userName,taskId,content,id,type,signal).compose(RxSchedulers.io_main());
    }


    public Observable<DoTestSubmitReponse> postTestResult(String userName, String taskId, String content) {
        return mService.postTestResult(userName,taskId,content).compose(RxSchedulers.io_main());
    }

    /**
     * The middle argument is fixed at "0", so every crash log sent from here carries that value.
     */
    public Observable<ResponseBase> postCrashLog(String userId,String content) {
        return mService.postCrashLog(userId,"0",content).compose(RxSchedulers.io_main());
    }


    /**
     * Reads the user id from AcM when logged in and appends "" to turn it into a String, e.g. 42
     * gives "42". When logged out it sends an empty string, so this call never needs a user object
     * to exist.
     */
    public Observable<ChildClockReponse> getChildClockInfo() {
        return mService.getChildClockInfo(AcM.get().isLogin() ? (AcM.get().getUser().appUserVo.userId + "") : "").compose(RxSchedulers.io_main());
    }


    public Observable<ClockAddResponse> addChildClock(int appUserId, String name) {
        return mService.addChildClock(appUserId,name).compose(RxSchedulers.io_main());
    }


    public Observable<DiscoverResponse> getDiscoverArticleList() {
        return mService.getDiscoverArticleList().compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> postNoteData(String noteInfo) {
        return mService.postNoteData(noteInfo).compose(RxSchedulers.io_main());
    }


    /**
     * Returns a raw Observable, so subscribers receive untyped items. The service method it calls
     * is named uploadColockPic.
     */
    public Observable uploadClockPic(String imgUrl) {
        return mService.uploadColockPic(imgUrl).compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> uploadVoiceNote(String question,String audioAme,String taskId, File file) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

// MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("FiledataAudio", file.getName(), requestFile);

// add another part within the multipart request
        RequestBody questionId =
                RequestBody.create(MediaType.parse("multipart/form-data"), question);
        RequestBody audioName =
                RequestBody.create(MediaType.parse("multipart/form-data"), audioAme);

        RequestBody tasksId =
                RequestBody.create(MediaType.parse("multipart/form-data"), taskId);

        // The parts are passed in the order questionId, audioName, tasksId, then the file part,
        // matching the service method's parameter order rather than this method's.
        return mService.uploadVoiceNote(questionId,audioName,tasksId,body).compose(RxSchedulers.io_main());
    }


    /**
     * Five string results are forwarded unchanged. The reply is typed as Object, so callers get no
     * bean mapping.
     */
    public Observable<Object> postPageData(String await, String memoryResult, String notReadResult, String read, String translate) {
        return mService.postPageData(await, memoryResult, notReadResult, read, translate).compose(RxSchedulers.io_main());
    }


    public Observable<FamilyBookResponse> postFamilyBook(String id) {
        return mService.postFamilyBook(id).compose(RxSchedulers.io_main());
    }


    public Observable<TomatoResponse> postTomatoData(String deviceInfo, int timer) {
        return mService.postTomatoData(deviceInfo, timer).compose(RxSchedulers.io_main());
    }


    public Observable<FamilyBookResponse> getFamilyBookData() {
        return mService.getFamilyBookData().compose(RxSchedulers.io_main());
    }

    /**
     * Page size comes first here: the service receives (10, pageNo).
     */
    public Observable<FamilyBookListResponse> getFamilyBookList(int pageNo) {
        return mService.getFamilyBookList(10, pageNo).compose(RxSchedulers.io_main());
    }

    public Observable<UpdateChildAvatarResponse> postChildAvatar(String filePath, String childId) {
        return mService.postChildAvatar(filePath, childId).compose(RxSchedulers.io_main());
    }

    public Observable<ReadingDataResponse> getReadingData(int appUserId, int timeType) {
        return mService.getReadingData(appUserId, timeType).compose(RxSchedulers.io_main());
    }

    public Observable<BookListResponse> getBookListData(String bookType, int bookSubType) {
        return mService.getBookListData(bookType, bookSubType).compose(RxSchedulers.io_main());
    }

    public Observable<OrderCreateResponse> createOrder(String orderDetail) {
        return mService.createOrder(orderDetail).compose(RxSchedulers.io_main());
    }

    public Observable<PayResponse> postOrder(int payType, String id) {
        return mService.postOrder(payType, id).compose(RxSchedulers.io_main());
    }

    public Observable<FreightResponse> getFreight(String freightMap) {
        return mService.getFreight(freightMap).compose(RxSchedulers.io_main());
    }

    /**
     * The method name ends in Date but it calls getShopCarData. It takes no arguments, so the
     * server identifies the cart on its own.
     */
    public Observable<ShoppingCarResponse> getShopCarDate() {
        return mService.getShopCarData().compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> addShopCarItem(String content) {
        return mService.addShopCarItem(content).compose(RxSchedulers.io_main());
    }

    public Observable<ResponseBase> deleteShopCarItem(String id) {
        return mService.deleteShopCarItem(id).compose(RxSchedulers.io_main());
    }

    /**
     * The ISBN and grade come from the caller, and the third argument is fixed at 999 for every
     * lookup.
     */
    public Observable<ISBNBookInfoResponse> getBookInfoByISBN(String isbn, int gradeId) {
        return mService.getBookInfoByISBN(isbn, gradeId, 999).compose(RxSchedulers.io_main());
    }

    /**
     * Encodes the selection as flags. isAll becomes "Y" or "N". The third flag is only filled when
     * StringUtils.isEmpty reports id as empty; then isSelect becomes "Y" or "N", and otherwise it
     * is "". For example, ("", true, false) sends ("", "Y", "N"), while ("7", false, true) sends
     * ("7", "N", "").
     */
    public Observable<Object> selectAllProduceOnShopCar(String id, boolean isAll, boolean isSelect) {
        return mService.selectAllProductOnShopCar(id, isAll ? "Y" : "N", StringUtils.isEmpty(id) ? (isSelect ? "Y" : "N") : "").compose(RxSchedulers.io_main());
    }


    /**
     * The only method here that sets schedulers inline instead of through an RxSchedulers
     * transformer. Work is subscribed on Schedulers.io and results are delivered on the Android
     * main thread.
     */
    public Observable<Object> changeShopCarItemCount(int id, int count) {
        return mService.changeShopCarItemCount(id, count).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Uses the io_background transformer instead of io_main. This one and getDefaultWebUrl are the
     * only calls here to do so.
     */
    public Observable<WebUrlResponse> getGlobalWebUrl(String key) {
        return mService.getGlobalWebUrl(key).compose(RxSchedulers.io_background());
    }

    public Observable<WebUrlResponse> getDefaultWebUrl() {
        return mService.getDefaultWebUrl().compose(RxSchedulers.io_background());
    }

    public Observable<UserPwdResponse> getUserPassword(String userId) {
        return mService.getUserPassword(userId).compose(RxSchedulers.io_main());
    }


    public Observable<BindFaceResponse> postBindUserFace() {
        return mService.postBindUserFace().compose(RxSchedulers.io_main());
    }


    public Observable<FaceBindStatusResponse> getUserBindFaceStatus(String userId) {
        return mService.getUserBindFaceStatus(userId).compose(RxSchedulers.io_main());
    }


    public Observable<WindowBannerResponse> getWindowBanner(int position) {
        return mService.getWindowBanner(position).compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> deleteReadTask(long studyTaskId, long userId) {
        return mService.deleteReadTask(studyTaskId, userId).compose(RxSchedulers.io_main());
    }


    /**
     * Boolean set becomes "Y" or "N". The caller's id picks the address to change, unlike
     * insertAddress, which passes an empty id.
     */
    public Observable<ResponseBase> updateAddress(String id, String associate, String cellphone, String province, String city, String detail, boolean set) {
        return mService.updateAddress(id, associate, cellphone, province, city, detail, set ? "Y" : "N").compose(RxSchedulers.io_main());
    }


    /**
     * Calls the insertAddress endpoint with an empty string as the id, so only the remaining
     * fields and the "Y"/"N" default flag describe the new address.
     */
    public Observable<ResponseBase> insertAddress(String associate, String cellphone, String province, String city, String detail, boolean set) {
        return mService.insertAddress("", associate, cellphone, province, city, detail, set ? "Y" : "N").compose(RxSchedulers.io_main());
    }


    /**
     * Named get, but it calls postSleepStoryList. When logged in it sends the user's loginNo and
     * device accessToken from AcM; otherwise both are "". isLogin is checked separately for each
     * value. bookSubType null or "0" becomes "". The page comes from the caller and the size is
     * fixed at 10.
     */
    public Observable<VoiceReadBean> getSleepStoryList(int page, String bookType, String orderType, String bookSubType) {
        return mService.postSleepStoryList(AcM.get().isLogin() ? AcM.get().getUser().appUserVo.loginNo : "", AcM.get().isLogin() ? AcM.get().getUser().appDeviceInfoVo.accessToken : "", bookType, orderType, bookSubType == null || bookSubType.equals("0") ? "" : bookSubType, page, 10).compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> setDefaultAddress(String id) {
        return mService.setDefaultAddress(id).compose(RxSchedulers.io_main());
    }


    public Observable<UserInfoBean> updateUserInfo(String userId, String sex, String headImgUrl, String nickName) {
        return mService.updateUserInfo(userId, sex, headImgUrl, nickName).compose(RxSchedulers.io_main());
    }


    public Observable<UserInfoBean> changeUserName(String name) {
        return mService.changeUserName(name).compose(RxSchedulers.io_main());
    }


    public Observable<UserInfoBean> changeUserFace(String face) {
        return mService.changeUserFace(face).compose(RxSchedulers.io_main());
    }

    public Observable<UserInfoBean> changeUserGender(String gender) {
        return mService.changeUserGender(gender).compose(RxSchedulers.io_main());
    }


    public Observable<UserInfoBean> changeUserBirth(String birth) {
        return mService.changeUserBirth(birth).compose(RxSchedulers.io_main());
    }


    /**
     * Both booleans become "Y" or "N", e.g. (id, true, false, 1, 2) sends (id, "Y", "N", 1, 2).
     */
    public Observable<MyDynamicsReponse> getReadDynamics(String bookId, boolean isRead, boolean isPraise, int type, int pageNo) {
        return mService.getReadDynamics(bookId, isRead ? "Y" : "N", isPraise ? "Y" : "N", type, pageNo).compose(RxSchedulers.io_main());
    }


    /**
     * The service receives (key, 10, pageNo), with the page size before the page number.
     */
    public Observable<SchoolListResponse> searchSchool(String key, int pageNo) {
        return mService.searchSchool(key, 10, pageNo).compose(RxSchedulers.io_main());
    }


    /**
     * The middle argument is fixed at "2". cancelCollectBook sends the same value, so collect and
     * cancel address the same kind of item.
     */
    public Observable<ResponseBase> collectBook(String typeId, String userId) {
        return mService.collectBook(typeId, "2", userId).compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> cancelCollectBook(String typeId, String userId) {
        return mService.cancelCollectBook(typeId, "2", userId).compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> praiseBook(String typeId, String userId) {
        return mService.praiseBook(typeId, userId).compose(RxSchedulers.io_main());
    }


    public Observable<ResponseBase> cancelPraiseBook(String typeId, String userId) {
        return mService.cancelPraiseBook(typeId, userId).compose(RxSchedulers.io_main());
    }


    public Observable<BooksDetailResponse> getBookDetail(String typeId, String userId) {
        return mService.getBookDetail(typeId, userId).compose(RxSchedulers.io_main());
    }


    public Observable<MediaUploadResponseBean> uploadMediaFile(File file) {
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        return mService.uploadMediaFile(body).compose(RxSchedulers.io_main());
    }

    /**
     * Overloads the four-argument getBookList. Java picks this one for an (int, String) call, and
     * it returns ReadPlanBookResponse rather than VoiceReadBean.
     */
    public Observable<ReadPlanBookResponse> getBookList(int page, String subType) {
        return mService.getBookList(page, subType).compose(RxSchedulers.io_main());
    }


    /**
     * awardId is turned into its decimal string before sending, e.g. 15 becomes "15".
     */
    public Observable<GiftDetailsResponse> getGiftDetail(int awardId, String childId) {
        return mService.getGiftDetail(String.valueOf(awardId), childId).compose(RxSchedulers.io_main());
    }


    /**
     * No page number is sent; only the three filters and a fixed count of 10.
     */
    public Observable<BroadCastResponse> getBroadcastList(int bookType, int bookSubType, int orderType) {
        return mService.getBroadcastList(bookType, bookSubType, orderType, 10).compose(RxSchedulers.io_main());
    }


    /**
     * The method name spells Tacher but it calls getTeacherRemindList. It sends a fixed count of
     * 10 and no page number.
     */
    public Observable<TeacherRemindListBean> getTacherRemindList(int userId, int bookType, int bookSubType) {
        return mService.getTeacherRemindList(userId, bookType, bookSubType, 10).compose(RxSchedulers.io_main());
    }


    public Observable<UserInfoBean> getUserInfo() {
        return mService.getUserInfo().compose(RxSchedulers.io_main());
    }


    /**
     * pageNo is passed through as a String and no page size is added, unlike most paged calls
     * here.
     */
    public Observable<MessageListRemindResponse> getMessageList(String appUserId, String messageType, String pageNo) {
        return mService.getMessageList(appUserId, messageType, pageNo)
                .compose(RxSchedulers.io_main());
    }


    /**
     * Turns pageNo into a String and adds the size "10". The service method name is spelled
     * getPraiseCommenList.
     */
    public Observable<PraiseCommentResponse> getPraiseCommentList(int pageNo) {
        return mService.getPraiseCommenList(String.valueOf(pageNo), "10")
                .compose(RxSchedulers.io_main());
    }


    public Observable<InfoDetailsResponse> getEduInfoDetail(int infoId) {
        return mService.getEduInfoDetail(String.valueOf(infoId))
                .compose(RxSchedulers.io_main());
    }


    /**
     * Returns the same ChildListResponse type as getChildListData, but goes through a different
     * service method, getChildList.
     */
    public Observable<ChildListResponse> getChildList() {
        return mService.getChildList().compose(RxSchedulers.io_main());
    }


    /**
     * Reorders its arguments. The service gets (id, clientType, adCode, title, imgUrl), while
     * callers pass title and imgUrl first. Callers must follow this method's order, not the
     * service's.
     */
    public Observable<HomeResponse> getHomeData(String title, String imgUrl, String id, String clientType, String adCode) {
        return mService.getHomeData(id, clientType, adCode, title, imgUrl).compose(RxSchedulers.io_main());
    }


    /**
     * Also reorders. studyProjectId moves to third and clientType to fourth, so the service sees
     * (childId, status, studyProjectId, clientType, schoolYear, month).
     */
    public Observable<BilityResponse> getReadAnalysisInfo(String childId, String status, String schoolYear, String clientType, String month, String studyProjectId) {
        return mService.getReadAnalysisInfo(childId, status, studyProjectId, clientType, schoolYear, month).compose(RxSchedulers.io_main());
    }


    /**
     * pageNo is turned into a String and a page size of "10" is added.
     */
    public Observable<EduInfoResponse> requestEduInfo(int pageNo) {
        return mService.requestEduInfo(String.valueOf(pageNo), "10").compose(RxSchedulers.io_main());
    }


    /**
     * Named set, but it calls the service's postChildGender with childId and sex unchanged.
     */
    public Observable<ResponseBase> setChildGender(String childId, String sex) {
        return mService.postChildGender(childId, sex).compose(RxSchedulers.io_main());
    }
}
