/*
 * Result reporting the network type as a string, alongside the inherited status fields.
 */
package com.valvanor.ccplus.model.js;

/**
 * 获取网络信息
 */
public class NetworkTypeResult extends JSResult {

    /**
     * 网络类型
     */
    public String networkType;

    public NetworkTypeResult(boolean status) {
        super(status);
    }
}
