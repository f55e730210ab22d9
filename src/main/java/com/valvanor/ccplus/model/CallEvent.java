/*
 * Event object carrying the phone number for an outgoing call prompt.
 */
package com.valvanor.ccplus.model;

/**
 * 表示发出电话提示
 *
 */
public class CallEvent extends BaseEvent {
	/**
	 * 表示通话的号码
	 */
	public String phoneNumber;

	public CallEvent(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}
}
