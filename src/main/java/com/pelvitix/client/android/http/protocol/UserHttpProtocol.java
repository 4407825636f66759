/*
 * Declares the client's REST calls as a Retrofit 1 interface. HttpProtocolFactory turns it into a
 * proxy that sends each call to the configured host and decodes the JSON reply into the declared
 * BaseBean type through CustomJsonConverter. The calls cover login and verification codes,
 * registration and certification, profile updates, schedules, patients and their cases, chat
 * messages, activities, push registration and additional appointments. Every call except the two
 * logins, the two verification-code calls, registration, password change by code and the activity
 * list carries a loginId and token pair. changePasswordByToken takes loginId as a String, where
 * the others take a long.
 */
package com.pelvitix.client.android.http.protocol;

import com.pelvitix.client.android.bean.ActivityBean;
import com.pelvitix.client.android.bean.AdditionalRegsBean;
import com.pelvitix.client.android.bean.AuthorizationBean;
import com.pelvitix.client.android.bean.BaseBean;
import com.pelvitix.client.android.bean.BaseDataBean;
import com.pelvitix.client.android.bean.CheckVerifyCodeBean;
import com.pelvitix.client.android.bean.ConversationBean;
import com.pelvitix.client.android.bean.GetVerifyCodeBean;
import com.pelvitix.client.android.bean.LoginBean;
import com.pelvitix.client.android.bean.PatientBean;
import com.pelvitix.client.android.bean.PatientCaseBean;
import com.pelvitix.client.android.bean.PatientDataBean;
import com.pelvitix.client.android.bean.PatientScheduleBean;
import com.pelvitix.client.android.bean.QRCodeBean;
import com.pelvitix.client.android.bean.SimpleBean;
import com.pelvitix.client.android.bean.UserBean;
import com.pelvitix.client.android.exception.ClientException;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface UserHttpProtocol {

    /**
     * 短信验证码登录
     *
     * @param mobileNum  手机号
     * @param verifyCode 验证码
     * @param callback   登录结果回调
     */
    @FormUrlEncoded
    @POST("/user/login/verifyCode")
    public void verifyCodeLogin(@Field("mobileNum") String mobileNum, @Field("verifyCode") String verifyCode, Callback<BaseBean<LoginBean>> callback) throws ClientException;


    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("/user/login/password")
    public BaseBean<LoginBean> passwordLogin(@Field("loginName") String loginName, @Field("password") String password) throws ClientException;


    /**
     * 发送短信验证码
     *
     * @param mobileNum    手机号
     * @param requestToken 用于短信验证码时下发的校验串
     * @param type         验证码的类型
     */
    @FormUrlEncoded
    @POST("/user/verifycode/get")
    public BaseBean<GetVerifyCodeBean> getVerifyCode(@Field("mobileNum") String mobileNum, @Field("requestToken") String requestToken, @Field("type") String type) throws ClientException;


    /**
     * 检查短信验证码
     *
     * @param mobileNum    手机号
     * @param requestToken 用于短信验证码时下发的校验串
     * @param verifyCode   验证码
     */
    @FormUrlEncoded
    @POST("/user/verifycode/check")
    public BaseBean<CheckVerifyCodeBean> checkVerifyCode(@Field("mobileNum") String mobileNum, @Field("requestToken") String requestToken, @Field("verifyCode") String verifyCode) throws ClientException;

    /**
     * Posts one schedule entry as a form. patientId and schId are boxed Long values, so either can
     * be null and is then left out of the form. The primitive loginId, schDate, remind and
     * isSchedule are always sent as decimal text; for example, a remind of 0 is sent as "0".
     */
    @FormUrlEncoded
    @POST("/schedule/save")
    public BaseBean<SimpleBean> saveSchedule(@Field("loginId") long loginId, @Field("token") String token, @Field("patientId") Long patientId,
                                             @Field("content") String content, @Field("schDate") long schDate, @Field("remind") long remind, @Field("title") String title,
                                             @Field("schId") Long schId, @Field("isSchedule") int isSchedule) throws ClientException;

    /**
     * 获取日程列表、提醒列表、待办事项
     */
    @GET("/schedule/list")
    public BaseBean<BaseDataBean<PatientScheduleBean>> getPatientScheduleList(@Query("loginId") long loginId, @Query("token") String token, @Query("date") long date, @Query("patientId") int patientId, @Query("pageNum") int pageNum,
                                                                              @Query("pageCount") int pageCount, @Query("isSchedule") Integer isSchedule) throws ClientException;

    /**
     * Uses the same /schedule/list path as getPatientScheduleList, but sends no patientId and adds
     * pageType, so the two calls differ only in the query parameters they send. isSchedule is an
     * Integer, and null drops it from the URL. For example, loginId 7, token t, date 0, pageNum 1,
     * pageCount 20, isSchedule null and pageType 0 give
     * loginId=7&token=t&date=0&pageNum=1&pageCount=20&pageType=0.
     */
    @GET("/schedule/list")
    public BaseBean<BaseDataBean<PatientScheduleBean>> getScheduleList(@Query("loginId") long loginId, @Query("token") String token, @Query("date") long date,
                                                                       @Query("pageNum") int pageNum, @Query("pageCount") int pageCount, @Query("isSchedule") Integer isSchedule,
                                                                       @Query("pageType") int pageType) throws ClientException;

    /**
     * Removes a schedule by schId through a form post. The payload type is a wildcard, so any data
     * in the reply is not bound to a specific bean.
     */
    @FormUrlEncoded
    @POST("/schedule/delete")
    public BaseBean<?> deleteSchedule(@Field("loginId") long loginId, @Field("token") String token, @Field("schId") long schId) throws ClientException;

    /**
     * 获取用户信息
     */
    @GET("/user/get")
    public BaseBean<UserBean> getUserInfo(@Query("loginId") long loginId, @Query("token") String token) throws ClientException;

    /**
     * 保存用户设置中日程标志
     */
    @Multipart
    @POST("/user/update")
    public BaseBean<?> saveUserInfoWithScheduleFlag(@Part("loginId") long loginId, @Part("token") String token, @Part("scheduleFlag") String scheduleFlag) throws ClientException;

    /**
     * 保存用户信息
     */
    @Multipart
    @POST("/user/update")
    public BaseBean<?> saveUserInfo(@Part("loginId") long loginId, @Part("token") String token, @Part("nickName") String nickName, @Part("name") String name, @Part("gender") String gender, @Part("hospital") String hospital,
                                    @Part("department") String department, @Part("title") String title, @Part("goodAt") String goodAt, @Part("description") String description, @Part("personalPage") String personalPage, @Part("licenceId") String licenceId) throws ClientException;

    /**
     * One of three methods that post a multipart body to /user/update, each with a different set
     * of parts; this one sends only the avatar file besides loginId and token. The TypedFile part
     * goes out with its own MIME type and file name. The long loginId is neither a String nor a
     * TypedOutput, so Retrofit 1 hands it to the adapter's converter, CustomJsonConverter.toBody,
     * and sends it as a JSON part, while token goes as a plain string part.
     */
    @Multipart
    @POST("/user/update")
    public BaseBean<?> saveUserInfoWithAvatar(@Part("loginId") long loginId, @Part("token") String token, @Part("avatar") TypedFile avatar) throws ClientException;


    /**
     * 获取医生签约患者用户列表
     */
    @GET("/patient/list")
    public BaseBean<BaseDataBean<PatientBean>> getPatientList(@Query("loginId") long loginId, @Query("token") String token, @Query("pageNum") int pageNum, @Query("pageCount") int pageCount,
                                                              @Query("isBlackList") int isBlackList, @Query("pageType") int pageType, @Query("isNew") int isNew) throws ClientException;

    /**
     * 获取单个患者信息
     */
    @GET("/patient/get")
    public BaseBean<PatientDataBean> getPatientInfo(@Query("loginId") long loginId, @Query("token") String token, @Query("patientId") long patientId) throws ClientException;

    /**
     * 医生用户注册
     */
    @Multipart
    @POST("/user/register")
    public BaseBean<LoginBean> register(@Part("mobileNum") String mobileNum, @Part("regCode") String regCode, @Part("password") String password, @Part("name") String name, @Part("gender") String gender, @Part("hospital") String hospital, @Part("department") String department, @Part("title") String title, @Part("certificate") TypedFile certificate) throws ClientException;


    /**
     * 医生上传资格认证
     */
    @Multipart
    @POST("/authorize/upload")
    public BaseBean<AuthorizationBean> submitAuthronize(@Part("loginId") long loginId, @Part("token") String token, @Part("certificate") TypedFile certificate) throws ClientException;

    /**
     * 医生认证信息获取
     */
    @GET("/authorize/get")
    public BaseBean<AuthorizationBean> getAuthronize(@Query("loginId") long loginId, @Query("token") String token) throws ClientException;


    /**
     * 医生信息修改重置密码（手机验证码）
     */
    @FormUrlEncoded
    @POST("/user/password/change/verifycode")
    public BaseBean<?> changePasswordByVerifyCode(@Field("mobileNum") String mobileNum, @Field("regCode") String regCode, @Field("password") String password) throws ClientException;


    /**
     * 医生信息修改重置密码（登录令牌）
     */
    @FormUrlEncoded
    @POST("/user/password/change/token")
    public BaseBean<?> changePasswordByToken(@Field("loginId") String loginId, @Field("token") String token, @Field("password") String password) throws ClientException;


    /**
     * 医生意见反馈
     */
    @FormUrlEncoded
    @POST("/user/advice")
    public BaseBean<?> submitFeedBack(@Field("loginId") long loginId, @Field("token") String token, @Field("qnVersion") String qnVersion, @Field("mobileNum") String mobileNum,
                                      @Field("systemVersion") String systemVersion, @Field("email") String email, @Field("content") String content) throws ClientException;


    /**
     * 获取医生用户二维码
     */
    @GET("/user/qrcode/get")
    public BaseBean<QRCodeBean> getQRCodeImage(@Query("loginId") long loginId, @Query("token") String token) throws ClientException;


    /**
     * 将患者移入黑名单
     */
    @FormUrlEncoded
    @POST("/patient/moveToblackList")
    public BaseBean<?> movePatientToblackList(@Field("loginId") long loginId, @Field("token") String token, @Field("patientId") long patientId, @Field("type") int type) throws ClientException;

    /**
     * 将患者移出系统
     */
    @FormUrlEncoded
    @POST("/user/removePatient")
    public BaseBean<?> deletePatient(@Field("loginId") long loginId, @Field("token") String token, @Field("patientId") long patientId) throws ClientException;

    /**
     * 将多个患者移出系统
     */
    @FormUrlEncoded
    @POST("/user/removePatient")
    public BaseBean<?> deletePatients(@Field("loginId") long loginId, @Field("token") String token, @Field("idArray") String patientIds) throws ClientException;

    /**
     * 发送消息给病人
     */
    @Multipart
    @POST("/user/chat/post")
    public BaseBean<ConversationBean> sendTextMessageToPatient(@Part("loginId") long loginId, @Part("token") String token, @Part("patientId") long patientId, @Part("msgType") int msgType,
                                                               @Part("content") String content, @Part("file") TypedFile file, @Part("format") String format) throws ClientException;


    /**
     * 获取患者病历列表
     */
    @GET("/patient/patientCaselist")
    public BaseBean<BaseDataBean<PatientCaseBean>> getPatientCaseList(@Query("loginId") long loginId, @Query("token") String token, @Query("patientId") int patientId, @Query("pageNum") int pageNum,
                                                                      @Query("pageCount") int pageCount, @Query("pageType") int pageType) throws ClientException;


    /**
     * 发布活动
     */
    @Multipart
    @POST("/user/addactivity")
    public BaseBean<?> addActivity(@Part("loginId") long loginId, @Part("token") String token, @Part("content") String content, @Part("pic") TypedFile pic) throws ClientException;

    /**
     * 删除活动
     */
    @GET("/user/delactivity")
    public BaseBean<?> deleteActivity(@Query("loginId") long loginId, @Query("token") String token, @Query("activityId") long activityId) throws ClientException;


    /**
     * 获取活动列表
     */
    @GET("/user/activity")
    public BaseBean<BaseDataBean<ActivityBean>> getActivityList(@Query("userId") String userId, @Query("pageNum") int pageNum,
                                                                @Query("pageCount") int pageCount, @Query("pageType") int pageType) throws ClientException;

    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("/user/userPraise")
    public BaseBean<?> setPraise(@Field("loginId") long loginId, @Field("token") String token, @Field("activityId") long activityId) throws ClientException;

    /**
     * 注册pushId
     */
    @FormUrlEncoded
    @POST("/push/register")
    public BaseBean<?> registerPush(@Field("loginId") long loginId, @Field("token") String token, @Field("platform") int platform, @Field("deviceToken") String deviceToken) throws ClientException;

    /**
     * 反注册pushId
     */
    @FormUrlEncoded
    @POST("/push/unregister")
    public BaseBean<?> unRegisterPush(@Field("loginId") long loginId, @Field("token") String token, @Field("platform") int platform, @Field("deviceToken") String deviceToken) throws ClientException;

    /**
     * 获取患者的加号预约列表
     */
    @GET("/patient/getAdditionalRegs")
    public BaseBean<BaseDataBean<AdditionalRegsBean>> getAdditionalRegs(@Query("loginId") long loginId, @Query("token") String token, @Query("patientId") int patientId) throws ClientException;

    /**
     * 预约/取消预约
     */
    @FormUrlEncoded
    @POST("/patient/additionalReg")
    public BaseBean<?> AdditionalRegs(@Field("loginId") long loginId, @Field("token") String token, @Field("date") long date, @Field("patientId") int patientId, @Field("am") int am) throws ClientException;


}
