package com.valvanor.ccplus.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.valvanor.ccplus.model.PayEvent;
import com.valvanor.ccplus.utils.WeixinHelper;

import de.greenrobot.event.EventBus;

/**
 * WeChat starts this with its answer to a PayReq. The answer is posted as a PayEvent ("success",
 * "cancel" or "fail", with WeChat's message) for the open browser, and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinHelper.getInstance(this).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "fail";
            EventBus.getDefault().post(new PayEvent(PayEvent.WXPAY, result, resp.errStr));
        }
    }
}
