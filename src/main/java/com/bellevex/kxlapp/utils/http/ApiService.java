/*
 * The app's server API, one method an endpoint. A Java interface, so that Kotlin callers may read
 * an endpoint without arguments as a property (createService().user).
 */
package com.bellevex.kxlapp.utils.http;

import com.bellevex.kxlapp.entity.RespNewExpressBean;
import com.bellevex.kxlapp.entity.RespStudentStatusBean;
import com.bellevex.kxlapp.entity.WorkRespBean;
import com.bellevex.kxlapp.entity.AlertClassBean;
import com.bellevex.kxlapp.entity.ClassCourseBean;
import com.bellevex.kxlapp.entity.ClassCourseItemBean;
import com.bellevex.kxlapp.entity.CourseDetailNumBean;
import com.bellevex.kxlapp.entity.CourseLesperiodBean;
import com.bellevex.kxlapp.entity.InterviewClassBean;
import com.bellevex.kxlapp.entity.RespMyClassDetailBean;
import com.bellevex.kxlapp.entity.RespUndeterminedBean;
import com.bellevex.kxlapp.entity.TeacherWeChatBean;
import com.bellevex.kxlapp.entity.WeekBean;

import com.bellevex.kxlapp.entity.ActivityAppEntity;
import com.bellevex.kxlapp.entity.BeanManinGift;
import com.bellevex.kxlapp.entity.MainAlertAnitBean;
import com.bellevex.kxlapp.entity.MockPopupInfo;
import com.bellevex.kxlapp.entity.MockSubjectBean;
import com.bellevex.kxlapp.entity.RespMockInfo;
import com.bellevex.kxlapp.entity.RespMockLesperiodBean;
import com.bellevex.kxlapp.entity.OrderAddressAlrtInfo;
import com.bellevex.kxlapp.entity.PublicCourseBean;
import com.bellevex.kxlapp.entity.RespBannerBean;
import com.bellevex.kxlapp.entity.RespMainCourseBean;
import com.bellevex.kxlapp.entity.RespNavigationBean;
import com.bellevex.kxlapp.entity.RespNewMessageBean;
import com.bellevex.kxlapp.entity.RespUserMiniClazzWindow;
import com.bellevex.kxlapp.entity.SignOrderBean;
import com.bellevex.kxlapp.entity.UserPopListBean;
import com.menciusedu.MqsApp.entity.MainOrderPopBean;
import com.bellevex.kxlapp.entity.InvoiceBeforInfo;
import com.bellevex.kxlapp.entity.InvoiceExpressBean;
import com.bellevex.kxlapp.entity.RefundListBean;
import com.bellevex.kxlapp.entity.RespQrCodeBean;
import com.bellevex.kxlapp.entity.RespReturnOrderBean;
import com.bellevex.kxlapp.entity.AppDrawPrizeRespBean;
import com.bellevex.kxlapp.entity.AppDrawRespBean;
import com.bellevex.kxlapp.entity.AppDrawUserBean;
import com.bellevex.kxlapp.entity.AppIntegralDoRespBean;
import com.bellevex.kxlapp.entity.AppIntegralExchangeRespBean;
import com.bellevex.kxlapp.entity.AppMinePrizeRespBean;
import com.bellevex.kxlapp.entity.AppPointGetRespBean;
import com.bellevex.kxlapp.entity.AppPointMineRespBean;
import com.bellevex.kxlapp.entity.CardExamBean;
import com.bellevex.kxlapp.entity.CheckInRecordBean;
import com.bellevex.kxlapp.entity.CheckLogRespBean;
import com.bellevex.kxlapp.entity.DoCardBean;
import com.bellevex.kxlapp.entity.MockBean;
import com.bellevex.kxlapp.entity.KnowledgesBean;
import com.bellevex.kxlapp.entity.RespExamPaperBean;
import com.bellevex.kxlapp.entity.RespExamReportBean;
import com.bellevex.kxlapp.entity.PointRulesRespBean;
import com.bellevex.kxlapp.entity.PointsDetailRespBean;
import com.bellevex.kxlapp.entity.RespDefaultAddressBean;
import com.bellevex.kxlapp.entity.RespMyNewClassBean;
import com.bellevex.kxlapp.entity.UserPointRespBean;
import com.bellevex.kxlapp.entity.AddressInfo;
import com.bellevex.kxlapp.entity.ActConfigBean;
import com.bellevex.kxlapp.entity.BeanGiftList;
import com.bellevex.kxlapp.entity.ChooseDiscountBean;
import com.bellevex.kxlapp.entity.OrderDetailBean;
import com.bellevex.kxlapp.entity.RespAuditBean;
import com.bellevex.kxlapp.entity.RespChangeBean;
import com.bellevex.kxlapp.entity.RespChangeDetailBean;
import com.bellevex.kxlapp.entity.RespExpressBean;
import com.bellevex.kxlapp.entity.RespLogisticsListBean;
import com.bellevex.kxlapp.entity.RespOrderListBean;
import com.bellevex.kxlapp.entity.RespOrderShippingBean;
import com.bellevex.kxlapp.entity.RespProductBean;
import com.bellevex.kxlapp.entity.RespProductUseBean;
import com.bellevex.kxlapp.entity.RespSaveOrderBean;
import com.bellevex.kxlapp.entity.RespSignDetailBean;
import com.bellevex.kxlapp.entity.RespStateBean;
import com.bellevex.kxlapp.entity.RespUploadPayBean;
import com.bellevex.kxlapp.entity.UserDiscountBean;
import com.bellevex.kxlapp.entity.requestbean.AppSlkbBean;
import com.bellevex.kxlapp.entity.AskDetailBean;
import com.bellevex.kxlapp.entity.AskMessageBean;
import com.bellevex.kxlapp.entity.AskOrderBean;
import com.bellevex.kxlapp.entity.AskQuestionBean;
import com.bellevex.kxlapp.entity.AskUserBean;
import com.bellevex.kxlapp.entity.BuyRecordBean;
import com.bellevex.kxlapp.entity.GatherBuyBean;
import com.bellevex.kxlapp.entity.MineAskMsgBean;
import com.bellevex.kxlapp.entity.RespOssTokenBean;
import com.bellevex.kxlapp.entity.SaveOrderBean;
import com.bellevex.kxlapp.entity.CaptchaBean;
import com.bellevex.kxlapp.entity.CheckOldPhoneBean;
import com.bellevex.kxlapp.entity.MaterialBeans;
import com.bellevex.kxlapp.entity.MiniClazzNoticeBean;
import com.bellevex.kxlapp.entity.InterveiwDetailBean;
import com.bellevex.kxlapp.entity.NoticeBean;
import com.bellevex.kxlapp.entity.RespMyNewClassBean;
import com.bellevex.kxlapp.entity.PayOrderBean;
import com.bellevex.kxlapp.entity.ExpiryCourseBean;
import com.bellevex.kxlapp.entity.ClassDoorBean;
import com.bellevex.kxlapp.entity.CheckLogRespBean;
import com.bellevex.kxlapp.entity.MiniClassAlertBean;
import com.bellevex.kxlapp.entity.SystemClassItemBean;
import com.bellevex.kxlapp.entity.RespVipSkuBean;
import com.bellevex.kxlapp.entity.RespUpdateClassBean;
import com.bellevex.kxlapp.entity.RespStudyBean;
import com.bellevex.kxlapp.entity.RespCourseTaskBean;
import com.bellevex.kxlapp.entity.RespCollectStateBean;
import com.bellevex.kxlapp.entity.RespCollectClassBean;
import com.bellevex.kxlapp.entity.ActConfigBean;
import com.bellevex.kxlapp.entity.RespBaseInfo;
import com.bellevex.kxlapp.entity.RespStateBean;
import com.bellevex.kxlapp.entity.RespExerciseListEntity;
import com.bellevex.kxlapp.entity.RespExamReportListEntity;
import com.bellevex.kxlapp.entity.RespDataBean;
import com.bellevex.kxlapp.entity.RespCategoryTwoBean;
import com.bellevex.kxlapp.entity.ExercisesItemBean;
import com.bellevex.kxlapp.entity.ExamCollectStatusBean;
import com.bellevex.kxlapp.entity.CourseProgrressBean;
import com.bellevex.kxlapp.entity.CourseListBean;
import com.bellevex.kxlapp.entity.CourseLessonBean;
import com.bellevex.kxlapp.entity.RespAddressListBean;
import com.bellevex.kxlapp.entity.RespClassDetailBean;
import com.bellevex.kxlapp.entity.RespCourseLesperiodBean;
import com.bellevex.kxlapp.entity.RespShortMoticeBean;
import com.bellevex.kxlapp.entity.RespStudyBean;
import com.bellevex.kxlapp.entity.RespRecordBean;
import com.bellevex.kxlapp.entity.RespDateBean;
import com.bellevex.kxlapp.entity.RespTodayCourseBean;
import com.bellevex.kxlapp.entity.RespQueuingBean;
import com.bellevex.kxlapp.entity.StudyProgressBean;
import com.bellevex.kxlapp.entity.RespTeacherBean;
import com.bellevex.kxlapp.entity.CcSessionBean;
import com.bellevex.kxlapp.entity.LiveBean;
import com.bellevex.kxlapp.entity.RespKeyValBean;
import com.bellevex.kxlapp.entity.RespNewsBean;
import com.bellevex.kxlapp.entity.JsSayTagRespBean;
import com.bellevex.kxlapp.entity.RespJsContentBean;
import com.bellevex.kxlapp.entity.RespJsContentDetailBean;
import com.bellevex.kxlapp.entity.RespMainTagBean;
import com.bellevex.kxlapp.entity.RespSayCommentListBean;
import com.bellevex.kxlapp.entity.requestbean.AddJsCommentBean;
import com.bellevex.kxlapp.entity.requestbean.AddJsUserCommentBean;
import com.bellevex.kxlapp.entity.requestbean.AppJsCommentListBean;
import com.bellevex.kxlapp.entity.requestbean.AppJsContentBean;
import com.bellevex.kxlapp.entity.requestbean.AppJsContentListBean;
import com.bellevex.kxlapp.entity.requestbean.AppJsContentPraiseBean;
import com.bellevex.kxlapp.entity.requestbean.DealJsCommentBean;
import com.bellevex.kxlapp.entity.requestbean.SayJsTagBean;
import com.bellevex.kxlapp.entity.RespNewsDetailBean;
import com.bellevex.kxlapp.entity.RespSpecialClassBean;
import com.bellevex.kxlapp.entity.RespGuideBean;
import com.bellevex.kxlapp.entity.RespSetPsdCodeBean;
import com.bellevex.kxlapp.entity.RespSmsLoginBean;
import com.bellevex.kxlapp.entity.RespUserBean;
import com.bellevex.kxlapp.entity.RespWeChatCodeBean;
import com.bellevex.kxlapp.entity.RespMessageBean;
import com.bellevex.kxlapp.entity.RespQuestionBean;
import com.bellevex.kxlapp.entity.RespQuestionListBean;
import com.bellevex.kxlapp.entity.requestbean.AppQuestionBean;
import com.bellevex.kxlapp.entity.requestbean.AppQuestionListBean;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation of this interface at runtime from the annotations. Each
 * method becomes one HTTP request whose path is resolved against the base URL of the Retrofit
 * instance. The Observable return type needs an RxJava 2 call adapter factory on that instance,
 * and each response body is turned into the declared bean by its converter. Under that adapter,
 * each subscription to a returned Observable sends its own request, so subscribing twice to a
 * state-changing call sends it twice. The two getSkuActivityConfig overloads share one path, and
 * the two getListPage overloads do not.
 */
