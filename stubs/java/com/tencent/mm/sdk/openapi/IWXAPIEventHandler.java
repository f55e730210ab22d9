// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves under this
// package: the receiver of WeChat's answers. The stand-in IWXAPI never answers, and the app
// passes this type through without implementing it, so it has no methods here.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
}
