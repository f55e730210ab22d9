package com.valvanor.ccplus.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 邮箱、手机号校验
 */
public class EmailMobileUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Digits only, so the input is meant as a phone number rather than an email address.
     */
    public static boolean looksLikePhone(String account) {
        return !TextUtils.isEmpty(account) && TextUtils.isDigitsOnly(account);
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