public interface ApiService {

    /**
     * Takes no parameters, so the URL is exactly the relative path with no query string. Nothing
     * in this call names the account whose data comes back.
     */
    @GET("user/getUser")
    Observable<RespUserBean> getUser();

    /**
     * Retrofit appends pid to the query string and percent-encodes it. A null pid drops the
     * parameter from the URL entirely rather than sending it empty.
     */
    @GET("tag/getGuideListPage")
    Observable<RespGuideBean> getGuideListPage(@Query("pid") String pid);

    /**
     * Although this call changes the user's tag on the server, it is a GET, so the tag travels in
     * the URL query string and not in a request body.
     */
    @GET("user/updateAppUserTag")
    Observable<RespBaseInfo> updateAppUserTag(@Query("tag") String tag);

    // ---- login: logins, captcha check, SMS codes, passwords, phone change, account cancel ----

    @FormUrlEncoded
    @POST("login/smsLogin")
    Observable<RespSmsLoginBean> smsLogin(@Field("phone") String phone,
            @Field("smsCode") String smsCode, @Field("unionId") String unionId);

    /**
     * Posts the same three form fields as smsLogin and declares the same result type, so only the
     * path tells the two apart. Swapping one for the other still compiles and fails only at the
     * server.
     */
    @FormUrlEncoded
    @POST("login/smscode")
    Observable<RespSmsLoginBean> smscode(@Field("phone") String phone,
            @Field("smsCode") String smsCode, @Field("unionId") String unionId);

    /**
     * The password goes in the form-encoded body, not the URL. randstr and ticket are the same two
     * field names that getDescribeCaptchaResult posts.
     */
    @FormUrlEncoded
    @POST("login/phonePwd")
    Observable<RespSmsLoginBean> phonePwd(@Field("phone") String phone, @Field("pwd") String pwd,
            @Field("randstr") String randstr, @Field("ticket") String ticket);

    /**
     * Returns RespWeChatCodeBean, unlike the phone-based logins above, which all return
     * RespSmsLoginBean. Code that handles the result of any login must therefore treat this one
     * separately.
     */
    @FormUrlEncoded
    @POST("login/wechatLogin")
    Observable<RespWeChatCodeBean> wechatLogin(@Field("code") String code);

    /**
     * Three form fields are posted together. Under Retrofit, a null argument leaves that field out
     * of the body instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST("captcha/getDescribeCaptchaResult")
    Observable<CaptchaBean> getDescribeCaptchaResult(@Field("phone") String phone,
            @Field("randstr") String randstr, @Field("ticket") String ticket);

    @FormUrlEncoded
    @POST("sms/sendInvalidCodeSms")
    Observable<RespBaseInfo> sendInvalidCodeSms(@Field("phone") String phone);

    /**
     * The phone number travels in the URL query string because this is a GET. The answer comes
     * back in the generic RespBaseInfo wrapper.
     */
    @GET("user/isSetPwd")
    Observable<RespBaseInfo> isSetPwd(@Query("phone") String phone);

    /**
     * Same shape as isSetPwd: one phone query parameter and a RespBaseInfo answer, on a different
     * path.
     */
    @GET("user/phoneIsReg")
    Observable<RespBaseInfo> phoneIsReg(@Query("phone") String phone);

    /**
     * Returns RespSetPsdCodeBean, the only method here with that result type. The phone number and
     * the SMS code both go in the form body.
     */
    @FormUrlEncoded
    @POST("user/checkPhoneCodeForPwd")
    Observable<RespSetPsdCodeBean> checkPhoneCodeForPwd(@Field("phone") String phone,
            @Field("smsCode") String smsCode);

    /**
     * newPwd and againNewPwd are posted as separate fields, so this interface does not compare
     * them. Any match check happens in the caller or on the server. type is passed through as an
     * opaque string.
     */
    @FormUrlEncoded
    @POST("user/setPwd4NotLogin")
    Observable<RespBaseInfo> setPwd4NotLogin(@Field("newPwd") String newPwd,
            @Field("againNewPwd") String againNewPwd, @Field("phone") String phone,
            @Field("stsToken") String stsToken, @Field("type") String type);

    /**
     * The result type is CheckOldPhoneBean, not the generic wrapper, so callers read whatever it
     * carries from that bean's fields.
     */
    @FormUrlEncoded
    @POST("user/checkOldPhone")
    Observable<CheckOldPhoneBean> checkOldPhone(@Field("phone") String phone,
            @Field("code") String code);

    /**
     * Three form fields. oldSign is the first parameter, so a positional call must pass it before
     * phone and code.
     */
    @FormUrlEncoded
    @POST("user/updateNewPhone")
    Observable<RespBaseInfo> updateNewPhone(@Field("oldSign") String oldSign,
            @Field("phone") String phone, @Field("code") String code);

    @POST("user/accountCancelled")
    Observable<RespBaseInfo> accountCancelled();

    // Media: course downloads (the sku, its lessons and courseware)

    @GET("sku/getAppSkuDetail")
    Observable<RespClassDetailBean> getAppSkuDetail(@Query("skuId") String skuId);

    /**
     * keyValJson is sent as one query value, which Retrofit percent-encodes as a whole. A large
     * JSON text therefore lengthens the URL rather than going into a body.
     */
    @GET("sku/getKvTexts")
    Observable<RespKeyValBean> getKvTexts(@Query("keyValJson") String keyValJson);

    /**
     * Takes only skuId. Nothing in the parameters names the user, although the path mentions one.
     */
    @GET("lesperiod/listLesperiodBySkuIdAndUserId")
    Observable<RespSpecialClassBean> listLesperiodBySkuIdAndUserId(@Query("skuId") String skuId);

    /**
     * Fetches a single lesson period by its id, which is sent as the query parameter id.
     */
    @GET("lesperiod/getLesperiod")
    Observable<RespCourseLesperiodBean> getLesperiod(@Query("id") String id);

    /**
     * skuId selects whose materials come back as MaterialBeans. A null skuId is left out of the
     * URL.
     */
    @GET("material/listCourseMaterialBySkuId")
    Observable<MaterialBeans> listCourseMaterialBySkuId(@Query("skuId") String skuId);

    // Points: the points centre, check-in and its questions, point history, goods, lottery

    @GET("jfsc/getJfscCheckinLog")
    Observable<CheckLogRespBean> getJfscCheckinLog();

    /**
     * A parameterless GET, so Kotlin callers can read it as a property, as with the other
     * no-argument getters here.
     */
    @GET("jfsc/getJfscCheckRules")
    Observable<PointRulesRespBean> getJfscCheckRules();

