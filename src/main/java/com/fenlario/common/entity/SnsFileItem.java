/*
 * Serializable wrapper around one ServerFile, the element type of the snsItemFiles lists in
 * SnsItem and TopicEntity.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 主题/回复的附件
 */
public class SnsFileItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private ServerFile snsServerFile;

	public void setSnsServerFile(ServerFile snsServerFile) {
		this.snsServerFile = snsServerFile;
	}
}
