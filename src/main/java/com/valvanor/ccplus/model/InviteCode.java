/*
 * Response carrying one invitation code string in its InvitationCode field.
 */
package com.valvanor.ccplus.model;

/**
 * 企业邀请码
 */
public class InviteCode extends BaseResult {
	public String InvitationCode;
}
