// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves under this
// package: a shared message with its title, description, thumbnail and web page.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