    /**
     * A POST with no body, which Retrofit sends as an empty request. Each subscription performs a
     * separate check-in request.
     */
    @POST("jfsc/addCheckin")
    Observable<DoCardBean> addCheckin();

    /**
     * Returns the same CardExamBean type as answer, so the fetch of a topic and the reply to an
     * answer share one model.
     */
    @GET("jfsc/getTopic")
    Observable<CardExamBean> getTopic(@Query("topicId") String topicId);

    @FormUrlEncoded
    @POST("jfsc/answer")
    Observable<CardExamBean> answer(@FieldMap Map<String, String> answer);

    /**
     * Looks up one check-in record by the id query parameter.
     */
    @GET("jfsc/getCheckinRecord")
    Observable<CheckInRecordBean> getCheckinRecord(@Query("id") String id);

    /**
     * A raw okhttp3 RequestBody is passed through as-is, with no converter. The caller therefore
     * sets both the content and its media type. All of the point/ and draw/ calls below that take
     * RequestBody follow this rule.
     */
    @POST("point/getAppUserPointInfo")
    Observable<UserPointRespBean> getAppUserPointInfo(@Body RequestBody body);

    /**
     * Same raw-body rule as getAppUserPointInfo. The task list comes back as
     * AppIntegralDoRespBean.
     */
    @POST("point/getAppPointTaskList")
    Observable<AppIntegralDoRespBean> getAppPointTaskList(@Body RequestBody body);

    /**
     * Records click data from a caller-built body. The answer is only the generic RespBaseInfo.
     */
    @POST("point/saveAppClickData")
    Observable<RespBaseInfo> saveAppClickData(@Body RequestBody body);

    /**
     * Paging values, if any, must be inside the caller's body, because this method has no query
     * parameters.
     */
    @POST("point/getAppPointGoodsPageList")
    Observable<AppIntegralExchangeRespBean> getAppPointGoodsPageList(@Body RequestBody body);

    /**
     * Goods detail comes back as PointsDetailRespBean. Which goods item it describes is decided
     * entirely by the body's content.
     */
    @POST("point/getAppPointGoodsInfo")
    Observable<PointsDetailRespBean> getAppPointGoodsInfo(@Body RequestBody body);

    /**
     * Spends points on the server. Since each subscription sends a new request, a second
     * subscription repeats the exchange.
     */
    @POST("point/exchangeAppPointGoods")
    Observable<RespBaseInfo> exchangeAppPointGoods(@Body RequestBody body);

    /**
     * Earned-points history, returned as AppPointGetRespBean.
     */
    @POST("point/getAppPointEarnList")
    Observable<AppPointGetRespBean> getAppPointEarnList(@Body RequestBody body);

    /**
     * Exchange history, returned as AppPointMineRespBean, a different type from the earn list
     * above.
     */
    @POST("point/getAppPointExchangeList")
    Observable<AppPointMineRespBean> getAppPointExchangeList(@Body RequestBody body);

    /**
     * Draw activity data, with a raw caller-built body like the point calls.
     */
    @POST("draw/getAppDrawActivity")
    Observable<AppDrawRespBean> getAppDrawActivity(@Body RequestBody body);

    /**
     * The draw user list, returned as AppDrawUserBean.
     */
    @POST("draw/getAppDrawUserList")
    Observable<AppDrawUserBean> getAppDrawUserList(@Body RequestBody body);

    /**
     * Each subscription triggers a separate draw request. The prize result is typed
     * AppDrawPrizeRespBean.
     */
    @POST("draw/drawApp")
    Observable<AppDrawPrizeRespBean> drawApp(@Body RequestBody body);

    /**
     * The caller's own draw records. Any record id later needed by saveAppMyDrawRecordAdress would
     * come from this result's bean.
     */
    @POST("draw/getAppMyDrawRecord")
    Observable<AppMinePrizeRespBean> getAppMyDrawRecord(@Body RequestBody body);

    /**
     * Saves a delivery address against a draw record. The address data travels inside the raw
     * body, not as form fields.
     */
    @POST("draw/saveAppMyDrawRecordAdress")
    Observable<RespBaseInfo> saveAppMyDrawRecordAdress(@Body RequestBody body);

    /**
     * A no-argument GET, readable from Kotlin as the defaultAddress property.
     */
    @GET("userAddress/getDefaultAddress")
    Observable<RespDefaultAddressBean> getDefaultAddress();

    /**
     * A no-argument GET whose result is MockBean.
     */
    @GET("mock/getUserMockEntry")
    Observable<MockBean> getUserMockEntry();

    /**
     * Unlike several list calls here, current comes before size. Retrofit binds by the annotation
     * name, so swapping the positional arguments swaps the page and page-size values.
     */
    @GET("sku/mySkuVoAllLimitList")
    Observable<RespMyNewClassBean> mySkuVoAllLimitList(@Query("current") String current, @Query("size") String size);

    /**
     * Both liveType and skuId are optional in the URL: a null value simply omits its query
     * parameter.
     */
    @GET("lesperiod/listMiniLesperiodNow")
    Observable<LiveBean> listMiniLesperiodNow(@Query("liveType") String liveType, @Query("skuId") String skuId);

    /**
     * Five query parameters, including ccToken, all go in the URL query string. Their positional
     * order is type, nickname, ccToken, role, roomId.
     */
    @GET("cc/yunCreateSessionid")
    Observable<CcSessionBean> yunCreateSessionid(@Query("type") String type, @Query("nickname") String nickname,
                                                 @Query("ccToken") String ccToken, @Query("role") String role,
                                                 @Query("roomId") String roomId);

    /**
     * Returns teacher data for one teacherId as RespTeacherBean.
     */
    @GET("teacher/getTeacherInfoById")
    Observable<RespTeacherBean> getTeacherInfoById(@Query("teacherId") String teacherId);

    /**
     * Awards points through a GET. Repeated subscriptions send repeated requests, and nothing
     * shown here deduplicates them.
     */
    @GET("point/gainAppWatchPoint")
    Observable<RespBaseInfo> gainAppWatchPoint(@Query("lesperiodId") String lesperiodId, @Query("skuId") String skuId);

    /**
     * Progress is keyed by relationId alone.
     */
    @GET("course/getUserCourseProgresByRelationId")
    Observable<StudyProgressBean> getUserCourseProgresByRelationId(@Query("relationId") String relationId);

    /**
     * videoCoordinate is sent as a string query value. Its format is whatever the caller builds,
     * since this method does not constrain it.
     */
    @GET("course/addUserCourseActionLog")
    Observable<RespBaseInfo> addUserCourseActionLog(@Query("relationId") String relationId, @Query("skuId") String skuId,
                                                    @Query("videoCoordinate") String videoCoordinate);

    /**
     * A GET whose result is RespQueuingBean rather than the generic wrapper.
     */
    @GET("lesperiod/userRob")
    Observable<RespQueuingBean> userRob(@Query("lesperiodId") String lesperiodId);

    /**
     * dayTime is passed through as a plain string. Its date format is set by the caller, not by
     * this interface.
     */
    @GET("lesperiod/listUserLesperiodByDayTime")
    Observable<RespTodayCourseBean> listUserLesperiodByDayTime(@Query("dayTime") String dayTime);

    /**
     * month is likewise an opaque string. The days come back as RespDateBean.
     */
    @GET("lesperiod/getMonthDay")
    Observable<RespDateBean> getMonthDay(@Query("month") String month);

    /**
     * Shares its name with the coupon list further down. The two-argument form hits
     * record/getListPage and the three-argument form hits coupon/getListPage, so the argument
     * count decides the endpoint.
     */
    @GET("record/getListPage")
    Observable<RespRecordBean> getListPage(@Query("size") String size, @Query("current") String current);

    /**
     * Returns the same RespStudyBean type as isBySku, which posts the same single skuId to
     * sku/isBySku.
     */
    @GET("sku/isStudySku")
    Observable<RespStudyBean> isStudySku(@Query("skuId") String skuId);

    /**
     * Parameter order is size, current, type.
     */
    @GET("pcourse/appPcourseListNew")
    Observable<RespShortMoticeBean> appPcourseListNew(@Query("size") String size, @Query("current") String current,
                                                      @Query("type") String type);

    /**
     * A GET that makes a booking. skuId is the only input.
     */
    @GET("pcourse/orderPcourse")
    Observable<RespBaseInfo> orderPcourse(@Query("skuId") String skuId);
    // Messages: the inbox (a page, all or some read, some deleted) and feedback (a page, one
    // entry, a new entry, a rating)

    @GET("msg/listMsgInboxUser")
    Observable<RespMessageBean> listMsgInboxUser(@Query("current") String current, @Query("size") String size);

    /**
     * A POST with no parameters and an empty body. saveMsgInboxUserByIds is the variant that takes
     * chosen ids.
     */
    @POST("msg/saveMsgInboxUser")
    Observable<RespBaseInfo> saveMsgInboxUser();

    /**
     * All chosen ids travel in one form field as a single string. Joining them is up to the
     * caller, because this interface takes no list.
     */
    @FormUrlEncoded
    @POST("msg/saveMsgInboxUserByIds")
    Observable<RespBaseInfo> saveMsgInboxUserByIds(@Field("ids") String ids);

