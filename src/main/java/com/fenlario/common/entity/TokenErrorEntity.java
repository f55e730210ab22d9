/*
 * Gson target for the error and status fields of a server reply. HttpApi reads it to detect token
 * expiry through httpErrorCode or errorCode, and an "error" result whose message is then toasted.
 */
package com.fenlario.common.entity;

import android.text.TextUtils;

public class TokenErrorEntity {

	private String errorMsg;
	private String errormsg;
	public String errorCode;
	private String result;
	private String httpErrorCode;

	/**
	 * 兼容两种字段名：优先返回 errormsg，为空时返回 errorMsg
	 */
	public String getErrormsg() {
		// Example: errormsg is "" and errorMsg is "bad", so this returns "bad"; if both are empty,
		// errorMsg's value is returned.
		if (TextUtils.isEmpty(errormsg)) {
			return errorMsg;
		}
		return errormsg;
	}

	public String getHttpErrorCode() {
		return httpErrorCode;
	}

	public String getResult() {
		return result;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public void setHttpErrorCode(String httpErrorCode) {
		this.httpErrorCode = httpErrorCode;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
