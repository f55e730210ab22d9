/*
 * Wraps the about-me message list as a Group of AboutMeEntity items.
 */
package com.fenlario.model.msg;

import com.fenlario.common.entity.Group;

public class AboutMeResult {

	private Group<AboutMeEntity> aboutMelist;

	public Group<AboutMeEntity> getAboutMelist() {
		return aboutMelist;
	}
}