    /**
     * Same single-string ids field as saveMsgInboxUserByIds, but on the delete path.
     */
    @FormUrlEncoded
    @POST("msg/deleteMsgInboxUserByIds")
    Observable<RespBaseInfo> deleteMsgInboxUserByIds(@Field("ids") String ids);

    @POST("zcyx/getZcyxQuestionlist")
    Observable<RespQuestionListBean> getZcyxQuestionlist(@Body AppQuestionListBean bean);

    /**
     * Fetches one question by id as RespQuestionBean.
     */
    @GET("zcyx/getZcyxQuestionDetail")
    Observable<RespQuestionBean> getZcyxQuestionDetail(@Query("id") String id);

    /**
     * Takes the same AppQuestionBean type as updateZcyxQuestion, so one bean shape serves both
     * create and update.
     */
    @POST("zcyx/addZcyxQuestion")
    Observable<RespBaseInfo> addZcyxQuestion(@Body AppQuestionBean bean);

    /**
     * The same body type as addZcyxQuestion, posted to the update path.
     */
    @POST("zcyx/updateZcyxQuestion")
    Observable<RespBaseInfo> updateZcyxQuestion(@Body AppQuestionBean bean);

    // Community: teacher news

    @GET("cms/getNewsListPage")
    Observable<RespNewsBean> getNewsListPage(@Query("type") String type, @Query("title") String title,
            @Query("current") String current, @Query("size") String size, @Query("tagId") String tagId,
            @Query("isTop") String isTop, @Query("isRecommend") String isRecommend,
            @Query("status") String status, @Query("beginDate") String beginDate,
            @Query("endDate") String endDate, @Query("orderBy") String orderBy);

    /**
     * The detail for one news id.
     */
    @GET("cms/getCmsConsult")
    Observable<RespNewsDetailBean> getCmsConsult(@Query("id") String id);

    /**
     * A single id form field. Every subscription posts it again.
     */
    @FormUrlEncoded
    @POST("cms/updateCmsConsultPraise")
    Observable<RespBaseInfo> updateCmsConsultPraise(@Field("id") String id);

    // Community: posts by tag, a post's comments, praise and collect (JSON bodies)

    @GET("tag/getTagTreeListById")
    Observable<RespMainTagBean> getTagTreeListById(@Query("id") String id);

    /**
     * Posts a converter-serialized SayJsTagBean. Only the tag list comes back.
     */
    @POST("jss/getjsList")
    Observable<JsSayTagRespBean> getjsList(@Body SayJsTagBean bean);

    /**
     * Content list, filtered by whatever AppJsContentListBean carries.
     */
    @POST("jss/getjssContentList")
    Observable<RespJsContentBean> getjssContentList(@Body AppJsContentListBean bean);

    /**
     * A single post's detail, requested with its own bean type.
     */
    @POST("jss/getJssContent")
    Observable<RespJsContentDetailBean> getJssContent(@Body AppJsContentBean bean);

    /**
     * Praise and its removal use the same AppJsContentPraiseBean type, differing only by path.
     */
    @POST("jss/addJssUserPraise")
    Observable<RespBaseInfo> addJssUserPraise(@Body AppJsContentPraiseBean bean);

    /**
     * The removal counterpart of addJssUserPraise, taking the same body type.
     */
    @POST("jss/delJssUserPraise")
    Observable<RespBaseInfo> delJssUserPraise(@Body AppJsContentPraiseBean bean);

    /**
     * Collect and uncollect also reuse AppJsContentPraiseBean.
     */
    @POST("jss/addJssUserCollection")
    Observable<RespBaseInfo> addJssUserCollection(@Body AppJsContentPraiseBean bean);

    /**
     * Uncollect, same body type as addJssUserCollection.
     */
    @POST("jss/delJssUserCollection")
    Observable<RespBaseInfo> delJssUserCollection(@Body AppJsContentPraiseBean bean);

    /**
     * Takes the same list-request bean as getjssContentList and returns the same
     * RespJsContentBean, limited here to the user's collection.
     */
    @POST("jss/jssUserCollection")
    Observable<RespJsContentBean> jssUserCollection(@Body AppJsContentListBean bean);

    /**
     * Comment list, requested with AppJsCommentListBean.
     */
    @POST("jss/jssUserCommentList")
    Observable<RespSayCommentListBean> jssUserCommentList(@Body AppJsCommentListBean bean);

    /**
     * Adds a comment from an AddJsCommentBean. Deleting one uses DealJsCommentBean instead.
     */
    @POST("jss/addJssUserComment")
    Observable<RespBaseInfo> addJssUserComment(@Body AddJsCommentBean bean);

    /**
     * The delete uses a different bean type from the add.
     */
    @POST("jss/delJssUserComment")
    Observable<RespBaseInfo> delJssUserComment(@Body DealJsCommentBean bean);

    /**
     * Comment praise and its removal share AddJsUserCommentBean.
     */
    @POST("jss/addJssUserCommentPraise")
    Observable<RespBaseInfo> addJssUserCommentPraise(@Body AddJsUserCommentBean bean);

    /**
     * The removal counterpart of addJssUserCommentPraise.
     */
    @POST("jss/delJssUserCommentPraise")
    Observable<RespBaseInfo> delJssUserCommentPraise(@Body AddJsUserCommentBean bean);
    // ---- refund: refunds, after-sale, textbooks sent again, invoices; shared: a stored
    // file's address ----

    @GET("refund/getRefundByOrderId")
    Observable<RespReturnOrderBean> getRefundByOrderId(@Query("orderId") String orderId);

    /**
     * Takes the same orderId query as getRefundByOrderId but returns a list type, RefundListBean.
     */
    @GET("refund/getRecordsByOrderId")
    Observable<RefundListBean> getRecordsByOrderId(@Query("orderId") String orderId);

    /**
     * Cancels by refund id, not by order id.
     */
    @FormUrlEncoded
    @POST("refund/cancelRefund")
    Observable<RespBaseInfo> cancelRefund(@Field("id") String id);

    /**
     * Ten form fields. Any argument passed as null is left out of the body, so a call can fill in
     * only some of them. How the server treats an absent field is not shown.
     */
    @FormUrlEncoded
    @POST("refund/perfectRefundWorkData")
    Observable<RespBaseInfo> perfectRefundWorkData(@Field("bankNo") String bankNo,
            @Field("bookSendBackExpressNo") String bookSendBackExpressNo,
            @Field("branchBank") String branchBank, @Field("branchBankCity") String branchBankCity,
            @Field("branchBankProvice") String branchBankProvice, @Field("id") String id,
            @Field("invoiceSendBackExpressNo") String invoiceSendBackExpressNo,
            @Field("msgImg") String msgImg, @Field("payeeName") String payeeName,
            @Field("receiveBank") String receiveBank);

    /**
     * Ten form fields. The update below takes the same ten plus a leading id, so every positional
     * argument shifts by one between the two.
     */
    @FormUrlEncoded
    @POST("orderReturn/addOrderReturnApply")
    Observable<RespBaseInfo> addOrderReturnApply(@Field("addressId") String addressId,
            @Field("description") String description, @Field("orderId") String orderId,
            @Field("orderSn") String orderSn, @Field("proofPics") String proofPics,
            @Field("reason") String reason, @Field("skuId") String skuId,
            @Field("orderItemId") String orderItemId, @Field("productId") String productId,
            @Field("type") String type);

    /**
     * id comes first here. Passing arguments in addOrderReturnApply's order would put addressId
     * into id and misalign the rest.
     */
    @FormUrlEncoded
    @POST("orderReturn/updateOrderReturnApply")
    Observable<RespBaseInfo> updateOrderReturnApply(@Field("id") String id,
            @Field("addressId") String addressId, @Field("description") String description,
            @Field("orderId") String orderId, @Field("orderSn") String orderSn,
            @Field("proofPics") String proofPics, @Field("reason") String reason,
            @Field("skuId") String skuId, @Field("orderItemId") String orderItemId,
            @Field("productId") String productId, @Field("type") String type);

    /**
     * Size comes before current, the reverse of getUserOrderList.
     */
    @GET("invoice/getBeInvoiceOrderListPage")
    Observable<RespOrderListBean> getBeInvoiceOrderListPage(@Query("size") String size,
            @Query("current") String current);

    /**
     * orderIds is a single string query value. Several orders must be joined by the caller.
     */
    @GET("invoice/getSubmitInvoiceBeforeInfo")
    Observable<InvoiceBeforInfo> getSubmitInvoiceBeforeInfo(@Query("type") String type,
            @Query("orderIds") String orderIds);

    /**
     * Seven form fields for a personal invoice. The company variant needs the address, bank and
     * taxpayer fields as well.
     */
    @FormUrlEncoded
    @POST("invoice/submitPersonInvoice")
    Observable<RespBaseInfo> submitPersonInvoice(@Field("invoiceCategory") String invoiceCategory,
            @Field("orderIds") String orderIds, @Field("invoiceAmt") String invoiceAmt,
            @Field("invoiceCustName") String invoiceCustName, @Field("invoiceType") String invoiceType,
            @Field("linkPhone") String linkPhone, @Field("email") String email);

