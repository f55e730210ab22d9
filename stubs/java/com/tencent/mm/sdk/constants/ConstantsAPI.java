// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no package registry serves under this
// package: the kinds of request WeChat answers, and the intent extra naming the kind.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    /** The extra of WeChat's answer intent that holds the kind of request answered. */
    public static final String COMMAND_TYPE = "wx_command";

    private ConstantsAPI() {
    }
}
