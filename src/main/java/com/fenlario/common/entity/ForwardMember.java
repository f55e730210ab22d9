/*
 * Serializable holder of one mentioned member's name, so mention lists serialize along with topics
 * and replies.
 */
package com.fenlario.common.entity;

import java.io.Serializable;

/**
 * 被@的成员
 */
public class ForwardMember implements Serializable {

	private static final long serialVersionUID = 1L;

	private String atMbrName;

	public String getAtMbrName() {
		return atMbrName;
	}

	public void setAtMbrName(String atMbrName) {
		this.atMbrName = atMbrName;
	}
}
