/*
 * Event carrying a refresh flag and the Uri of a new avatar image.
 */
package com.valvanor.ccplus.model;

import android.net.Uri;

/**
 * 头像更新的事件
 */
public class AvatarEvent extends BaseEvent {
	public boolean refresh;
	public Uri uri;

	public AvatarEvent(boolean refresh, Uri uri) {
		this.refresh = refresh;
		this.uri = uri;
	}
}
