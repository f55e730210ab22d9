/*
 * Response carrying an access token, three server addresses, a default park id and name, and a
 * manager flag.
 */
package com.valvanor.ccplus.model;

/**
 * 登录返回的令牌与服务器地址
 */
public class TokenInfo extends BaseResult {
	public String access_token;
	public String EcUrl;
	public String CcplusUrl3;
	public String EcFileServerUrl;
	public boolean hasDefaultPark;
	public String parkId;
	public String parkName;
	public boolean isManager;
}
