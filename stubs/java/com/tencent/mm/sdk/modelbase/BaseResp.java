// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves under this
// package: the common type of WeChat's answers, which WeChat hands to the app's entry screens in
// the extras of the intent that starts them.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;

    /** The kind of request answered, one of ConstantsAPI's COMMAND_ values. */
    public abstract int getType();

    /** Writes the answer into intent extras, as WeChat hands it to an entry screen. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(ConstantsAPI.COMMAND_TYPE, getType());
        bundle.putInt("wx_errcode", errCode);
        bundle.putString("wx_errstr", errStr);
    }

    /** Reads the answer back from the extras toBundle wrote. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("wx_errcode");
        errStr = bundle.getString("wx_errstr");
    }
}
