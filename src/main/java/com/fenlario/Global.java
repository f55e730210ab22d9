/*
 * Keeps the enterprise session (tokens, the current member and its company, service addresses and
 * address-book sync times) as strings in the shared preferences behind PrefHelper, most of them
 * through the application context so the static methods work anywhere. Several getters and setters
 * are aliases that read or write the same key under another name. Member data is saved first, and
 * saveCompanyId() and saveCompanyInfo() then derive the company id, name and has-company flag from
 * the saved current member. relogin and refreshMemberData therefore write the member before
 * calling them. The server address is cached in a static field and is read again only when
 * refreshEcUrl runs.
 */
package com.fenlario;

import android.content.Context;
import android.text.TextUtils;

import com.fenlario.common.entity.User2;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.login.LoginInfoResultV4;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.api.http.ConversionException;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;

/**
 * 企业(EC)会话信息：token、当前成员、公司、各服务地址。
 * 都保存在 PrefHelper 的 "com.tianan.community" 文件里，所以 PrefHelper.clearPrefs 会一并清除。
 */
public class Global {

    /** 与 PrefHelper.clearPrefs 使用的默认企业服务器地址相同 */
    private static final String DEFAULT_EC = "www.company.example/ec";

    /** 企业服务器地址，refreshEcUrl 从 "ip_ec" 读出 */
    private static String ecUrl;

    /**
     * The application context lets the methods that take no Context read and write preferences
     * from any caller.
     */
    private static Context appContext() {
        return CCApplicationDelegate.getAppContext();
    }

    /**
     * Every key in this class falls back to defValue when it has never been saved.
     */
    private static String getString(String key, String defValue) {
        return PrefHelper.getString(appContext(), key, defValue);
    }

    // ---------------- token ----------------

    /**
     * 登录用户的 token，EC 请求的 access_token 和登录信息的 andriodToken 都用它
     */
    public static void saveAccessToken(Context context, String token) {
        // getAccessToken and getAndroidToken read this key, and relogin sends it when it asks for
        // the login info again.
        PrefHelper.saveString(context, "access_token", token);
    }

    public static String getAccessToken() {
        return getString("access_token", "");
    }

    /**
     * Returns the same value as getAccessToken.
     */
    public static String getAndroidToken() {
        return getAccessToken();
    }

    /**
     * 当前公司的 token，切换公司时由 setToken 更换，通讯录请求用它
     */
    public static void saveCompanyToken(Context context, String token) {
        PrefHelper.saveString(context, "company_token", token);
    }

    /**
     * Writes the same "company_token" key as saveCompanyToken, which getGroupAccessToken and
     * getToken read.
     */
    public static void setToken(Context context, String token) {
        saveCompanyToken(context, token);
    }

    public static String getGroupAccessToken() {
        return getString("company_token", "");
    }

    public static String getToken() {
        return getGroupAccessToken();
    }

    public static void saveGlobalToken(Context context, String token) {
        // No method in this class reads "global_token" back.
        PrefHelper.saveString(context, "global_token", token);
    }

    // ---------------- 服务器地址 ----------------

    /**
     * 重新读取 "ip_ec"，没有协议头时补上 http://
     */
    public static void refreshEcUrl(Context context) {
        // An address that was never saved falls back to DEFAULT_EC.
        String ip = PrefHelper.getString(context, "ip_ec", DEFAULT_EC);
        ecUrl = ip.startsWith("http://") || ip.startsWith("https://") ? ip : "http://" + ip;
    }

    public static String getEcUrl() {
        // The address is loaded lazily on first use, so callers need not call refreshEcUrl first.
        if (ecUrl == null) {
            refreshEcUrl(appContext());
        }
        return ecUrl;
    }

    /**
     * 文件预览地址，以 "/" 结尾，后面接图片的相对路径
     */
    public static void saveFilePreviewUrl(Context context, String url) {
        PrefHelper.saveString(context, "file_preview_url", url);
    }

    public static String getImageBaseUrl() {
        // Defaults to null, not "", so callers can tell that no address is known; AddressAdapter
        // loads photos only when this is non-null.
        return getString("file_preview_url", null);
    }

