// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves under this
// package: the common type of the requests IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The caller's own tag for this request. */
    public String transaction;
}
