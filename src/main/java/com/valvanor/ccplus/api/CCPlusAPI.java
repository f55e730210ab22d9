/*
 * Singleton HTTP client for the server's mobile endpoints. Each public call either builds a GET
 * URL with QueryUtil, which get() extends with the access token, or fills a form that
 * postSignedForm stamps with token, timestamp and signature. enqueue then hands the request to the
 * shared thread pool, where performRequest runs it synchronously on OkHttp. performRequest turns
 * HTTP failures, authorization codes in the JSON body, conversion problems and I/O failures into
 * HttpError, and otherwise wraps the Gson-converted body in a ResponseWrapper. The base URL,
 * thread pool and client are read once when the class initializes, so the application delegate
 * must be set up before this class is first used.
 */
package com.valvanor.ccplus.api;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.CallbackRunnable;
import com.valvanor.ccplus.api.http.ConversionException;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.api.http.ResponseWrapper;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.BusinessList;
import com.valvanor.ccplus.model.CompanyInfo;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.InviteCode;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TokenInfo;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import timber.log.Timber;

/**
 * 这里存放对服务器的api
 */
public class CCPlusAPI {
    /**
     * Read from preferences once, when the class initializes; every endpoint URL below is built by
     * concatenating this field with a path, so a changed preference only takes effect if the field
     * is reassigned.
     */
    public static String baseSmartiApi = PrefUtil.getString("base_smarti_api", "https://server.example/smarti/mobile");
    /**用户协议接口*/
    public static String userDealPath = "/register/toUserDeal.do";
    /**发送验证码*/
    private static String sendVerifyCodePath = "/register/sendVerifyCode.json";
    /**注册接口*/
    private static String registerSavePath = "/register/registerSave.json";
    /**通过邮箱或手机号发送验证码*/
    private static String sendCodePath = "/user/sendCode.json";
    /**绑定手机或邮箱*/
    private static String bindMobileOrEmailPath = "/user/bindMobileOrEmail.json";
    /**修改密码*/
    private static String updatePasswordPath = "/register/updatePassword.json";
    /**注册时设置昵称*/
    private static String setNicknamePath = "/register/setNickname.json";

    private static String loginPath = "/login.json";
    /**
     * One login endpoint serves three flows, told apart by the loginType form field: 0 for
     * password (loginByPassword), 1 for openId (loginByOpenId) and 2 for mobile plus verification
     * code (loginByMobile).
     */
    private static String userLoginPath = "/userLogin.json";
    /**用户加入企业*/
    private static String applyJoinCompanyPath = "/member/applyJoinCompany.json";
    /**获取行业类别*/
    private static String businessListPath = "/company/getBusinessList.json";
    /**创建企业*/
    private static String createOrUpdateCompanyPath = "/company/createOrUpdateCompany.json";
    /**获取企业列表*/
    private static String companyListPath = "/company/getCompanyList.json";
    /**查询企业信息*/
    private static String companyInfoPath = "/company/getCompanyInfo.json";
    /**获取权限列表*/
    private static String permissionListPath = "/company/getPermissionList.json";
    /**获取企业成员列表*/
    private static String memberListPath = "/company/getMemberList.json";
    /**申请开通企业服务*/
    private static String applyServicePath = "/company/applyService.json";
    /**邀请账户加入公司*/
    private static String invitationMemberPath = "/member/invitationMemberToCompany.json";
    /**检查用户是否有管理权限*/
    private static String checkManagerPath = "/member/checkWhetherManager.json";
    /**获取用户信息*/
    private static String userInfoPath = "/member/getUserInfo.json";
    /**修改用户信息*/
    private static String updateUserInfoPath = "/user/updateUserInfo.json";
    /**刷新公司邀请码*/
    private static String refreshInvitationCodePath = "/company/refreshInvitationCode.json";
    //请求加载图片地址
    private static String indexImageUrl = baseSmartiApi.replace("ccplus/mobile", "") + "csc/indeximage/getByParam.do?type=6";