    public static String getPhotoBaseUrl() {
        return getImageBaseUrl();
    }

    public static String getImageServerUrl() {
        return getString("image_upload_url", null);
    }

    public static String getBaseUrl() {
        return getImageBaseUrl();
    }

    public static void saveImageUploadUrl(Context context, String url) {
        PrefHelper.saveString(context, "image_upload_url", url);
    }

    public static void saveAppUrl(Context context, String url) {
        PrefHelper.saveString(context, "app_url", url);
    }

    /**
     * 应用中心列表的地址
     */
    public static String getAppUrl() {
        return getString("app_url", null);
    }

    public static void saveServiceUrl(Context context, String url) {
        PrefHelper.saveString(context, "service_url", url);
    }

    public static void saveIsAdmin(Context context, Boolean isAdmin) {
        // The Boolean goes through String.valueOf(Object), so it is stored as "true" or "false",
        // and a null is stored as "null".
        PrefHelper.saveString(context, "is_admin", String.valueOf(isAdmin));
    }

    // ---------------- 用户与成员 ----------------

    public static void saveUser(User2 user) {
        PrefHelper.saveString(appContext(), "user", GsonUtil.toJson(user));
    }

    public static User2 getUser() {
        String json = getString("user", null);
        // A missing or empty value gives null without calling the JSON parser.
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, User2.class);
    }

    /**
     * 保存当前成员；有用户名和密码时一并保存登录信息
     */
    public static void saveMember(Member member, String userName, String userPwd, Context context) {
        // The member is always written. The user is written only when both the name and the
        // password are non-empty, so a call with empty credentials keeps the user saved earlier.
        PrefHelper.saveString(context, "member", GsonUtil.toJson(member));
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
            User2 user = new User2();
            user.setUserName(userName);
            user.setUserPwd(userPwd);
            saveUser(user);
        }
    }

    public static Member getCurrentMember() {
        String json = getString("member", null);
        return TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, Member.class);
    }

    public static Member getMember() {
        return getCurrentMember();
    }

    public static Member getLoginMember() {
        return getCurrentMember();
    }

    /**
     * 用户在各公司的成员列表
     */
    public static void saveMemberList(List<Member> members) {
        // Stored as a JSON array, which refreshMemberData reads back as Member[].
        PrefHelper.saveString(appContext(), "member_list", GsonUtil.toJson(members));
    }

    public static void setSelectedCompanyIndex(Context context, int index) {
        PrefHelper.saveInt(context, "selected_company_index", index);
    }

    /**
     * 把成员列表中选中的那一个设为当前成员，并更新公司ID和公司信息
     */
    public static void refreshMemberData(Context context) {
        String json = PrefHelper.getString(context, "member_list", null);
        if (!TextUtils.isEmpty(json)) {
            Member[] members = GsonUtil.fromJson(json, Member[].class);
            // The index defaults to 0, the first company in the list.
            int index = PrefHelper.getInt(context, "selected_company_index", 0);
            // An index outside the list leaves the current member and the company data as they
            // were. For example, with 2 members and index 2, nothing is written.
            if (members != null && index >= 0 && index < members.length) {
                // The member is written before the two calls below because both of them read the
                // current member back from preferences.
                PrefHelper.saveString(context, "member", GsonUtil.toJson(members[index]));
                saveCompanyId();
                saveCompanyInfo();
            }
        }
    }

    /**
     * 在后台线程调用：重新获取登录信息，恢复当前成员和公司信息
     */
    public static void relogin(Member member, String userName, String userPwd, Context context) {
        // A synchronous request, so this method blocks its thread and must not run on the UI
        // thread.
        String loginInfo = HttpApi.getInstance(context).getRequest(
                HttpParameters.getLoginInfoUrl() + "?andriodToken=" + getAndroidToken(), String.class, false, false);
        // Any body that contains "errormsg" counts as a failure, as an empty one does, and nothing
        // is saved.
        if (TextUtils.isEmpty(loginInfo) || loginInfo.contains("errormsg")) {
            return;
        }
        LoginInfoResultV4 result;
        try {
            // getData returns a List, so the body is a JSON array. Wrapping it, for example
            // "[{...}]" into {"data": [{...}]}, lets it parse as LoginInfoResultV4.
            result = GsonUtil.fromJson(String.format("{\"data\": %s}", loginInfo), LoginInfoResultV4.class);
        } catch (ConversionException e) {
            e.printStackTrace();
            return;
        }
        List<Member> members = result == null ? null : result.getData();
        if (members == null || members.isEmpty()) {
            return;
        }
        // The first member is the default. The loop replaces it with a member whose id equals the
        // given member's id, and when several match, the last one wins. member must not be null
        // once any id in the list is non-null.
        Member current = members.get(0);
        for (Member m : members) {
            if (m.getId() != null && m.getId().equals(member.getId())) {
                current = m;
            }
        }
        // Saved in this order so that saveCompanyId and saveCompanyInfo read the member that was
        // just chosen.
        saveMember(current, userName, userPwd, context);
        saveMemberList(members);
        saveCompanyId();
        saveCompanyInfo();
    }

    // ---------------- 公司 ----------------

    /**
     * 保存当前成员所在公司的ID
     */
    public static void saveCompanyId() {
        Member member = getCurrentMember();
        // With no current member the id is stored as "", the same value getCompanyId returns when
        // nothing was saved.
        PrefHelper.saveString(appContext(), "company_id", member == null ? "" : member.getCompId());
    }

    /**
     * 切换公司时保存所选公司的ID，与 setToken 更换的 token 对应
     */
    public static void saveCompanyId(Context context, String companyId) {
        // Writes the same "company_id" key as saveCompanyId(), and getCompanyId reads it.
        PrefHelper.saveString(context, "company_id", companyId);
    }

    public static String getCompanyId() {
        // This id selects the select-time key and the stored members of the current company.
        return getString("company_id", "");
    }

    /**
     * 保存当前成员的公司名称和是否有公司
     */
    public static void saveCompanyInfo() {
        Member member = getCurrentMember();
        // A member with an empty compId counts as having no company, and the company name is then
        // stored as null.
        boolean hasCompany = member != null && !TextUtils.isEmpty(member.getCompId());
        PrefHelper.saveString(appContext(), "company_name", hasCompany ? member.getCompanyName() : null);
        PrefHelper.setHasCompany(appContext(), hasCompany);
    }

    /**
     * 当前公司名称，没有保存过时为 null
     */
    public static String getCompany(Context context) {
        return PrefHelper.getString(context, "company_name", null);
    }

    public static CompanyList.MyCompany getCurrentCompany() {
        return PrefUtil.getCurrentCompany();
    }

    public static CompanyList.MyCompany getMyCompany() {
        return getCurrentCompany();
    }

    public static void saveAllCompanyNames(Context context, String names) {
        PrefHelper.saveString(context, "all_company_names", names);
    }

    public static void saveAllCompanyIds(Context context, String ids) {
        PrefHelper.saveString(context, "all_company_ids", ids);
    }

    // ---------------- 通讯录 ----------------

    /**
     * 通讯录上次同步的时间，空串表示下次全量获取
     */
    public static void saveSelectTime(Context context, String companyId, String selectTime) {
        // One key per company. For example, company "42" uses "select_time_42", the key that
        // AddressUtil.getAddressBookUrl reads for the current company.
        PrefHelper.saveString(context, "select_time_" + companyId, selectTime);
    }

    public static void updateAddressBook(Context context, String companyId, String selectTime) {
        // Has the same effect as saveSelectTime.
        saveSelectTime(context, companyId, selectTime);
    }

    public static void setCompanyData(Context context, String companyId, String selectTime) {
        // Has the same effect as saveSelectTime.
        saveSelectTime(context, companyId, selectTime);
    }

    // ---------------- 其它 ----------------

    public static void saveActivityTypes(Context context, String activityTypes) {
        PrefHelper.saveString(context, "activity_types", activityTypes);
    }
}
