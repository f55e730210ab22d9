/*
 * Wraps the application message list as a Group of AppMsgEntity items.
 */
package com.fenlario.model.msg;

import com.fenlario.common.entity.Group;

public class AppMsgResult {

	private Group<AppMsgEntity> appMsgList;

	public Group<AppMsgEntity> getAppMsgList() {
		return appMsgList;
	}
}
