/*
 * Request model for a QR scan: the scan types and a needResult value.
 */
package com.valvanor.ccplus.model.js;

import com.valvanor.ccplus.model.BaseModel;

import java.util.List;

/**
 * 打开扫描二维码请求的model
 */
public class QRCodeReq extends BaseModel {
    public List<String> scanType;
    public int needResult;
}
