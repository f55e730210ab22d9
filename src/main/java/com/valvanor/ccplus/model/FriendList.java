/*
 * Response listing the user's friends as Friend records.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class FriendList extends BaseResult {
	public List<Friend> friends;
}
