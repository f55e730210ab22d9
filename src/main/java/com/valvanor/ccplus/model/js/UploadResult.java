/*
 * Result of an image upload from a page: the stored path, a scaled copy's path, the image size and
 * a postfix.
 */
package com.valvanor.ccplus.model.js;

/**
 * H5上传图片的结果
 */
public class UploadResult extends JSResult {
    public String storagePath;
    public String scaleImageStoragePath;

    public int imageWidth;
    public int imageHight;
    public String postfix;

    public UploadResult(boolean status) {
        super(status);
    }
}