    /**
     * Twenty form fields. Null arguments are dropped from the body, and whether the server
     * requires any of them is decided there.
     */
    @FormUrlEncoded
    @POST("invoice/submitCompanyInvoice")
    Observable<RespBaseInfo> submitCompanyInvoice(@Field("invoiceCategory") String invoiceCategory,
            @Field("orderIds") String orderIds, @Field("provinceCode") String provinceCode,
            @Field("provinceName") String provinceName, @Field("cityCode") String cityCode,
            @Field("cityName") String cityName, @Field("regionCode") String regionCode,
            @Field("regionName") String regionName, @Field("companyLinkPhone") String companyLinkPhone,
            @Field("companyRegAddr") String companyRegAddr, @Field("detailAddress") String detailAddress,
            @Field("invoiceAmt") String invoiceAmt, @Field("invoiceCustName") String invoiceCustName,
            @Field("invoiceType") String invoiceType, @Field("linkPerson") String linkPerson,
            @Field("linkPhone") String linkPhone, @Field("openingBank") String openingBank,
            @Field("openingBankNo") String openingBankNo, @Field("taxpayerNo") String taxpayerNo,
            @Field("email") String email);

    /**
     * The edit takes id but neither orderIds nor invoiceAmt. Its parameter order differs from
     * submitCompanyInvoice, so the two calls cannot share a positional argument list.
     */
    @FormUrlEncoded
    @POST("invoice/editCompanyInvoice")
    Observable<RespBaseInfo> editCompanyInvoice(@Field("invoiceCategory") String invoiceCategory,
            @Field("id") String id, @Field("cityCode") String cityCode, @Field("cityName") String cityName,
            @Field("companyLinkPhone") String companyLinkPhone, @Field("companyRegAddr") String companyRegAddr,
            @Field("detailAddress") String detailAddress, @Field("invoiceCustName") String invoiceCustName,
            @Field("invoiceType") String invoiceType, @Field("linkPerson") String linkPerson,
            @Field("linkPhone") String linkPhone, @Field("openingBank") String openingBank,
            @Field("openingBankNo") String openingBankNo, @Field("provinceCode") String provinceCode,
            @Field("provinceName") String provinceName, @Field("regionCode") String regionCode,
            @Field("regionName") String regionName, @Field("taxpayerNo") String taxpayerNo,
            @Field("email") String email);

    /**
     * Looks up shipping data by invoiceId as InvoiceExpressBean.
     */
    @GET("invoice/getExpressIno")
    Observable<InvoiceExpressBean> getExpressIno(@Query("invoiceId") String invoiceId);

    /**
     * Turns a stored file's fileName into the RespQrCodeBean result.
     */
    @GET("file/wholeUrl")
    Observable<RespQrCodeBean> wholeUrl(@Query("fileName") String fileName);


    // Orders: delivery addresses

    @GET("userAddress/getAddressList")
    Observable<RespAddressListBean> getAddressList(@Query("size") String size, @Query("current") String current);

    /**
     * Returns AddressInfo, unlike updateUserAddress, which returns only RespBaseInfo. Callers that
     * need the new address's data must take it from this result.
     */
    @FormUrlEncoded
    @POST("userAddress/addUserAddress")
    Observable<AddressInfo> addUserAddress(@Field("addressMsg") String addressMsg,
            @Field("areaCode") String areaCode, @Field("areaName") String areaName,
            @Field("cityCode") String cityCode, @Field("cityName") String cityName,
            @Field("defaultFlag") String defaultFlag, @Field("name") String name,
            @Field("phone") String phone, @Field("provinceCode") String provinceCode,
            @Field("provinceName") String provinceName);

    /**
     * The same ten fields as addUserAddress, plus id as the last parameter.
     */
    @FormUrlEncoded
    @POST("userAddress/updateUserAddress")
    Observable<RespBaseInfo> updateUserAddress(@Field("addressMsg") String addressMsg,
            @Field("areaCode") String areaCode, @Field("areaName") String areaName,
            @Field("cityCode") String cityCode, @Field("cityName") String cityName,
            @Field("defaultFlag") String defaultFlag, @Field("name") String name,
            @Field("phone") String phone, @Field("provinceCode") String provinceCode,
            @Field("provinceName") String provinceName, @Field("id") String id);

    /**
     * Deletes by address id.
     */
    @FormUrlEncoded
    @POST("userAddress/delUserAddress")
    Observable<RespBaseInfo> delUserAddress(@Field("id") String id);

    /**
     * Sets the default by id alone. The defaultFlag field of the add and update calls is the other
     * way to set it.
     */
    @FormUrlEncoded
    @POST("userAddress/changeDefault")
    Observable<RespBaseInfo> changeDefault(@Field("id") String id);

    /**
     * Links an address to an order with two form fields.
     */
    @FormUrlEncoded
    @POST("order/addActOrderAddr")
    Observable<RespBaseInfo> addActOrderAddr(@Field("addressId") String addressId, @Field("orderId") String orderId);

    // ---- exams: chapter exercises, homework, practice records, exam date ----

    @GET("exam/listSummary")
    Observable<ExercisesItemBean> listSummary(@Query("id") String id);

    /**
     * Five query parameters. Any null one is left out of the URL, so callers can filter by only
     * some of them.
     */
    @GET("exam/listExercises")
    Observable<RespExerciseListEntity> listExercises(@Query("relationId") String relationId,
            @Query("subjectId") String subjectId, @Query("relationType") String relationType,
            @Query("chapterId") String chapterId, @Query("lessonExerciseIds") String lessonExerciseIds);

    /**
     * Returns the same RespExerciseListEntity type as listExercises.
     */
    @GET("exam/getUserExamPaperInfo")
    Observable<RespExerciseListEntity> getUserExamPaperInfo(@Query("id") String id);

    /**
     * Collection status for one examId.
     */
    @GET("exam/getUserCollectionStatus")
    Observable<ExamCollectStatusBean> getUserCollectionStatus(@Query("examId") String examId);

    /**
     * Six form fields. praise is sent as a string and its values are set by the caller.
     */
    @FormUrlEncoded
    @POST("exam/userCollect")
    Observable<RespBaseInfo> userCollect(@Field("catg") String catg, @Field("praise") String praise,
            @Field("examId") String examId, @Field("type") String type,
            @Field("subjectId") String subjectId, @Field("source") String source);

    /**
     * Returns RespStateBean. Eight form fields, where userImg is a plain string field and not a
     * file upload.
     */
    @FormUrlEncoded
    @POST("exam/saveUserExamTopic")
    Observable<RespStateBean> saveUserExamTopic(@Field("batchNo") String batchNo,
            @Field("subjectId") String subjectId, @Field("catg") String catg,
            @Field("examPaperId") String examPaperId, @Field("examId") String examId,
            @Field("userAnswer") String userAnswer, @Field("duration") String duration,
            @Field("userImg") String userImg);

    /**
     * examStatus, rightRate, finishCount, errorCount and duration are primitives, so Retrofit
     * always sends them, converted to strings. A value of 0 is still posted. The String fields are
     * dropped when null.
     */
    @FormUrlEncoded
    @POST("exam/saveUserExamPaper")
    Observable<RespDataBean> saveUserExamPaper(@Field("mockExamPaperId") String mockExamPaperId,
            @Field("batchNo") String batchNo, @Field("catg") String catg,
            @Field("examStatus") int examStatus, @Field("relationId") String relationId,
            @Field("relationType") String relationType, @Field("subjectId") String subjectId,
            @Field("rightRate") int rightRate, @Field("finishCount") int finishCount,
            @Field("duration") long duration, @Field("errorCount") int errorCount,
            @Field("answers") String answers, @Field("score") String score);

    /**
     * A page of topics for one examPaperId. The page size and current page are strings.
     */
    @GET("exam/pageExamPaperTopic")
    Observable<RespExerciseListEntity> pageExamPaperTopic(@Query("examPaperId") String examPaperId,
            @Query("size") String size, @Query("current") String current);

    /**
     * Topics for one paper, filtered by catg, examStatus, relationType and subjectId. It returns
     * the same entity type as the other topic lists.
     */
    @GET("exam/getExamPaperTopicAgain")
    Observable<RespExerciseListEntity> getExamPaperTopicAgain(@Query("examPaperId") String examPaperId,
            @Query("catg") String catg, @Query("examStatus") String examStatus,
            @Query("relationType") String relationType, @Query("subjectId") String subjectId);

    /**
     * A raw-body call kept among the exam methods. Like the other point calls, the caller builds
     * the body.
     */
    @POST("point/gainAppMockPoint")
    Observable<RespBaseInfo> gainAppMockPoint(@Body RequestBody body);

    /**
     * Knowledge points for the given id.
     */
    @GET("exam/getKnowledges")
    Observable<KnowledgesBean> getKnowledges(@Query("id") String id);

    /**
     * A single paper's report, returned as RespExamReportBean.
     */
    @GET("exam/getUserExamPaperForApp")
    Observable<RespExamReportBean> getUserExamPaperForApp(@Query("id") String id);

