package com.valvanor.ccplus.model;

/**
 * 评论的结果
 */
public class ReplyResp extends BaseResult {
}
