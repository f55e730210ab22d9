/*
 * Serializable description of a sending user: ID, real name, nickname, photo URL and an optional
 * sponsor ID.
 */
package com.valvanor.ccplus.model;

import java.io.Serializable;

/**
 * 发送方用户结构
 */
public class FreshUser extends BaseModel implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after later field
     * changes.
     */
    private static final long serialVersionUID = 6004681467471764966L;

    /**
     * 用户ID
     */
    public String id;

    /**
     * 真实姓名
     */
    public String realName;

    /**
     * 用户设置的昵称
     */
    public String nickName;

    /**
     * 用户的头像
     */
    public String photoUrl;

    /**
     * 保荐人ID，可能为空
     */
    public String sponsorId;

}
