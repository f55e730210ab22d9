/*
 * Response giving the preview URL after a cover image is set.
 */
package com.valvanor.ccplus.model;

/**
 * 设置封面的结果
 */
public class UploadCoverResp extends BaseResult {
	public String filePreviewUrl;
}
