// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves under this
// package: the web page a shared message links to.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
