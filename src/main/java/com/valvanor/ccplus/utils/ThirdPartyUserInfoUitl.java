package com.valvanor.ccplus.utils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.SmartiInfo;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 第三方(微信)登录后同步用户资料
 */
public class ThirdPartyUserInfoUitl {

    /**
     * Sends the WeChat photo, nickname and sex ("1" male, "2" female, anything else unknown) to the
     * server as the user's profile. When the server answers {"result": true}, the saved user info
     * gets them too.
     */
    public static void updateUserInfo(final String headimgurl, final String nickname, String wxSex) {
        // The app counts 0 as female, 1 as male and 2 as not given.
        final String sex = "1".equals(wxSex) ? "1" : "2".equals(wxSex) ? "0" : "2";
        CCPlusAPI.getInstance().updateUserInfo(headimgurl, null, nickname, sex, new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                Timber.d("updateUserInfo: " + result);
                try {
                    if (new JSONObject(result).getBoolean("result")) {
                        SmartiInfo.UserInfo userInfo = PrefUtil.getSmartiInfo();
                        userInfo.photoUrl = headimgurl;
                        userInfo.nickname = nickname;
                        userInfo.sex = Integer.parseInt(sex);
                        PrefUtil.saveUserInfo(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.e("updateUserInfo: " + error.getMessage());
            }
        });
    }
}
