/*
 * Response wrapping three push switches: order status, park posts and park notices.
 */
package com.valvanor.ccplus.model;

/**
 * 消息推送设置
 */
public class PushStatus extends BaseResult {
	public PushSetting pushsetting;

	public static class PushSetting {
		public boolean orderStatus;
		public boolean parkDynamic;
		public boolean parkNotice;
	}
}