    /**
     * A mock exam paper for the given id.
     */
    @GET("mock/getMockExamPaperForApp")
    Observable<RespExamPaperBean> getMockExamPaperForApp(@Query("id") String id);

    /**
     * Size comes before current.
     */
    @GET("mock/getMockListPage")
    Observable<RespMockInfo> getMockListPage(@Query("size") String size, @Query("current") String current);

    /**
     * Registers for a mock with a single mockId form field.
     */
    @FormUrlEncoded
    @POST("mock/addUserMock")
    Observable<RespBaseInfo> addUserMock(@Field("mockId") String mockId);

    /**
     * Returns RespMockLesperiodBean, a different type from getLesperiod's RespCourseLesperiodBean.
     */
    @GET("lesperiod/getLesperiodAndDoc")
    Observable<RespMockLesperiodBean> getLesperiodAndDoc(@Query("id") String id);

    /**
     * Two form fields, lesperiodId and mockExamId.
     */
    @FormUrlEncoded
    @POST("lesperiod/submitUserLespriodRecord")
    Observable<RespBaseInfo> submitUserLespriodRecord(@Field("lesperiodId") String lesperiodId, @Field("mockExamId") String mockExamId);

    /**
     * Returns RespStateBean. topicId, type and content go in the form body.
     */
    @FormUrlEncoded
    @POST("exam/addTopicCorrection")
    Observable<RespStateBean> addTopicCorrection(@Field("topicId") String topicId, @Field("type") String type, @Field("content") String content);

    /**
     * current comes first, then size, catgId and subjectId.
     */
    @GET("exam/listUserExamPaper")
    Observable<RespExamReportListEntity> listUserExamPaper(@Query("current") String current,
            @Query("size") String size, @Query("catgId") String catgId, @Query("subjectId") String subjectId);

    /**
     * current comes before size.
     */
    @GET("homework/myHomeworkSkuList")
    Observable<CourseListBean> myHomeworkSkuList(@Query("current") String current, @Query("size") String size);

    /**
     * Homework lesson periods for one skuId.
     */
    @GET("homework/getHomeworkLesperiodList")
    Observable<CourseLessonBean> getHomeworkLesperiodList(@Query("skuId") String skuId);

    /**
     * Progress for one lesperiodId, returned as CourseProgrressBean.
     */
    @GET("homework/getUserLesperiodProgressVo")
    Observable<CourseProgrressBean> getUserLesperiodProgressVo(@Query("lesperiodId") String lesperiodId);

    /**
     * Takes no parameters.
     */
    @GET("exam/listExamDateByTagId")
    Observable<RespCategoryTwoBean> listExamDateByTagId();

    /**
     * examDay is posted as a plain string, and the result is RespDataBean.
     */
    @FormUrlEncoded
    @POST("exam/updatExamDay")
    Observable<RespDataBean> updatExamDay(@Field("examDay") String examDay);

    // Orders: orders, their detail and class change, gifts, coupons, parcels, contracts

    @GET("order/getUserOrderList")
    Observable<RespOrderListBean> getUserOrderList(@Query("orderState") String orderState,
            @Query("current") String current, @Query("size") String size);

    /**
     * The detail for one orderId.
     */
    @GET("order/getUserOrder")
    Observable<OrderDetailBean> getUserOrder(@Query("orderId") String orderId);

    /**
     * Cancel and delete each take only orderId, differing by path.
     */
    @FormUrlEncoded
    @POST("order/cancelOrder")
    Observable<RespBaseInfo> cancelOrder(@Field("orderId") String orderId);

    /**
     * The delete path, same single field as cancelOrder.
     */
    @FormUrlEncoded
    @POST("order/delOrder")
    Observable<RespBaseInfo> delOrder(@Field("orderId") String orderId);

    /**
     * Audit data for one orderId.
     */
    @GET("order/getAudit")
    Observable<RespAuditBean> getAudit(@Query("orderId") String orderId);

    /**
     * Has the same path as the four-argument getSkuActivityConfig under the courses section. This
     * two-argument form sends no deviceType or token query parameters.
     */
    @GET("act/getSkuActivityConfig")
    Observable<ActConfigBean> getSkuActivityConfig(@Query("actId") String actId, @Query("skuId") String skuId);

    /**
     * Class-change detail for an order.
     */
    @GET("order/getChangeDetail")
    Observable<RespChangeDetailBean> getChangeDetail(@Query("orderId") String orderId);

    /**
     * Keyed by spuId, not skuId.
     */
    @GET("sku/getKeyListPage")
    Observable<RespProductBean> getKeyListPage(@Query("spuId") String spuId);

    /**
     * Also keyed by spuId.
     */
    @GET("sku/getAbleValSet")
    Observable<RespProductUseBean> getAbleValSet(@Query("spuId") String spuId);

    /**
     * The result type is RespChangeBean. orderId and skuId go in the form body.
     */
    @FormUrlEncoded
    @POST("order/changeClazz")
    Observable<RespChangeBean> changeClazz(@Field("orderId") String orderId, @Field("skuId") String skuId);

    /**
     * Optional gifts for one skuId.
     */
    @GET("giveaway/getGiveawayOptionalBySkuId")
    Observable<BeanGiftList> getGiveawayOptionalBySkuId(@Query("skuId") String skuId);

    /**
     * skuIds is one string field. Several gifts must be joined by the caller.
     */
    @FormUrlEncoded
    @POST("giveaway/setGiveawayOptional")
    Observable<RespStateBean> setGiveawayOptional(@Field("orderId") String orderId, @Field("skuIds") String skuIds);

    /**
     * The coupon overload of getListPage. Its third argument, useState, is what sends the request
     * to coupon/getListPage rather than record/getListPage.
     */
    @GET("coupon/getListPage")
    Observable<UserDiscountBean> getListPage(@Query("size") String size, @Query("current") String current,
            @Query("useState") String useState);

    /**
     * Despite the path's wording, the query parameter is skuId.
     */
    @GET("coupon/findAllAvailableListBySpuId")
    Observable<ChooseDiscountBean> findAllAvailableListBySpuId(@Query("skuId") String skuId, @Query("type") String type);

    /**
     * Positional order is current, orderId, size.
     */
    @GET("express/findListPage")
    Observable<RespLogisticsListBean> findListPage(@Query("current") String current, @Query("orderId") String orderId,
            @Query("size") String size);

    /**
     * Two query parameters, expressCode and expressType.
     */
    @GET("express/expressDetailsByCode")
    Observable<RespExpressBean> expressDetailsByCode(@Query("expressCode") String expressCode,
            @Query("expressType") String expressType);

    /**
     * Takes no parameters.
     */
    @GET("express/getOneOrderShippingMessage")
    Observable<RespOrderShippingBean> getOneOrderShippingMessage();

    /**
     * Returns a bean from the requestbean package rather than a response bean.
     */
    @GET("sku/getSlkbBuyNum")
    Observable<AppSlkbBean> getSlkbBuyNum();

    /**
     * Four form fields. A null couponId or baseSkuId is dropped from the body rather than sent
     * empty.
     */
    @FormUrlEncoded
    @POST("order/saveOrder")
    Observable<RespSaveOrderBean> saveOrder(@Field("skuId") String skuId, @Field("couponId") String couponId,
            @Field("addressId") String addressId, @Field("baseSkuId") String baseSkuId);

    /**
     * Returns SaveOrderBean, the same type that the ask-package payment calls return.
     */
    @FormUrlEncoded
    @POST("order/orderPay")
    Observable<SaveOrderBean> orderPay(@Field("orderId") String orderId, @Field("payWay") String payWay);


    /**
     * Lookup by orderId only.
     */
    @GET("order/getDgzzByOrderId")
    Observable<RespUploadPayBean> getDgzzByOrderId(@Query("orderId") String orderId);

    /**
     * remitterVoucher is a string field, so any image must already be referenced by a string
     * before this call.
     */
    @FormUrlEncoded
    @POST("order/submitRemitVoucher")
    Observable<RespBaseInfo> submitRemitVoucher(@Field("orderId") String orderId,
            @Field("remitterName") String remitterName, @Field("remitterVoucher") String remitterVoucher);

    /**
     * The method name starts with a capital letter, and the path does too. The result is
     * RespSignDetailBean.
     */
    @FormUrlEncoded
    @POST("contract/ContractSign")
    Observable<RespSignDetailBean> ContractSign(@Field("orderId") String orderId);

    /**
     * Five form fields. signImg is a string.
     */
    @FormUrlEncoded
    @POST("contract/modifyContractSign")
    Observable<RespBaseInfo> modifyContractSign(@Field("number") String number, @Field("name") String name,
            @Field("cardType") String cardType, @Field("id") String id, @Field("signImg") String signImg);

    // Courses: course detail (bought, collected, free enrolment, upgrade, activity), the
    // timetable, the catalogue, collected classes and class upgrades

    @GET("sku/isBySku")
    Observable<RespStudyBean> isBySku(@Query("skuId") String skuId);

    /**
     * Collection status for one skuId.
     */
    @GET("collection/isSkuCollection")
    Observable<RespCollectStateBean> isSkuCollection(@Query("skuId") String skuId);

