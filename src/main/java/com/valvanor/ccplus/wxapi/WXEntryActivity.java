package com.valvanor.ccplus.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.utils.WeixinHelper;

import de.greenrobot.event.EventBus;

/**
 * WeChat starts this with its answers to sign-in and share requests. The code of an accepted
 * sign-in is turned into the WeChat user by WeChat's sign-in service, and the user is posted for
 * LoginActivity and MySmartiActivity. Other answers are dropped; the screen closes either way.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinHelper.getInstance(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            WxUserInfo user = WxSignInService.getUser(((SendAuth.Resp) resp).code);
            if (user != null) {
                EventBus.getDefault().post(user);
            }
        }
    }
}
