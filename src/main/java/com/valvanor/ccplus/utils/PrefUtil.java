package com.valvanor.ccplus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.KaoqinRecord;
import com.valvanor.ccplus.model.LaunchConfig;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.zjmodel.SplashBackImageModel;

/**
 * SharedPreferences 工具类，无需传入 Context。
 * 与 com.fenlario.common.utils.PrefHelper 使用同一个文件，因此 PrefHelper.clearPrefs 也会清除这里的数据。
 * 对象以 JSON 字符串保存。
 */
public class PrefUtil {

    private static SharedPreferences prefs() {
        // Same file as PrefHelper.
        return CCApplicationDelegate.getAppContext().getSharedPreferences("com.tianan.community", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * A String is stored as it is; any other object is stored as its JSON.
     */
    public static void saveValue(String key, Object value) {
        String str = (value == null || value instanceof String) ? (String) value : GsonUtil.toJson(value);
        prefs().edit().putString(key, str).apply();
    }

    private static <T> T getObject(String key, Class<T> cls) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.fromJson(json, cls);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    // ---------------- 账号 ----------------

    public static void saveAccount(Account account) {
        saveValue("account", account);
    }

    /**
     * Never null: without a stored account both fields are null.
     */
    public static Account getAccount() {
        Account account = getObject("account", Account.class);
        return account != null ? account : new Account(null, null);
    }

    public static void saveUserId(String userId) {
        saveValue("user_id", userId);
    }

    public static String getUserId() {
        return getString("user_id", "");
    }

    public static void setHasLoggedIn(boolean loggedIn) {
        putBoolean("has_logged_in", loggedIn);
    }

    public static boolean isLogin() {
        return getBoolean("has_logged_in", false);
    }

    public static void setAutoLogin(boolean autoLogin) {
        putBoolean("auto_login", autoLogin);
    }

    public static void setTokenLogin(boolean tokenLogin) {
        putBoolean("token_login", tokenLogin);
    }

    public static void setManager(boolean manager) {
        putBoolean("is_manager", manager);
    }

    /**
     * Logged in through WeChat: set while the openId that CCPlusAPI.loginByOpenId stores under
     * "OPENID" is kept.
     */
    public static boolean isThirdParty() {
        return !TextUtils.isEmpty(getString("OPENID", ""));
    }

    /**
     * True only on the first call ever; later calls return false.
     */
    public static boolean isFirstStart() {
        boolean first = getBoolean("first_start", true);
        if (first) {
            putBoolean("first_start", false);
        }
        return first;
    }

    // ---------------- 用户信息 ----------------

    public static void saveUserInfo(SmartiInfo.UserInfo userInfo) {
        saveValue("smarti_user_info", userInfo);
    }

    /**
     * Never null: without saved user info every field is empty.
     */
    public static SmartiInfo.UserInfo getSmartiInfo() {
        SmartiInfo.UserInfo userInfo = getObject("smarti_user_info", SmartiInfo.UserInfo.class);
        return userInfo != null ? userInfo : new SmartiInfo.UserInfo();
    }

    public static boolean isMobileEmpty() {
        return TextUtils.isEmpty(getSmartiInfo().mobile);
    }

    // ---------------- 园区 ----------------

    /**
     * The user's default park, set at login and on the default-park screen. Without one, the
     * example park that ParkEntity(null, null) stands for.
     */
    public static void saveCurrentPark(ParkList.ParkEntity park) {
        saveValue("current_park", park);
    }

    public static ParkList.ParkEntity getCurrentPark() {
        ParkList.ParkEntity park = getObject("current_park", ParkList.ParkEntity.class);
        return park != null ? park : new ParkList.ParkEntity(null, null);
    }

    /**
     * The park the app shows, picked on the location screen. Until one is picked, the default park.
     */
    public static void saveSelectedPark(ParkList.ParkEntity park) {
        saveValue("selected_park", park);
    }

    public static ParkList.ParkEntity getSelectedPark() {
        ParkList.ParkEntity park = getObject("selected_park", ParkList.ParkEntity.class);
        return park != null ? park : getCurrentPark();
    }

    public static void setParkSelected(boolean selected) {
        putBoolean("park_selected", selected);
    }

    public static boolean isSelectedPark() {
        return getBoolean("park_selected", false);
    }

    public static void setHasDefaultPark(boolean hasDefaultPark) {
        putBoolean("has_default_park", hasDefaultPark);
    }

    // ---------------- 公司 ----------------

    public static void saveCurrentCompany(CompanyList.MyCompany company) {
        saveValue("current_company", company);
    }

    /**
     * Never null: without a stored company every field is null.
     */
    public static CompanyList.MyCompany getCurrentCompany() {
        CompanyList.MyCompany company = getObject("current_company", CompanyList.MyCompany.class);
        return company != null ? company : new CompanyList.MyCompany();
    }

    public static void setRefreshCompanyList(boolean refresh) {
        putBoolean("refresh_company_list", refresh);
    }

    // ---------------- 其他 ----------------

    public static String getLanguageCode() {
        return getString("language_code", "");
    }

    public static void saveLanguageCode(String code) {
        saveValue("language_code", code);
    }

    /**
     * Never null: without a stored config, an empty one.
     */
    public static LaunchConfig getLaunchConfig() {
        LaunchConfig config = getObject("launch_config", LaunchConfig.class);
        return config != null ? config : new LaunchConfig();
    }

    public static void saveSplashBackImageModel(SplashBackImageModel model) {
        saveValue("splash_back_image", model);
    }

    public static SplashBackImageModel getSplashBackImageModel() {
        return getObject("splash_back_image", SplashBackImageModel.class);
    }

    public static void setNewFriendsViewed(boolean viewed) {
        putBoolean("new_friends_viewed", viewed);
    }

    public static boolean hasCheckedNewFriends() {
        return getBoolean("new_friends_viewed", false);
    }

    public static void saveKaoqinData(KaoqinRecord record) {
        saveValue("kaoqin_record", record);
    }

    /**
     * Never null: without a stored record, an empty one.
     */
    public static KaoqinRecord getKaoqinRecord() {
        KaoqinRecord record = getObject("kaoqin_record", KaoqinRecord.class);
        return record != null ? record : new KaoqinRecord();
    }
}
