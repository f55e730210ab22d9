package com.valvanor.ccplus.model;

public class FriendList extends BaseResult {
}
