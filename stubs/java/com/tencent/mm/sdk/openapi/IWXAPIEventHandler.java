// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves under this
// package: the receiver of WeChat's answers, which IWXAPI.handleIntent reads from the intent
// WeChat starts an entry screen with.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
