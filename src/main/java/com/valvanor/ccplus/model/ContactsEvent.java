/*
 * Event signalling that the contact list changed, with a refresh flag.
 */
package com.valvanor.ccplus.model;

/**
 * 联系人(好友)变化的事件
 */
public class ContactsEvent extends BaseEvent {
	public boolean refresh;

	public ContactsEvent(boolean refresh) {
		this.refresh = refresh;
	}
}
