/*
 * Drives the app's login flow. Each login method sends credentials or a token to the API with the
 * shared loginCallback. On success the callback stores tokens, server URLs, flags, park choice and
 * company data, binds the push client id, and then starts two loads. loadUserInfo fetches the
 * profile and then opens the next screen. loadLoginInfo fetches the member and company list in the
 * background and saves it through handleLoginResult and saveUserAndMembers. Each instance holds
 * the context, which is cast to Activity for the dialog and the finish calls, along with the
 * credentials and the userId parsed from the token.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.igexin.sdk.PushManager;
import com.fenlario.Global;
import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.login.LoginInfoResultV4;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TokenInfo;
import com.valvanor.ccplus.push.CPushReceiver;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.ui.park.SetDefaultParkActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LoginUtil {

    /**
     * Credentials from the constructors. They are saved as the stored account, passed to
     * Global.saveMember and Global.saveUser, and sent by loginWithStoredAccount.
     */
    public String username;
    public String password;
    public Context context;
    /**
     * When true, a network failure of the login call reopens LoginActivity and finishes the
     * current Activity. Only the five-argument constructor sets it.
     */
    private boolean backToLoginOnError = false;

    /**
     * Leaves username and password null, so saveAccount, saveUserAndMembers and
     * loginWithStoredAccount have no credentials from this instance.
     */
    @SuppressWarnings("unused")
    public LoginUtil(final Context context) {
        this.context = context;
    }

    /**
     * Saves the account as soon as the object is built, when both credentials are non-empty, so
     * they stay in preferences even if the login later fails.
     */
    public LoginUtil(String username, String password, Class<?> cls, final Context context) {
        this.username = username;
        this.password = password;
        this.context = context;
        saveAccount();
    }

    /**
     * Same as the four-argument constructor, and also sets backToLoginOnError.
     */
    public LoginUtil(String username, String password, Class<?> cls, final Context context, boolean backToLoginOnError) {
        this.username = username;
        this.password = password;
        this.context = context;
        this.backToLoginOnError = backToLoginOnError;
        saveAccount();
    }

    /**
     * True while no user is logged in.
     */
    public static boolean needLogin() {
        return !PrefUtil.isLogin();
    }

    /**
     * Clears WebView cookies and cache first, ignoring any exception so that step cannot stop the
     * logout. It then clears the login state, opens the login screen and shows a toast.
     */
    public static void logout(Context context) {
        try {
            // 同步webview-cookies
            WebViewUtil
                    .syncWebCookies(CCApplicationDelegate.getAppContext().getApplicationContext());
            CookieSyncManager.createInstance(CCApplicationDelegate.getAppContext()
                    .getApplicationContext());

            CookieManager.getInstance().removeAllCookie();
            WebViewUtil.clearWebViewCache();
        } catch (Exception e) {
        }
        CCApplicationDelegate.getInstance().loginOut(null);
        ToActivity.openLoginFromContext(context);
        ToastUtil.showShortToast("请先登录");
        // When the caller is the MainActivity instance, finishing it once is enough. Otherwise
        // both MainActivity and the calling Activity are finished.
        if (context == MainActivity.getInstance()) {
            ((Activity) context).finish();
        } else {
            MainActivity.getInstance().finish();
            ((Activity) context).finish();
        }
    }

    /**
     * Takes the server URLs and admin flag from the first member only. The file preview URL gets a
     * trailing slash, so a base of X/preview is saved as X/preview/.
     */
    private void saveMemberUrls(Context context, List<Member> resultList) {
        if (resultList != null && resultList.get(0) != null) {
            Global.saveFilePreviewUrl(context, resultList.get(0).getFilePreviewUrl() + "/");
            Global.saveImageUploadUrl(context, resultList.get(0).getImageUploadUrl());

            Global.saveAppUrl(context, resultList.get(0).getAppUrl());

            Global.saveServiceUrl(context, resultList.get(0).getServiceUrl());

            Global.saveIsAdmin(context, resultList.get(0).getIsAdmin()); // 是否分管理员
        }

    }

    /**
     * Runs on the main thread with the result of loadLoginInfo. An error message marks the user as
     * having no company. Otherwise the stored company name is refreshed, the first member is saved
     * and the full list goes to saveUserAndMembers. A null result or an empty list is only logged.
     */
    private void handleLoginResult(LoginInfoResultV4 loginInfoResultV4) {
        Timber.d("handleLoginResult");
        if (loginInfoResultV4 != null) {
            if (!TextUtils.isEmpty(loginInfoResultV4.getErrormsg())) {
                PrefHelper.setHasCompany(context, false);
                Timber.d(loginInfoResultV4.getErrormsg());
            } else {
                List<Member> resultList = loginInfoResultV4.getData();
                if (resultList != null && resultList.size() > 0) {
                    // Only a member whose compId equals the stored company id updates the saved
                    // current company's name. If the stored id is empty, the loop changes nothing.
                    for (Member m : resultList) {
                        String compId = Global.getCompanyId();
                        if (!TextUtils.isEmpty(compId)) {
                            if (compId.equals(m.getCompId())) {
                                CompanyList.MyCompany myCompany = PrefUtil.getCurrentCompany();
                                myCompany.companyName = m.getCompanyName();
                                PrefUtil.saveCurrentCompany(myCompany);
                            }
                        }
                    }

                    // The first member becomes the saved member, whichever company matched in the
                    // loop above.
                    Member m = resultList.get(0);
                    // 保留一份Member加入公司的信息
                    CCApplicationDelegate.currentUserNick = m.getName();
                    Global.saveMember(m, username, password, context);

                    Global.saveCompanyId();
                    Global.setCompanyData(CCApplicationDelegate.getAppContext(), Global.getCompanyId(), "");
                    Global.saveCompanyInfo();
                    // 保存公司名称和是否有公司
                    if (saveUserAndMembers(resultList)) {
                        // This second setCompanyData runs only when saveUserAndMembers returned
                        // true, after the member list and selected company index are stored.
                        Global.setCompanyData(CCApplicationDelegate.getAppContext(), Global.getCompanyId(), "");
                    }

                } else {
                    // 没加入任何公司
                    Timber.d("没加入任何公司");
                }
            }
        } else {
            Timber.d("没加入任何公司");
        }
    }

    /**
     * Each of the three URLs is applied only when non-empty, so a token missing one keeps the
     * earlier value. The data API base gets /mobile appended, so X becomes X/mobile. It is written
     * both to preferences and to the static DataApi field, so requests made later in this process
     * use it at once.
     */
    private void saveTokenUrls(TokenInfo tokenInfo) {

        Timber.d("token: " + tokenInfo.toJson());
        if (!TextUtils.isEmpty(tokenInfo.EcUrl)) {
            String ip = tokenInfo.EcUrl;

            PrefHelper.saveString(context, "ip_ec", ip);
            Global.refreshEcUrl(context);
            Timber.d("ec: " + ip);
        }

        if (!TextUtils.isEmpty(tokenInfo.CcplusUrl3)) {
            PrefUtil.saveValue("base_data_api", tokenInfo.CcplusUrl3 + "/mobile");
            DataApi.baseDataApi = tokenInfo.CcplusUrl3 + "/mobile";
            Timber.d("DataApi.BASE_URL login : " + DataApi.baseDataApi);
        }

        if (!TextUtils.isEmpty(tokenInfo.EcFileServerUrl)) {
            PrefUtil.saveValue("base_file_server", tokenInfo.EcFileServerUrl);
            DataApi.baseFileServer = tokenInfo.EcFileServerUrl;
            Timber.d("DataApi.FileServer login : " + DataApi.baseFileServer);
        }
    }

    /**
     * 保存用户信息及公司列表信息
     */
    private boolean saveUserAndMembers(List<Member> resultList) {
        // Returns false for a null or empty list. That false makes handleLoginResult skip its
        // second setCompanyData call.
        if (resultList == null || resultList.size() == 0) {
            return false;
        }

        // Names and ids are each joined with a comma after every entry, so companies A and B give
        // "A,B," and their ids give "idA,idB,".
        StringBuilder sbAllComNames = new StringBuilder();
        StringBuilder sbAllCompID = new StringBuilder();
        List<Member> resultListTemp = new ArrayList<Member>();

        Log.d("login", "LoginActivity----saveUserAndMemberInfo-----");
        if (resultList.size() > 0) {
            Log.d("login", "LoginActivity----memberList.size()-----" + resultList.size());
            Member m = null;
            for (int i = 0; i < resultList.size(); i++) {
                m = resultList.get(i);

                // 拼公司名
                sbAllComNames.append(m.getCompanyName() + ",");
                sbAllCompID.append(m.getCompId() + ",");

                resultListTemp.add(m);
            }
            // Every member flagged auto-visit sets the selected index, so when several are flagged
            // the last one wins. When none is flagged, index 0 is chosen below.
            boolean isChooseComId = false;
            for (int i = 0; i < resultListTemp.size(); i++) {
                m = resultListTemp.get(i);
                if (m.getIsAutoVisit() != null && m.getIsAutoVisit()) {
                    Global.setSelectedCompanyIndex(context, i);
                    isChooseComId = true;
                }
            }

            // 设置默认选中的公司
            if (!isChooseComId) {
                Global.setSelectedCompanyIndex(context, 0);
            }

            // The user is saved only when both credentials are non-empty, so an instance built
            // without them leaves the saved user unchanged.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                User2 user = new User2();
                user.setUserName(username);
                user.setUserPwd(password);
                // 保存用户登录信息
                Global.saveUser(user);
            }

            Log.i("LoginActivity", "LoginActivity----saveUserAndMemberInfo---resultList--"
                    + resultListTemp.size());
            // 保存公司列表信息
            Global.saveMemberList(resultListTemp);

            // 保存所有公司名字
            Global.saveAllCompanyNames(context, sbAllComNames.toString());
            // 保存所有公司Id
            Global.saveAllCompanyIds(context, sbAllCompID.toString());

            // 保存List.get(0)的各项URL
            saveMemberUrls(context, resultListTemp);

            // 保存Member信息
            saveMemberPreferences();

            // refreshMemberData runs last, after the list, names, ids, URLs and preference copies
            // have been written.
            Global.refreshMemberData(context);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the stored account's username equals this exact fixed value. An empty
     * username gives false.
     */
    public static boolean isTestAccount() {
        boolean isYuanGong = false;
        Account ac = PrefUtil.getAccount();
        if (!TextUtils.isEmpty(ac.username) && ac.username.equals("10000000000")) {
            isYuanGong = true; // 测试账号
        }
        return isYuanGong;
    }

    /**
     * Copies fields of Global.getCurrentMember into the car_preferences file, several under more
     * than one key. The member id goes to userid and member_id, and the job goes to three
     * department and post keys. apply updates the values in memory at once and writes them to disk
     * in the background.
     */
    private void saveMemberPreferences() {
        // 保存member表的关键数据
        SharedPreferences sharedPref = context.getSharedPreferences("car_preferences",
                Context.MODE_PRIVATE);
        Member m = Global.getCurrentMember();
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("userid", String.valueOf(m.getId()));
        edit.putString("member_id", String.valueOf(m.getId()));

        edit.putString("username", m.getMobilePhone());
        edit.putString("member_mobile", m.getMobilePhone());

        edit.putString("userpartments", m.getJob());
        edit.putString("member_departments", m.getJob());

        edit.putString("member_email", m.getMemberEmail());

        edit.putString("member_post", m.getJob());
        edit.putString("userfullname", m.getName());
        edit.apply();
    }

    public void saveAccount() {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            PrefUtil.saveAccount(new Account(username, password));
        }
    }

    /**
     * Created lazily by showProgress and reset to null by dismissProgress, so a new dialog is
     * built after each dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * The message is set only when the dialog is created, so a later call with another resId keeps
     * the first text. The dialog is not shown while the Activity is finishing or when it is
     * already visible.
     */
    public void showProgress(int resId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(context.getResources().getString(resId));
        }

        if (!((Activity) context).isFinishing() && !progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Each login entry point follows the same steps: show the dialog, record whether the login
     * uses a token, then hand loginCallback to the API.
     */
    public void loginWithToken(String token) {
        showProgress(R.string.loading);
        PrefUtil.setTokenLogin(true);
        CCPlusAPI.getInstance().loginByOpenId(token, loginCallback);
    }

    /**
     * Sends the arguments given here. Later saving steps use the username and password fields, not
     * these arguments.
     */
    public void loginWithPassword(String username, String password) {
        showProgress(R.string.loading);
        PrefUtil.setTokenLogin(false);
        CCPlusAPI.getInstance().loginByPassword(username, password, loginCallback);
    }

    public void loginWithMobileCode(String mobile, String verifyCode) {
        showProgress(R.string.loading);
        PrefUtil.setTokenLogin(false);
        CCPlusAPI.getInstance().loginByMobile(mobile, verifyCode, loginCallback);
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Splits the access token on dashes and uses part 1 as userId, part 2 as company id and part 3
     * as member id. Tokens with fewer than four parts are ignored. For example, x-u1-c1-m1 gives
     * userId u1, company c1 and member m1. A company part of the literal text null marks the user
     * as having no company.
     */
    void saveCompanyFromToken(String access_token) {
        if (access_token != null) {
            String[] sp = access_token.split("-");
            if (sp.length > 3) {
                // loginCallback reads userId later through PrefUtil.saveUserId, so this parsing
                // must happen before that call.
                userId = sp[1];
                String compId = sp[2];
                String memberId = sp[3];

                if ("null".equals(compId)) {
                    PrefHelper.setHasCompany(context, false);
                    Timber.d("没加入任何公司");

                } else if (!"null".equals(compId)) {
                    PrefHelper.setHasCompany(context, true);
                    Timber.d("有加入公司");
                    // If the user part is the text null, the has-company flag stays set, but no
                    // member or company record is built.
                    if (!"null".equals(userId)) {
                        Member m = new Member();
                        m.setId(memberId);
                        m.setCompId(compId);
                        m.setUserId(userId);

                        // The saved current company holds the full access token along with the
                        // member and company ids.
                        CompanyList.MyCompany company = new CompanyList.MyCompany();
                        company.memberId = memberId;
                        company.companyId = compId;
                        company.access_token = access_token;

                        PrefUtil.saveCurrentCompany(company);

                        Global.saveMember(m, username, password, context);

                        // 保存公司ID
                        Global.saveCompanyId();

                        Global.setCompanyData(CCApplicationDelegate.getAppContext(), Global.getCompanyId(), "");

                        // 保存公司名称和是否有公司
                        Global.saveCompanyInfo();
                    }
                }
            }
        }
    }

    /**
     * Set only by saveCompanyFromToken. It stays null when the token has fewer than four parts,
     * and that value is still passed to PrefUtil.saveUserId.
     */
    String userId;

    /**
     * Unlike loginWithPassword, this sends the username and password held by this instance.
     */
    public void loginWithStoredAccount() {
        showProgress(R.string.loading);
        PrefUtil.setTokenLogin(false);
        CCPlusAPI.getInstance().loginByPassword(username, password, loginCallback);
    }

    /**
     * Shared by every login method. On a true result it blanks both saved tokens, then stores the
     * new token in both and clears the global token. Next it saves URLs, flags, company data, the
     * push binding and the park, and starts the two loads. The progress dialog stays up until
     * enterMainActivity dismisses it. A false result or a null body dismisses the dialog and shows
     * a toast.
     */
    Callback<TokenInfo> loginCallback = new Callback<TokenInfo>() {
        @Override
        public void success(TokenInfo tokenInfo, Response rawResponse) {
            Log.e("login", "登录返回数据" + (tokenInfo == null ? "null" : tokenInfo.result));
            if (tokenInfo != null) {
                Timber.d(tokenInfo.toJson());
                if (tokenInfo.result) {

                    // 设置默认公司、成员、token
                    Global.saveCompanyToken(context, "");
                    Global.saveAccessToken(context, "");

                    String access_token = tokenInfo.access_token;

                    // 保存便利停车
                    if (tokenInfo.hasDefaultPark) {
                        PrefUtil.saveCurrentPark(new ParkList.ParkEntity(tokenInfo.parkId, tokenInfo.parkName));
                        PrefUtil.setHasDefaultPark(true);
                    }

                    PrefUtil.setManager(tokenInfo.isManager);// 保存经理信息

                    Global.saveAccessToken(CCApplicationDelegate.getAppContext(), access_token);
                    Global.saveCompanyToken(CCApplicationDelegate.getAppContext(), access_token);

                    Global.saveGlobalToken(CCApplicationDelegate.getAppContext(), "");

                    Timber.d(tokenInfo.toJson());
                    // 保存地址
                    saveTokenUrls(tokenInfo);

                    PrefUtil.setHasLoggedIn(true);
                    PrefUtil.setAutoLogin(true);

                    // 先保存一份公司和是否有公司信息
                    saveCompanyFromToken(access_token);

                    // 推送
                    if (!TextUtils.isEmpty(Constants.pushClientId)) {
                        CPushReceiver.bindClientId(Constants.pushClientId);
                    } else {
                        CPushReceiver.bindClientId(PushManager.getInstance().getClientid(context));
                    }

                    // Compares the returned park id with one fixed park id. A match keeps the
                    // account's own park. Otherwise the fixed park is saved locally at once and
                    // also sent to the server. A true result there saves it again and sets the
                    // default-park flag, and a false result shows the server's message.
                    if ("cd346eee48a444bdbbd3d4b5783cab45".equals(tokenInfo.parkId)) {
                        // 当前账号所在园区即默认停车场
                        ParkList.ParkEntity park = new ParkList.ParkEntity(tokenInfo.parkId,
                                tokenInfo.parkName);
                        PrefUtil.saveCurrentPark(park);
                    } else {
                        // 否则设置为默认停车场
                        final ParkList.ParkEntity defaultPark = new ParkList.ParkEntity(
                                "cd346eee48a444bdbbd3d4b5783cab45", "示例园区");
                        PrefUtil.saveCurrentPark(defaultPark);

                        // 保存便利停车切换记录
                        DataApi.setParkId(defaultPark.id, new Callback<BaseResult>() {
                            @Override
                            public void success(BaseResult baseResult, Response rawResponse) {
                                if (baseResult != null) {
                                    Timber.d(baseResult.toJson());
                                    if (baseResult.result) {
                                        PrefUtil.saveCurrentPark(defaultPark);
                                        PrefUtil.setHasDefaultPark(true);
                                    } else {
                                        ToastUtil.showShortToast(baseResult.errorMsg);
                                    }
                                }
                            }

                            @Override
                            public void failure(HttpError httpError) {
                                Timber.e(httpError.getMessage());
                                httpError.printStackTrace();
                                ToastUtil.showShortToastRes(R.string.net_error_tip);
                            }
                        });
                    }

                    // 保存当前用户ID
                    PrefUtil.saveUserId(userId);
                    saveNewFriendItem();

                    // The two loads start one after the other without waiting for each other.
                    // loadUserInfo opens the next screen whether or not it succeeds, and the login
                    // info is handled whenever its background task finishes.
                    loadUserInfo();
                    loadLoginInfo();
                } else {
                    dismissProgress();
                    ToastUtil.showShortToast(tokenInfo.errorMsg);
                }
            } else {
                dismissProgress();
                ToastUtil.showShortToast("登录失败，请重试");
            }
        }

        // A network failure always dismisses the dialog and shows a toast. Only when
        // backToLoginOnError is set does it restart at LoginActivity and finish the current
        // Activity.
        @Override
        public void failure(HttpError httpError) {
            dismissProgress();
            ToastUtil.showShortToast("网络错误，请重试");
            if (backToLoginOnError) {
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
            Timber.d(httpError.getMessage());
        }
    };

    void loadUserInfo() {
        // Success and failure both end in enterMainActivity, so a failed profile request still
        // leaves the login screen. The profile is saved only when both the body and its userInfo
        // are non-null.
        CCPlusAPI.getInstance().getUserInfo(new Callback<SmartiInfo>() {
            @Override
            public void success(SmartiInfo smartiInfo, Response response) {
                if (smartiInfo != null) {
                    Timber.d("getUserInfo : " + smartiInfo.toJson());
                    SmartiInfo.UserInfo userInfo = smartiInfo.userInfo;
                    if (userInfo != null) {
                        PrefUtil.saveUserInfo(userInfo);
                    }
                }
                enterMainActivity();
            }

            @Override
            public void failure(HttpError httpError) {
                Timber.e("loadUserInfo: " + httpError.getMessage());
                enterMainActivity();
            }
        });
    }

    void loadLoginInfo() {
        // The blocking HTTP request runs in doInBackground, and the parsed result goes to
        // handleLoginResult in onPostExecute on the main thread. Any exception returns null, which
        // handleLoginResult only logs.
        new AsyncTask<Void, Void, LoginInfoResultV4>() {
            @Override
            protected LoginInfoResultV4 doInBackground(Void... params) {
                return fetchLoginInfo(params);
            }

            protected LoginInfoResultV4 fetchLoginInfo(Void... params) {
                HttpApi httpApi = HttpApi.getInstance(context);
                LoginInfoResultV4 loginInfoResult = null;
                try {
                    String loginInfoStr = httpApi.getRequest(
                            HttpParameters.getLoginInfoUrl() + "?andriodToken=" + Global.getAndroidToken(), String.class, false, false);
                    // An empty body or "{}" leaves the result null. A body without the text
                    // errormsg is taken as a bare member array and wrapped as {"data": ...} before
                    // parsing, so [ {...} ] becomes {"data": [ {...} ]}. A body containing
                    // errormsg anywhere is parsed as a whole object.
                    if (!TextUtils.isEmpty(loginInfoStr) && !"{}".equals(loginInfoStr)) {
                        Timber.d("getloginInfo: " + loginInfoStr);
                        if (!loginInfoStr.contains("errormsg")) {
                            loginInfoResult = GsonUtil.fromJson(
                                    String.format("{\"data\": %s}", loginInfoStr), LoginInfoResultV4.class);
                            Timber.d("LoginInfoResultV4: "
                                    + (loginInfoResult == null ? "null" : loginInfoResult.toJson()));
                        } else {
                            loginInfoResult = GsonUtil.fromJson(loginInfoStr, LoginInfoResultV4.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return loginInfoResult;
            }

            @Override
            protected void onPostExecute(LoginInfoResultV4 loginInfoResultV4) {
                applyLoginResult(loginInfoResultV4);
            }

            protected void applyLoginResult(LoginInfoResultV4 loginInfoResultV4) {
                handleLoginResult(loginInfoResultV4);
            }
        }.execute();
    }

    /**
     * Writes one fixed contact entry through UserDao: username item_new_friends, with the
     * localized application-and-notify label as its nick. The map holds a single key, so
     * saveContactList receives exactly one Friend.
     */
    public void saveNewFriendItem() {
        Map<String, Friend> userList = new HashMap<String, Friend>();
        Friend newFriends = new Friend();
        newFriends.setUsername("item_new_friends");
        newFriends.setNick(context.getResources().getString(R.string.Application_and_notify));
        userList.put("item_new_friends", newFriends);

        // 存入db
        UserDao dao = new UserDao(context);
        List<Friend> users = new ArrayList<Friend>(userList.values());
        dao.saveContactList(users);
    }

    /**
     * Dismisses the dialog, then opens SetDefaultParkActivity on first start and MainActivity
     * otherwise, with FLAG_ACTIVITY_CLEAR_TOP. Finally it sets RESULT_OK on the calling Activity
     * and finishes it.
     */
    void enterMainActivity() {
        dismissProgress();

        boolean isFirst = PrefUtil.isFirstStart();
        Context context = this.context;
        Class<?> next = MainActivity.class;
        if (isFirst) {
            next = SetDefaultParkActivity.class;
        }

        Intent intent = new Intent(context, next);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(intent);
        ((Activity) this.context).setResult(Activity.RESULT_OK);
        ((Activity) this.context).finish();
    }
}
