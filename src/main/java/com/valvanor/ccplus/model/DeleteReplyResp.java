package com.valvanor.ccplus.model;

/**
 * 删除评论的结果
 */
public class DeleteReplyResp extends BaseResult {
}
