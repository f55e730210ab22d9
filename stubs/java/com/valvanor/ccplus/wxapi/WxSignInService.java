// Stand-in for WeChat's sign-in service, the web service that turns the code of an accepted WeChat
// sign-in into the WeChat user. It is not rebuilt: like the WeChat SDK stand-in it finds no WeChat
// account, so it gives no user. It keeps the last code it was asked about, as the stub server
// keeps the requests it had.
package com.valvanor.ccplus.wxapi;

import com.valvanor.ccplus.model.WxUserInfo;

public final class WxSignInService {

    /** The code of the last sign-in asked about; null before any. */
    public static String lastCode;

    private WxSignInService() {
    }

    /** The WeChat user who signed in with the code: null, as there is no WeChat account. */
    public static WxUserInfo getUser(String code) {
        lastCode = code;
        return null;
    }
}
