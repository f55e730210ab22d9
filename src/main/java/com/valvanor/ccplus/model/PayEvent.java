/*
 * Payment outcome event that names the channel with a type code and carries a result value and an
 * optional message. The two-argument constructor leaves the message null.
 */
package com.valvanor.ccplus.model;

/**
 * 表示支付的事件
 *
 */
public class PayEvent extends BaseEvent {
	/**
	 * 微信
	 */
	public static final String WXPAY = "wx";
	/**
	 * 支付宝
	 */
	public static final String ALIPAY = "ali";

	public String type;
	public String result;
	public String message;

	public PayEvent(String type, String result) {
		this.type = type;
		this.result = result;
	}

	public PayEvent(String type, String result, String message) {
		this.type = type;
		this.result = result;
		this.message = message;
	}

}