    /**
     * Created eagerly during class initialization, which is when the constructor reads the
     * delegate's pool and client.
     */
    private static CCPlusAPI instance = new CCPlusAPI();

    /**
     * Borrowed from the application delegate rather than created here; every request of this
     * instance runs on it.
     */
    private Executor threadPool;
    /**
     * Shared with the application delegate; performRequest calls it synchronously on a pool
     * thread.
     */
    private OkHttpClient httpClient;


    /**
     * GET sends no body and ignores any given one; POST is only built when a body is supplied.
     */
    public enum Method {
        GET, POST;
    }
    /**
     * The one shared instance; every endpoint method also reaches the same pool and client through
     * it.
     */
    public static CCPlusAPI getInstance() {
        return instance;
    }

    /**
     * Copies the references once; later changes to the delegate's fields are not seen by this
     * instance.
     */
    private CCPlusAPI() {
        threadPool = CCApplicationDelegate.getInstance().mThreadPool;
        httpClient = CCApplicationDelegate.getInstance().mHttpClient;
    }

    /**
     * Returns at once without doing network work; the pool thread runs CallbackRunnable, whose
     * fetchResponse override calls performRequest, and CallbackRunnable decides how the wrapper or
     * a thrown HttpError reaches the callback.
     */
    private void enqueue(Callback<?> callback, final Method method, final String url, final Map<String, String> headers, final RequestBody body, final Class<?> responseType) {
        this.threadPool.execute(new CallbackRunnable(callback) {
            @Override
            public ResponseWrapper fetchResponse() {
                return performRequest(method, url, headers, body, responseType);
            }
        });
    }


