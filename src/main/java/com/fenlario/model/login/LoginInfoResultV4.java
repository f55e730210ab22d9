/*
 * Read-only login response with an error message and the user's member records, one per company;
 * toJson turns the whole object into JSON through GsonUtil.
 */
package com.fenlario.model.login;

import com.fenlario.model.address.Member;
import com.valvanor.ccplus.utils.GsonUtil;

import java.util.List;

/**
 * 登录信息：用户在各公司的成员信息
 */
public class LoginInfoResultV4 {

	private String errormsg;
	private List<Member> data;

	public String getErrormsg() {
		return errormsg;
	}

	public List<Member> getData() {
		return data;
	}

	public String toJson() {
		return GsonUtil.toJson(this);
	}
}
