/*
 * Declares the HTTP endpoints for member registration, login, password reset, express receiving
 * records, notices, image upload and identity certification. Retrofit implements it, and each
 * method returns an RxJava 1 Observable; with Retrofit's Rx adapter the request is sent when the
 * Observable is subscribed. Paths are relative and resolve against the base URL of the Retrofit
 * instance that creates the interface. Arguments are bound in four ways: @Body sends a
 * caller-built RequestBody, @Field and @FieldMap need @FormUrlEncoded, @Path fills URL segments
 * and @Query appends URL parameters.
 */
package com.dradador.pap.module.express.api;

import com.dradador.pap.module.express.module.circular.bean.CircularData;
import com.dradador.pap.module.express.module.circular.bean.SignData;
import com.dradador.pap.module.express.module.enregister.bean.ImageData;
import com.dradador.pap.module.express.module.enregister.bean.ListBean;
import com.dradador.pap.module.express.module.enregister.bean.PhoneNumBean;
import com.dradador.pap.module.express.module.enregister.bean.SaveResult;
import com.dradador.pap.module.express.module.login.bean.CheckData;
import com.dradador.pap.module.express.module.login.bean.Code;
import com.dradador.pap.module.express.module.login.bean.LoginCode;
import com.dradador.pap.module.express.module.recordvedio.bean.CommitBean;
import com.dradador.pap.module.express.module.recordvedio.bean.CyBean;
import com.dradador.pap.module.express.module.recordvedio.bean.ResultBean;
import com.dradador.pap.module.express.module.recordvedio.bean.SfzBean;
import com.dradador.pap.module.express.module.uploaded.bean.UploadedData;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Methods typed Observable<Object> leave the response structure to the caller, while the others
 * deserialize into bean classes through the Retrofit converter. Path values are substituted into
 * segments: checkCode with guid g1 and code 1234 requests apis/base/captcha/v1/verify/g1/1234. In
 * getResult, source and token are passed twice, once as query parameters and once as form fields,
 * so callers supply both copies. getProductList posts with no arguments at all.
 */
public interface MainApi {

    /**
     * 注册准备
     *
     * @param requestBody
     * @return
     */
    @POST("apis/member/v1.szyth/register")
    Observable<Object> regPrepare(@Body RequestBody requestBody);
    /**
     * 获取图片验证码
     *
     */
    @POST("apis/base/captcha/v1/{id}")
    Observable<Object> getImgCode(@Path("id") String id);


    /**
     * 提交图片验证码
     *
     */
    @POST("apis/base/captcha/v1/verify/{vercodeGuid}/{verificationCode}")
    Observable<Object> checkCode(@Path("vercodeGuid") String guid, @Path("verificationCode") String code);

    /**
     * 发送注册短信验证码
     *
     */
    @POST("apis/member/v1.szyth/reg/sendsms/szgaapp")
    Observable<Object> sendRegSMSCode(@Body RequestBody requestBody);


    /**
     * 身份验证
     *
     * @return
     */
    @POST("apis/member/v1.szyth/card")
    Observable<Object> checkIdCard(@Query("card") String idCard, @Query("phone")String phone);

    /**
     * 个人注册
     *
     * @return
     */
    @POST("apis/member/v1.szyth/register/person")
    Observable<Object> grReg(@Body RequestBody requestBody);

    /**
     * 企业注册
     *
     * @return
     */
    @POST("apis/member/v1.szyth/register/company")
    Observable<Object> qyReg(@Body RequestBody requestBody);


    /**
     * 扫码登录
     *
     */
    @POST("apis/member/token/v1.szyth/setToken/{token}/{guid}")
    Observable<Object> scanLogin(@Path("token") String token, @Path("guid") String guid);


    /**
     * Posts a caller-built RequestBody to member/v1.szyth/login5, so the caller chooses the
     * content type and payload format. The result is untyped, so the caller must read the returned
     * structure itself.
     */
    @POST("member/v1.szyth/login5")
    Observable<Object> login5(@Body RequestBody requestBody);

    /**
     * 发送登录验证码
     *
     * @return
     */
    @POST("apis/wechatapi/api/users/sendsms-login")
    Observable<Object> sendLoginSMSCode(@Body RequestBody requestBody);

    /**
     * 手机号登录
     *
     * @return
     */
    @POST("szgawx/api/account/phone-login-app")
    Observable<Object> phoneLogin(@Body RequestBody requestBody);
    /**
     * 合并登录密码
     *
     */
    @POST("szgawx/api/account/merge-login-pwd-app")
    Observable<Object> mergeLoginPwdApp(@Query("guid") String guid, @Query("source") String source, @Query("token") String token,@Query("appcode") String appcode);

    /**
     * 查询用户信息
     *
     * @return
     */
    @POST("szgawx/api/account/queryUserInfo-app")
    Observable<Object> queryUserInfoApp(@Body RequestBody requestBody);

    /**
     * 忘记密码-身份验证
     *
     * @return
     */
    @POST("apis/member/v1.szyth/forgetPwd/check")
    Observable<Object> forgetPwdIdentityCheck(@Body RequestBody requestBody);

    /**
     * 忘记密码-发送短信验证码
     *
     * @return
     */
    @POST("apis/member/v1.szyth/forgetPwd/msg/szgaapp")
    Observable<Object> forgetPwdSendMsg(@Body RequestBody requestBody);

