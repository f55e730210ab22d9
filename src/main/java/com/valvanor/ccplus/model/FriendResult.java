/*
 * Response wrapping a single Friend record.
 */
package com.valvanor.ccplus.model;

/**
 * 好友信息
 */
public class FriendResult extends BaseResult {
	public Friend friend;
}