    /**
     * Blocks the calling thread until the response body has been read and converted, which is why
     * the endpoint methods route through enqueue instead of calling this directly.
     */
    public ResponseWrapper performRequest(Method method, String url, Map<String, String> headers, RequestBody body, Class<?> responseType) {
        Request.Builder builder = new Request.Builder();
        // Caller headers are applied first; builder.header replaces any earlier value of the same
        // name.
        if (headers != null) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                builder.header(headerKey, headers.get(headerKey));
            }
        }
        // Set after the caller's headers, so a User-Agent passed in headers is always replaced by
        // the device info.
        builder.header("User-Agent", CommonUtils.getDeviceInfo());

        Request request;
        try {
            if(Method.GET == method){
                request = builder.url(url).build();
            }else if (method == Method.POST && body != null) {
                request = builder.url(url).post(body).build();
            }else{
                request = null;
            }
            // execute() is the synchronous OkHttp call; an IOException thrown here is reported as
            // a network error by the catch near the end.
            Response response = httpClient.newCall(request).execute();
            // HTTP error happened, including 40X and 50X
            if (!response.isSuccessful()) {
                throw HttpError.httpError(url, response, responseType);
            }
            // With no body there is nothing to convert, so the wrapper carries a null payload.
            if (response.body() == null) {
                return new ResponseWrapper(response, null);
            }
            String bodyString;
            try {
                // The body can only be read once, so the text is kept and reused for both the
                // authorization check and the conversion below.
                bodyString = response.body().string();
                try {
                    long sTime = System.currentTimeMillis();
                    JsonParser parser = new JsonParser();
                    // Pre-parse only to learn the top-level shape; arrays and primitives skip the
                    // authorization check entirely.
                    JsonElement root = parser.parse(bodyString);
                    if(root.isJsonObject()){
                        Timber.e("isJsonObject");
                        BaseResult baseResult = GsonUtil.fromJson(bodyString, BaseResult.class);
                        // A 200 response can still mean the session is rejected: for example a
                        // body with errorCode "40001", or with httpErrorCode "401", raises an
                        // authorization error instead of being converted.
                        if (baseResult != null && ("40001".equals(baseResult.errorCode)
                                || "401".equals(baseResult.httpErrorCode))) {
                            throw HttpError.authorizationError(url, response, responseType.getComponentType(), new Exception(bodyString));
                        }
                    }
                    Timber.e("use time： "+(System.currentTimeMillis()-sTime));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The same body text is converted to the requested type; the callback's type
                // parameter should match responseType.
                Object convertedResponse = GsonUtil.fromJson(bodyString, responseType);
                return new ResponseWrapper(response, convertedResponse);
            } catch (ConversionException e) {
                throw HttpError.conversionError(url, response, responseType.getComponentType(), e);
            }
        } catch (HttpError e) {
            throw e;
        } catch (IOException e) {
            // I/O failures, from execute() or from reading the body, are reported as network
            // errors.
            throw HttpError.networkError(url, e);
        } catch (Throwable e) {
            // Anything else that goes wrong while building or running the request ends up as an
            // unexpected error for this URL.
            throw HttpError.unexpectedError(url, e);
        }
    }

    /**
     * 获取行业列表
     * @param callback
     */
    public void getBusinessList(Callback<BusinessList> callback){
        get(callback, baseSmartiApi + businessListPath, BusinessList.class);
    }

    /**
     * Adds four fields to the caller's form before building it: the current access token, a fresh
     * timestamp as st, a signature that StringUtil.sign computes from that timestamp and token,
     * and the fixed ccapp_id. A new timestamp is taken on each call, so the signature is specific
     * to that request.
     */
    public void postSignedForm(Callback<?> callback, String url, FormEncodingBuilder form, Class<?> responseType) {
        String st = StringUtil.getTimestamp();
        String accessToken = StringUtil.getAccessToken();
        String signature = StringUtil.sign(st, accessToken);
        form.add("access_token", accessToken);
        form.add("st", st);
        form.add("signature", signature);
        form.add("ccapp_id", "YOUR_CCAPP_ID");

        enqueue(callback, Method.POST, url, null, form.build(), responseType);
    }

    /**
     * Posts the body as given, with no token, timestamp or signature added.
     */
    public void postBody(Callback<?> callback, String url, RequestBody body, Class<?> responseType) {
        enqueue(callback, Method.POST, url, null, body, responseType);
    }

    /**
     * Unlike getUrl, this passes the URL through HttpApi.addAccessToken before enqueueing, so
     * every GET endpoint method sends the token.
     */
    public void get(Callback<?> callback, String url, Class<?> responseType) {
        enqueue(callback, Method.GET, HttpApi.addAccessToken(url), null, null, responseType);
    }

    /**
     * 使用openId登录
     * @param openId
     * @param callback
     */
    public void loginByOpenId(String openId, Callback<TokenInfo> callback) {
        // loginType 1 selects openId login on the shared login endpoint.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("loginType", String.valueOf(1));
        builder.add("openId", openId);
        // Stored under "OPENID" before the request is sent, so it is saved even if the login then
        // fails.
        PrefUtil.saveValue("OPENID",openId);
        postSignedForm(callback, baseSmartiApi + userLoginPath, builder, TokenInfo.class);
    }

    /**
     * 登录
     * @param mobileOrEmail
     * @param password
     * @param callback
     */
    public void loginByPassword(String mobileOrEmail,
                                String password,
                                Callback<TokenInfo> callback) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // loginType 0 selects login by user name and password.
        builder.add("loginType", String.valueOf(0));
        builder.add("userName", mobileOrEmail);
        builder.add("password", password);
        postSignedForm(callback, baseSmartiApi + userLoginPath, builder, TokenInfo.class);
    }

    /**
     * 绑定CC+账号
     * @param mobile
     * @param openId
     * @param ssoUserInfo
     * @param callback
     */
    public void bindCcAccount(String mobile, String openId, SmartiInfo.UserInfo ssoUserInfo, Callback<BaseResult> callback){
        // Optional values are only added when non-empty; openId is added unconditionally.
        QueryUtil query = new QueryUtil();
        if (!TextUtils.isEmpty(mobile)) {
            query.put("mobile",  mobile);
        }
        if (ssoUserInfo != null) {
            if (!TextUtils.isEmpty(ssoUserInfo.photoUrl)) {
                // Only the part after the first ".com" is sent: for "x.com/p.png" indexOf returns
                // 1, so substring(5) sends "/p.png"; a URL without ".com" is sent whole.
                int photoIndex = ssoUserInfo.photoUrl.indexOf(".com");
                query.put("photoUrl",  photoIndex >= 0 ? ssoUserInfo.photoUrl.substring(photoIndex + 4) : ssoUserInfo.photoUrl);
            }
            if (!TextUtils.isEmpty(ssoUserInfo.nickname)) {
                query.put("nickname",  ssoUserInfo.nickname);
            }
        }
        query.put("openId", openId);
        // Sent through get(), so the access token is appended after the query is built.
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseSmartiApi + "/bindCcAccount.json"), BaseResult.class);
    }

    /**
     * 修改密码
     * @param mobileOrEmail :修改密码帐号
     * @param password
     * @param verfyCode
     * @param callback
     */
    public void updatePassword(String mobileOrEmail,
                               String password, String verfyCode,
                               Callback<String> callback) {
        // The parameter spelled verfyCode is sent under the form key verifyCode.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userName", mobileOrEmail);
        builder.add("password", password);
        builder.add("verifyCode", verfyCode);
        postSignedForm(callback, baseSmartiApi + updatePasswordPath, builder, String.class);
    }

    /**
     * 注册新账户
     * @param nickname
     * @param mobileOrEmail
     * @param password
     * @param verfyCode
     * @param callback
     */
    public void registerAccount(String nickname, String mobileOrEmail,
                                String password, String verfyCode,
                                Callback<String> callback) {
        // Uses the same keys as updatePassword plus nickName, posted as a signed form to the
        // registration path.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userName", mobileOrEmail);
        builder.add("password", password);
        builder.add("verifyCode", verfyCode);
        builder.add("nickName", nickname);
        postSignedForm(callback, baseSmartiApi + registerSavePath, builder, String.class);
    }

    /**
     * 创建新企业
     * @param name
     * @param abridgeName
     * @param business
     * @param province
     * @param city
     * @param district
     * @param detailAddress
     * @param zipCode
     * @param homePage
     * @param callback
     */
    public void saveCompany(String name, String abridgeName,
                                String business, String province,
                                String city, String district,
                                String detailAddress, String zipCode,
                                String homePage, Callback<String> callback) {
        // All nine fields are added even when null or empty; whatever FormEncodingBuilder does
        // with such values is what gets sent.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("name", name);
        builder.add("abridgeName", abridgeName);
        builder.add("business", business);
        builder.add("province", province);
        builder.add("city", city);
        builder.add("district", district);
        builder.add("address", detailAddress);
        builder.add("zipCode", zipCode);
        builder.add("homePage", homePage);
        postSignedForm(callback, baseSmartiApi + createOrUpdateCompanyPath, builder, String.class);
    }

    /**
     * 获取企业列表
     */
    public void getCompanyList(Callback<CompanyList> callback) {
        get(callback, baseSmartiApi + companyListPath, CompanyList.class);
    }

    /**
     * 获取指定url的数据
     */
    public void getUrl(Callback<?> callback, String url, Class<?> responseType) {
        // The URL is used exactly as given: no access token, signature or extra parameters are
        // added.
        enqueue(callback, Method.GET, url, null, null, responseType);
    }

    /**
     * @param sendType  发送方式 1 注册，2 绑定手机或邮箱 ，3修改密码忘记密码
     * @param callback
     */
    private void sendVerifyCode(String mobileOrEmail, int sendType, Callback<String> callback) {
        // sendType picks the purpose: 1 registration, 2 binding a mobile or email, 3 changing or
        // recovering a password. The three public wrappers below pass each value.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userName", mobileOrEmail);
        builder.add("sendType", "" + sendType);
        postSignedForm(callback, baseSmartiApi + sendVerifyCodePath, builder, String.class);
    }

    /**
     * 发送验证码，用户注册使用,return string
     * @param callback
     */
    public void sendVerifyCodeType1(String mobileOrEmail, Callback<String> callback) {
        // Passes sendType 1, the registration purpose.
        sendVerifyCode(mobileOrEmail, 1, callback);
    }

    /**
     * 使用手机号登录
     * @param mobile
     * @param verifyCode
     * @param callback
     */
    public void loginByMobile(String mobile, String verifyCode, Callback<TokenInfo> callback) {
        // loginType 2 selects login by mobile number and verification code.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("loginType", String.valueOf(2));
        builder.add("mobile", mobile);
        builder.add("verifyCode", verifyCode);
        postSignedForm(callback, baseSmartiApi + userLoginPath, builder, TokenInfo.class);
    }

    /**
     * 发送验证码，绑定手机或邮箱使用
     * @param callback
     */
    public void sendVerifyCodeType2(String mobileOrEmail, Callback<String> callback) {
        // Passes sendType 2, for binding a mobile or email.
        sendVerifyCode(mobileOrEmail, 2, callback);
    }

    /**
     * 发送验证码,修改密码，忘记密码使用
     * @param callback
     */
    public void sendVerifyCodeType3(String mobileOrEmail, Callback<String> callback) {
        // Passes sendType 3, for changing or recovering a password.
        sendVerifyCode(mobileOrEmail, 3, callback);
    }

    /**
     * 通过邮箱或手机号获取验证码
     */
    public void sendCode(String emailOrMobile, Callback<String> callback) {
        // The query string is built first and the access token is appended afterwards by get();
        // the full URL, including the address, is logged.
        QueryUtil query = new QueryUtil();
        query.put("emailOrMobile", emailOrMobile);
        String url = query.buildUrl(baseSmartiApi + sendCodePath);
        Timber.d(url);
        get(callback, url, String.class);
    }


    /**
     * 绑定手机或邮箱
     * @param verifyCode    验证码
     * @param emailOrMobile 邮箱或手机号
     */
    public void bindMobileOrEmail(String verifyCode, String emailOrMobile, Callback<String> callback) {
        QueryUtil query = new QueryUtil();
        query.put("code", verifyCode);
        query.put("emailOrMobile", emailOrMobile);
        // The code travels in the query string, so the built URL is kept out of the log below.
        String url = query.buildUrl(baseSmartiApi + bindMobileOrEmailPath);
        // 不记录带验证码的完整地址
        Timber.d("绑定： " + baseSmartiApi + bindMobileOrEmailPath);
        get(callback, url, String.class);
    }

    /**
     * 更新用户信息
     * @param imgUrl 图片地址
     * @param userName 真实姓名
     * @param nickname 昵称
     * @param sex 性别
     */
    public void updateUserInfo(String imgUrl, String userName, String nickname, String sex, Callback<String> callback) {
        // Null arguments are left out of the form, so only the given fields are sent; an empty
        // string is not null and is still sent.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (imgUrl != null)
            builder.add("photoUrl", imgUrl);
        if (userName != null)
            builder.add("realname", userName);
        if (nickname != null)
            builder.add("nickname", nickname);
        if (sex != null)
            builder.add("sex", sex);
        postSignedForm(callback, baseSmartiApi + updateUserInfoPath, builder, String.class);
    }

    public void bindPhoneNumber(String mobileOrEmail,
                                String verfyCode,
                                Callback<String> callback) {
        // Same shape as changePhoneNumber with a different endpoint: mobile is omitted when null
        // or empty, and verifyCode is always added.
        QueryUtil query = new QueryUtil();
        if (!TextUtils.isEmpty(mobileOrEmail)) {
            query.put("mobile", mobileOrEmail);
        }
        query.put("verifyCode", verfyCode);
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseSmartiApi + "/addPhoneNumber.json"), String.class);
    }

    /**
     * 通过邀请码申请加入公司
     * @param invitationCode
     * @param callback
     */
    public void joinCompanyByInvitation(String invitationCode, Callback<CompanyInfo> callback) {
        // The same URL is built twice, once for logging and once for the request; both calls
        // produce the same string.
        QueryUtil query = new QueryUtil();
        query.put("invitationCode", invitationCode);
        Timber.d(query.buildUrl(baseSmartiApi + applyJoinCompanyPath));
        get(callback, query.buildUrl(baseSmartiApi + applyJoinCompanyPath), CompanyInfo.class);
    }

    /**
     * 修改手机号
     * @param mobileOrEmail
     * @param verfyCode
     * @param callback
     */
    public void changePhoneNumber(String mobileOrEmail,
                                  String verfyCode,
                                  Callback<String> callback) {
        // mobile is omitted when null or empty, verifyCode is always added, and the result is a
        // plain string.
        QueryUtil query = new QueryUtil();
        if (!TextUtils.isEmpty(mobileOrEmail)) {
            query.put("mobile", mobileOrEmail);
        }
        query.put("verifyCode", verfyCode);
        CCPlusAPI.getInstance().get(callback, query.buildUrl(baseSmartiApi + "/modifyPhoneNumber.json"), String.class);
    }

    /**
     * 查询公司信息
     * @param companyId
     * @param callback
     */
    public void getCompanyInfo(String companyId, Callback<CompanyInfo> callback) {
        // Sends companyId as the only query parameter and converts the response to CompanyInfo.
        QueryUtil query = new QueryUtil();
        query.put("companyId", companyId);
        get(callback, query.buildUrl(baseSmartiApi + applyJoinCompanyPath), CompanyInfo.class);
    }

    /**
     * 邀请成员加入公司
     * @param companyId
     * @param invitationIds
     * @param memberCCIds
     * @param userNames
     * @param callback
     */
    public void inviteMember(String companyId, String invitationIds, String memberCCIds, String userNames, Callback<String> callback) {
        // Argument-to-key mapping as written: invitationIds goes as memberId, memberCCIds as
        // userNames and userNames as realNames.
        QueryUtil query = new QueryUtil();
        query.put("companyId", companyId);
        query.put("memberId", invitationIds);
        query.put("userNames", memberCCIds);
        query.put("realNames", userNames);
        Timber.e(query.buildUrl(baseSmartiApi + invitationMemberPath));
        get(callback, query.buildUrl(baseSmartiApi + invitationMemberPath), String.class);
    }
    /**
     * 获取个人信息
     * @param callback
     */
    public void getUserInfo(Callback<SmartiInfo> callback) {
        get(callback, baseSmartiApi + userInfoPath, SmartiInfo.class);
    }
    /**
     * 查询用户权限
     *
     * @param userId
     * @param callback
     */
    public void checkWhetherManager(String userId, Callback<String> callback) {
        // The user id is sent under the key memberId, and the answer is returned as a raw string.
        QueryUtil query = new QueryUtil();
        query.put("memberId", userId);
        Timber.e(query.buildUrl(baseSmartiApi + checkManagerPath));
        get(callback, query.buildUrl(baseSmartiApi + checkManagerPath), String.class);
    }
    /**
     * companyId is the only query parameter, and the response is converted to InviteCode; the URL
     * is logged before get() appends the access token.
     */
    public void getInviteCode(String companyId, Callback<InviteCode> callback) {
        QueryUtil query = new QueryUtil();
        query.put("companyId", companyId);
        String url = query.buildUrl(baseSmartiApi + refreshInvitationCodePath);
        Timber.d("getInviteCode： " + url);
        get(callback, url, InviteCode.class);

    }

}