    /**
     * Posts skuId alone.
     */
    @FormUrlEncoded
    @POST("order/joinZeroPcourse")
    Observable<RespBaseInfo> joinZeroPcourse(@Field("skuId") String skuId);

    /**
     * VIP sku data for a skuId.
     */
    @GET("sku/getVipSku")
    Observable<RespVipSkuBean> getVipSku(@Query("skuId") String skuId);

    /**
     * The four-argument overload of the same act/getSkuActivityConfig path. deviceType and token
     * go in the URL query string, and nulls are omitted.
     */
    @GET("act/getSkuActivityConfig")
    Observable<ActConfigBean> getSkuActivityConfig(@Query("actId") String actId, @Query("skuId") String skuId,
            @Query("deviceType") String deviceType, @Query("token") String token);

    /**
     * Six form fields. praise and collectType are opaque strings.
     */
    @FormUrlEncoded
    @POST("collection/userCollectClass")
    Observable<RespBaseInfo> userCollectClass(@Field("praise") String praise, @Field("skuId") String skuId,
            @Field("relationType") String relationType, @Field("content") String content,
            @Field("collectType") String collectType, @Field("spuType") String spuType);

    /**
     * Returns the same RespCourseTaskBean type as listLesperiodSpecial, which takes no type
     * argument.
     */
    @GET("lesperiod/listCourse")
    Observable<RespCourseTaskBean> listCourse(@Query("current") String current, @Query("size") String size,
            @Query("skuId") String skuId, @Query("type") String type);

    /**
     * Same page and sku parameters as listCourse, minus type.
     */
    @GET("lesperiod/listLesperiodSpecial")
    Observable<RespCourseTaskBean> listLesperiodSpecial(@Query("current") String current, @Query("size") String size,
            @Query("skuId") String skuId);

    /**
     * Positional order is size, current, relationId, relationType.
     */
    @GET("sku/listExamClass")
    Observable<SystemClassItemBean> listExamClass(@Query("size") String size, @Query("current") String current,
            @Query("relationId") String relationId, @Query("relationType") String relationType);

    /**
     * Size comes before current.
     */
    @GET("collection/getListPage4Class")
    Observable<RespCollectClassBean> getListPage4Class(@Query("size") String size, @Query("current") String current);

    /**
     * skuIds is one joined string.
     */
    @GET("sku/getSkuRelationByType")
    Observable<RespUpdateClassBean> getSkuRelationByType(@Query("skuIds") String skuIds, @Query("type") String type);

    @GET("miniClazz/listUserMiniClazzByUserId")
    Observable<MiniClassAlertBean> listUserMiniClazzByUserId();
    // Q&A: questions and their messages, question packages and their orders, uploads

    @GET("common/systemTime")
    Observable<RespBaseInfo> getSystemTime();

    /**
     * type picks the token kind. The result is RespOssTokenBean.
     */
    @GET("common/ossTokenGet")
    Observable<RespOssTokenBean> ossTokenGet(@Query("type") String type);

    /**
     * Takes no parameters.
     */
    @GET("ask/getAskUser")
    Observable<AskUserBean> getAskUser();

    /**
     * Returns AskQuestionBean rather than the generic wrapper. Six form fields.
     */
    @FormUrlEncoded
    @POST("ask/addAskMeg")
    Observable<AskQuestionBean> addAskMeg(@Field("content") String content,
            @Field("isShowDate") String isShowDate, @Field("msgType") String msgType,
            @Field("type") String type, @Field("askId") String askId, @Field("specs") String specs);

    /**
     * Seven query parameters. Null ones are omitted, so a call can leave out the time bounds or
     * the sort.
     */
    @GET("ask/getAskMegList")
    Observable<AskMessageBean> getAskMegList(@Query("size") String size,
            @Query("current") String current, @Query("askId") String askId,
            @Query("msgType") String msgType, @Query("startTime") String startTime,
            @Query("endTime") String endTime, @Query("sort") String sort);

    /**
     * The detail for one question id.
     */
    @GET("ask/getAskDetail")
    Observable<AskDetailBean> getAskDetail(@Query("id") String id);

    /**
     * Seven form fields. Nulls are dropped.
     */
    @FormUrlEncoded
    @POST("ask/updateAskMeg")
    Observable<RespBaseInfo> updateAskMeg(@Field("endType") String endType,
            @Field("evaluate") String evaluate, @Field("id") String id,
            @Field("satisfaction") String satisfaction, @Field("isSolve") String isSolve,
            @Field("state") String state, @Field("remark") String remark);

    /**
     * A single id field.
     */
    @FormUrlEncoded
    @POST("ask/updateAnswerUser")
    Observable<RespBaseInfo> updateAnswerUser(@Field("id") String id);

    /**
     * Size, current, state and type are all strings.
     */
    @GET("ask/getMineAskList")
    Observable<MineAskMsgBean> getMineAskList(@Query("size") String size,
            @Query("current") String current, @Query("state") String state,
            @Query("type") String type);

    /**
     * Shares its MineAskMsgBean result type with getMineAskList.
     */
    @GET("ask/pageHome")
    Observable<MineAskMsgBean> pageHome(@Query("size") String size, @Query("current") String current);

    /**
     * Takes no parameters.
     */
    @GET("ask/getAskProductList")
    Observable<GatherBuyBean> getAskProductList();

    /**
     * productIds and buyNumbers are two separate strings. Pairing them up is left to the caller.
     */
    @FormUrlEncoded
    @POST("ask/addAskOrder")
    Observable<SaveOrderBean> addAskOrder(@Field("productIds") String productIds,
            @Field("buyNumbers") String buyNumbers, @Field("payType") String payType);

    /**
     * Six form fields. hbfqNum and openId are passed through unchanged.
     */
    @FormUrlEncoded
    @POST("ask/askOrderPay")
    Observable<SaveOrderBean> askOrderPay(@Field("orderId") String orderId,
            @Field("type") String type, @Field("payWay") String payWay,
            @Field("appId") String appId, @Field("hbfqNum") String hbfqNum,
            @Field("openId") String openId);

    /**
     * One order by id.
     */
    @GET("ask/getAskOrder")
    Observable<AskOrderBean> getAskOrder(@Query("id") String id);

    /**
     * Size comes before current.
     */
    @GET("ask/getAskOrderPage")
    Observable<BuyRecordBean> getAskOrderPage(@Query("size") String size, @Query("current") String current);


    // Courses: the courses tab (my classes, expiry, tail money, small classes, check-in)

    @GET("miniClazz/getUserMiniClazzDoor")
    Observable<ClassDoorBean> getUserMiniClazzDoor(@Query("skuId") String skuId);

    /**
     * Expiry data for one skuId.
     */
    @GET("sku/getListBySkuIdAndUserId")
    Observable<ExpiryCourseBean> getListBySkuIdAndUserId(@Query("skuId") String skuId);

    /**
     * Tail-money orders for one skuId.
     */
    @GET("order/getTailMoneyOrderList")
    Observable<PayOrderBean> getTailMoneyOrderList(@Query("skuId") String skuId);


    /**
     * Notices for one skuId.
     */
    @GET("notice/getListBySkuId")
    Observable<NoticeBean> getListBySkuId(@Query("skuId") String skuId);

    // Courses: 1v1 interview lessons (reminder, booking, queue)

    @GET("miniClazz/getMiniClazzDayLesInfoById")
    Observable<InterveiwDetailBean> getMiniClazzDayLesInfoById(@Query("lesperiodId") String lesperiodId);

    /**
     * Returns MiniClazzNoticeBean, the same type as showUserMiniClazzNotice.
     */
    @GET("miniClazz/getUserInteractNumber")
    Observable<MiniClazzNoticeBean> getUserInteractNumber(@Query("skuId") String skuId);

    /**
     * The three calls that follow share the same three form fields. type is what the server uses
     * to tell the action apart from its cancel.
     */
    @FormUrlEncoded
    @POST("miniClazz/lookOrCancel")
    Observable<RespBaseInfo> lookOrCancel(@Field("lesperiodId") String lesperiodId, @Field("skuId") String skuId, @Field("type") String type);

    /**
     * Same fields as lookOrCancel, on the appoint path.
     */
    @FormUrlEncoded
    @POST("miniClazz/appointOrCancel")
    Observable<RespBaseInfo> appointOrCancel(@Field("lesperiodId") String lesperiodId, @Field("skuId") String skuId, @Field("type") String type);

    /**
     * Same fields again, on the line path.
     */
    @FormUrlEncoded
    @POST("miniClazz/lineOrCancel")
    Observable<RespBaseInfo> lineOrCancel(@Field("lesperiodId") String lesperiodId, @Field("skuId") String skuId, @Field("type") String type);

    // Courses: an enrolled class (detail, its lessons by course, courseware, progress, alerts)

    @GET("sku/myCScourseDetailVo")
    Observable<RespMyClassDetailBean> myCScourseDetailVo(@Query("skuId") String skuId);

    /**
     * Courses for one skuId, narrowed by type.
     */
    @GET("lesperiod/listMyCourse")
    Observable<ClassCourseBean> listMyCourse(@Query("skuId") String skuId, @Query("type") String type);

