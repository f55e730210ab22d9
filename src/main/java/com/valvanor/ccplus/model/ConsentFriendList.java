/*
 * Response listing friend requests that are still waiting for consent.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 新的好友(待同意)列表
 */
public class ConsentFriendList extends BaseResult {
	public List<Friend> friends;
}
