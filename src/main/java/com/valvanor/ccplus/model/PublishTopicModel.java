/*
 * Serializable description of a post waiting to be published: text, park, local images, target ids
 * and place. Its id is a random UUID fixed at construction; PublishTopicDB uses it as the row key
 * and PublishTopicService builds each image's server path key from it.
 */
package com.valvanor.ccplus.model;

import com.fenlario.common.entity.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 待发布(或草稿)的动态, 保存在本地数据库中
 */
public class PublishTopicModel extends BaseModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 发布到的位置: 活动, 话题, 专题
	 */
	public enum Type {
		activity, topic, subject
	}

	public enum PublishStatus {
		create, draft
	}

	private String id;
	private PublishStatus status;
	public String parkId;
	public String content;
	public ArrayList<ImageInfo> imageLocalPaths;
	public String localCreateTime;
	public Type releaseType;
	public ArrayList<String> subjectNameList;
	public String activityId;
	public String subjectId;
	public String specialTopicId;
	public String address;
	public String lat;
	public String lon;
	public String addressName;
	public String addressCity;

	/**
	 * Only id, parkId, content, images and coordinates are set here; status stays null until
	 * setStatus is called.
	 */
	public PublishTopicModel(String parkId, String content, ArrayList<ImageInfo> imageLocalPaths, String lat, String lon) {
		this.id = UUID.randomUUID().toString();
		this.parkId = parkId;
		this.content = content;
		this.imageLocalPaths = imageLocalPaths;
		this.lat = lat;
		this.lon = lon;
	}

	public String getId() {
		return id;
	}

	public void setStatus(PublishStatus status) {
		this.status = status;
	}
}
