package com.valvanor.ccplus.model;

/**
 * 表示结果的Model
 *
 */

public class BaseResult extends BaseModel{
	/**
	 * 返回状态
	 */
	public boolean result;
	/**
	 * 返回信息
	 * if result = false; msg is Error information
	 * if result = true; msg is Empty
	 */
	public String msg;
	/**
	 * 错误代码 系统与应用层共用字段
	 */
	public String errorCode;
	/**
	 * 错误信息
	 */
	public String errorMsg;
	/**
	 * HTTP错误代码
	 */
	public String httpErrorCode;

	/**
	 * 是否发送成功(是否通过小D校验)
	 */
	public boolean sendMessage;
}