    /**
     * courseId comes before skuId.
     */
    @GET("lesperiod/listMyLesperiodByCourseId")
    Observable<ClassCourseItemBean> listMyLesperiodByCourseId(@Query("courseId") String courseId, @Query("skuId") String skuId);

    /**
     * Courseware for one lesperiodId.
     */
    @GET("lesperiod/listLesperiodDocByLesperiodId")
    Observable<CourseLesperiodBean> listLesperiodDocByLesperiodId(@Query("lesperiodId") String lesperiodId);

    /**
     * Returns AlertClassBean.
     */
    @GET("lesperiod/lastLesperiodRecordBySkuId")
    Observable<AlertClassBean> lastLesperiodRecordBySkuId(@Query("skuId") String skuId);

    /**
     * Despite the path's wording, only skuId is sent.
     */
    @GET("order/getOrderIdBySkuIdAndKeyValJson")
    Observable<RespUndeterminedBean> getOrderIdBySkuIdAndKeyValJson(@Query("skuId") String skuId);

    /**
     * Returns TeacherWeChatBean.
     */
    @GET("sku/getLinkTeacherBySkuId")
    Observable<TeacherWeChatBean> getLinkTeacherBySkuId(@Query("skuId") String skuId);

    /**
     * A GET that counts a click. Each subscription adds another.
     */
    @GET("sku/addClickNum")
    Observable<RespBaseInfo> addClickNum(@Query("skuId") String skuId);

    /**
     * Shares its path prefix with getAppDayLesListInfo2. The result types differ.
     */
    @GET("miniClazz/getAppDayLesListInfo3")
    Observable<CourseDetailNumBean> getAppDayLesListInfo3(@Query("skuId") String skuId);

    /**
     * score is a string field.
     */
    @FormUrlEncoded
    @POST("sku/addSkuAppraise")
    Observable<RespBaseInfo> addSkuAppraise(@Field("skuId") String skuId, @Field("score") String score, @Field("content") String content);

    // Courses: a class's 1v1 interview days and lessons, and its make-up lesson notice

    @GET("miniClazz/getWeekAppointInfo")
    Observable<WeekBean> getWeekAppointInfo(@Query("skuId") String skuId, @Query("beginDate") String beginDate, @Query("endDate") String endDate);

    /**
     * Six query parameters. Nulls are omitted, so the two subscribe filters are optional in the
     * URL.
     */
    @GET("miniClazz/getAppDayLesListInfo2")
    Observable<InterviewClassBean> getAppDayLesListInfo2(@Query("dayStr") String dayStr, @Query("size") String size, @Query("current") String current,
                                                         @Query("skuId") String skuId, @Query("subscribeAlready") String subscribeAlready,
                                                         @Query("subscribeCan") String subscribeCan);

    /**
     * Adding and cancelling are both GETs that take only skuId.
     */
    @GET("miniClazz/addUserMiniClazzNotice")
    Observable<RespBaseInfo> addUserMiniClazzNotice(@Query("skuId") String skuId);

    /**
     * The cancel counterpart of addUserMiniClazzNotice.
     */
    @GET("miniClazz/cancelUserMiniClazzNotice")
    Observable<RespBaseInfo> cancelUserMiniClazzNotice(@Query("skuId") String skuId);

    /**
     * Shares its result type with getUserInteractNumber.
     */
    @GET("miniClazz/showUserMiniClazzNotice")
    Observable<MiniClazzNoticeBean> showUserMiniClazzNotice(@Query("skuId") String skuId);

    // Home: the home tab's sections and its start-up pop-ups.
    @GET("cms/getCmsHurdlesIndex")
    Observable<RespBannerBean> getCmsHurdlesIndex(@Query("type") String type);

    /**
     * type is the only input.
     */
    @GET("cms/getNavigationList")
    Observable<RespNavigationBean> getNavigationList(@Query("type") String type);

    /**
     * size and tagId, in that order.
     */
    @GET("cms/getRmdList")
    Observable<RespNewsBean> getRmdList(@Query("size") String size, @Query("tagId") String tagId);

    /**
     * Only size is sent.
     */
    @GET("pcourse/getIndexPcourseNew")
    Observable<PublicCourseBean> getIndexPcourseNew(@Query("size") String size);

    /**
     * Positional order is current, size, tagId, type.
     */
    @GET("sku/getIndexCScourse")
    Observable<RespMainCourseBean> getIndexCScourse(@Query("current") String current, @Query("size") String size,
                                                    @Query("tagId") String tagId, @Query("type") String type);

    /**
     * Takes no parameters. The result is RespNewMessageBean.
     */
    @GET("msg/exitNewMsgInbox")
    Observable<RespNewMessageBean> exitNewMsgInbox();

    /**
     * Kotlin reads this no-argument getter as popupForHover.
     */
    @GET("popup/popupForHover")
    Observable<UserPopListBean> getPopupForHover();

    /**
     * Removes a pop-up by id.
     */
    @FormUrlEncoded
    @POST("popup/delUserPopup")
    Observable<RespBaseInfo> delUserPopup(@Field("id") String id);

    /**
     * Takes no parameters.
     */
    @GET("popup/informationLink")
    Observable<MainAlertAnitBean> getInformationLink();

    /**
     * Takes no parameters.
     */
    @GET("activity/activityInfo")
    Observable<ActivityAppEntity> getActivityInfo();

    /**
     * mockId is the only input.
     */
    @GET("mock/getMock")
    Observable<MockSubjectBean> getMock(@Query("mockId") String mockId);

    /**
     * Takes no parameters.
     */
    @GET("mock/mockPopup")
    Observable<MockPopupInfo> getMockPopup();

    /**
     * The result type comes from a different base package from every other bean here.
     */
    @GET("order/userNotPayActivityTailList")
    Observable<MainOrderPopBean> getUserNotPayActivityTailList();

    /**
     * Takes no parameters.
     */
    @GET("order/userNotSignOrderList")
    Observable<SignOrderBean> getUserNotSignOrderList();

    /**
     * Takes no parameters.
     */
    @GET("order/userNotAddressOrderList")
    Observable<OrderAddressAlrtInfo> getUserNotAddressOrderList();

    /**
     * The name has no get prefix, so Kotlin exposes it as a method, not a property.
     */
    @GET("giveaway/chooseSkuNote")
    Observable<BeanManinGift> chooseSkuNote();

    /**
     * deviceType is the only input.
     */
    @GET("miniClazz/getUserMiniClazzWindowsByDeviceTypee")
    Observable<RespUserMiniClazzWindow> getUserMiniClazzWindowsByDeviceTypee(@Query("deviceType") String deviceType);

    /**
     * A single id field.
     */
    @FormUrlEncoded
    @POST("user/agree")
    Observable<RespBaseInfo> agree(@Field("id") String id);

    // Profile: the profile tab's latest parcel, personal info (photo, nickname, WeChat,
    // logout), personal archives, student status and its occupations
    @GET("express/getNewExpressDetails")
    Observable<RespNewExpressBean> getNewExpressDetails();

    /**
     * photoUrl is a string.
     */
    @FormUrlEncoded
    @POST("user/updatePhotoUrl")
    Observable<RespBaseInfo> updatePhotoUrl(@Field("photoUrl") String photoUrl);

    /**
     * Only nickname is sent.
     */
    @FormUrlEncoded
    @POST("user/updatePersonInfo")
    Observable<RespBaseInfo> updatePersonInfo(@Field("nickname") String nickname);

    /**
     * Posts a code to bind WeChat.
     */
    @FormUrlEncoded
    @POST("user/bindWechat")
    Observable<RespBaseInfo> bindWechat(@Field("code") String code);

    /**
     * The token is passed in the form body.
     */
    @FormUrlEncoded
    @POST("user/unBindWechat")
    Observable<RespBaseInfo> unBindWechat(@Field("token") String token);

    /**
     * Same token field, on the logout path.
     */
    @FormUrlEncoded
    @POST("login/loginOut")
    Observable<RespBaseInfo> loginOut(@Field("token") String token);

    /**
     * Nine form fields. Any null is omitted, so a call can update only some of them.
     */
    @FormUrlEncoded
    @POST("user/updateUserInfo")
    Observable<RespBaseInfo> updateUserInfo(@Field("birthday") String birthday, @Field("city") String city,
            @Field("courseBase") String courseBase, @Field("education") String education,
            @Field("electPhoto") String electPhoto, @Field("maritalStatus") String maritalStatus,
            @Field("realname") String realname, @Field("sex") String sex, @Field("workStatus") String workStatus);

    /**
     * Takes no parameters.
     */
    @GET("jfsc/getJfscArchives")
    Observable<RespStudentStatusBean> getJfscArchives();

    /**
     * Raw caller-built body.
     */
    @POST("jfsc/updateJfscArchives")
    Observable<RespBaseInfo> updateJfscArchives(@Body RequestBody body);

    /**
     * A POST with a raw body, despite the get prefix. Paging values must go inside that body.
     */
    @POST("jfsc/getJfscOccupationListPage")
    Observable<WorkRespBean> getJfscOccupationListPage(@Body RequestBody body);
}