    /**
     * 忘记密码-短信验证
     *
     * @return
     */
    @POST("apis/member/v1.szyth/forgetPwd/smsCode/check")
    Observable<Object> forgetPwdMsgCheck(@Body RequestBody requestBody);

    /**
     * 忘记密码-设置新密码
     *
     * @return
     */
    @POST("apis/member/v1.szyth/forgetResetPwd")
    Observable<Object> forgetPwd(@Body RequestBody requestBody);


    /**
     * 根据身份证号获取手机号
     *
     * @param idcard
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj/api/expressreceive/getReceivePhone")
    Observable<PhoneNumBean> getPhoneNum(@Field("idcard") String idcard);

    /**
     * 登录验证
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj/api/expressemployee/checkLogin")
    Observable<LoginCode> login(@Field("phone") String phone, @Field("postKey") String postKey);

    /**
     * 验证码
     *
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj/api/expressemployee/checkPhone")
    Observable<Code> getCode(@Field("phone") String phone);

    /**
     * 获取已登记信息
     *
     * @param receiverId
     * @param page
     * @param pageSize
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj/api/expressreceive/getExpReceiveList")
    Observable<UploadedData> getUploaded(@Field("reveiverId") String receiverId, @Field("pageIndex") int page, @Field("pageSize") int pageSize);

    /**
     * 查看当前是否手动,电子档案
     *
     * @param receiverId 手机号
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj/api/expressemployee/checkUploadDataMode")
    Observable<CheckData> checkStatus(@Field("phone") String receiverId);

    /**
     * 认证状态更新
     *
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx/api/certifiedpersion/appSzrrResult")
    Observable<Object> authStatusUpdate(@FieldMap Map<String, String> token);

    /**
     * 获取商品列表
     *
     * @return
     */
    @POST("jdcj/api/expressreceive/getproductList")
    Observable<ListBean> getProductList();

    /**
     * 提交登记数据
     *
     */
    @POST("jdcj/api/expressreceive/save")
    Observable<SaveResult> commitEnReg(@Body RequestBody requestData);

    /**
     * 获取系统消息
     *
     * @param reveiverId 用户id
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj/api/expnotice/getExpNoticeList")
    Observable<CircularData> getExpNoticeList(@Field("reveiverId") String reveiverId, @Field("pageIndex") int page, @Field("pageSize") int pageSize);

    /**
     * 消息签收
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj/api/expnotice/getExpNoticeSign")
    Observable<SignData> getExpNoticeSign(@Field("noticeReveiveRecordId") String id);

    /**
     * 法人验证
     *
     * @param args
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx/api/certifiedpersion/wxCompanyReal")
    Observable<Object> legalPersonCheck(@FieldMap Map<String, String> args);

    /**
     * 忘记密码
     *
     * @param args
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx/api/account/pwd/checkInfo")
    Observable<Object> checkInfo(@FieldMap Map<String, String> args);

    /**
     * 设置新密码
     *
     * @param args
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx/api/account/pwd/reset_new")
    Observable<Object> setNewPwd(@FieldMap Map<String, String> args);

    /**
     * 自然人注册
     *
     * @param args
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx/api/account/registersubmit_new")
    Observable<Object> register(@FieldMap Map<String, String> args);

    /**
     * 基本信息采集--验证身份证号
     *
     * @param sfzh
     * @return
     */
    @GET("szgawx/api/certified/sendSfzh")
    Observable<SfzBean> checkIdNum(@Query("sfzh") String sfzh, @Query("openid") String openid, @Query("source") String source, @Query("token") String token);

    /**
     * 获取状态
     *
     * @return
     */
    @GET("szgawx/api/certified/getChuyu")
    Observable<CyBean> getCy(@Query("openid") String openid, @Query("source") String source, @Query("token") String token);

    /**
     * 人脸比对
     *
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx/api/certifiedpersion/getResultforApp")
    Observable<Object> faceCompare(@FieldMap Map<String, String> args);

    /**
     * 个人实名
     *
     * @param args
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx//api/account/realName")
    Observable<Object> grSmrz(@FieldMap Map<String, String> args);

    /**
     * 认证提交接口
     *
     * @return
     */
    @GET("szgawx/api/certified/completeCertification")
    Observable<CommitBean> commit(@Query("openid") String openid, @Query("source") String source, @Query("status") String status, @Query("token") String token);

    /**
     * 通用图片上传
     *
     * @return
     */
    @FormUrlEncoded
    @POST("jdcj_fastdfs_client/api/fastdfs/upload")
    Observable<ImageData> uploadImage(@Field("base64") String base64, @Field("extname") String extname, @Field("orderdbid") String orderdbid, @Field("type") String type);

    /**
     * 个人认证
     *
     * @return
     */
    @FormUrlEncoded
    @POST("szgawx/api/certified/getResult")
    Observable<ResultBean> getResult(@Query("source") String source, @Query("token") String token, @Query("appcode") String code,
                                     @Field("srName") String srName, @Field("sfzh") String sfzh,
                                     @Field("video") String video, @Field("validate_data") String validate_data,
                                     @Field("openid") String openid, @Field("source") String source1, @Field("token") String token1);

}
