/*
 * Describes one company member, used both for the logged-in user's membership, with service URLs
 * and admin flags, and for address book entries. Fields marked @DatabaseField are columns of the
 * ORMLite member table keyed by id; the group lists, URLs, isAdmin and isAutoVisit are not
 * columns, so a member read back from the table has them null. Being Serializable, a member can be
 * passed whole through intents or stored with Java serialization.
 */
package com.fenlario.model.address;

import com.fenlario.common.entity.UserGroup;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 企业成员：登录信息里的成员（带各服务地址）和通讯录里的成员
 */
@DatabaseTable(tableName = "member")
public class Member implements Serializable {

	/**
	 * Java serialization compares this id when reading a member back, so it must change only when
	 * older serialized members should be rejected.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, so the table holds at most one row per id.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String compId;
	@DatabaseField
	private String companyName;
	@DatabaseField
	private String companyShortName;
	@DatabaseField
	private String name;
	@DatabaseField
	private String job;
	@DatabaseField
	private String mobilePhone;
	@DatabaseField
	private String memberEmail;
	@DatabaseField
	private String photoUrl;
	@DatabaseField
	private String deptId;
	@DatabaseField
	private String deptName;
	@DatabaseField
	private String employeeNo;
	/** 总机电话 */
	@DatabaseField
	private String zongjiTelNo;
	@DatabaseField
	private int orderIndex;
	/** -1 为已删除 */
	@DatabaseField
	private int status;
	/**
	 * Group membership is stored only as these strings; the group list fields below are not
	 * columns.
	 */
	@DatabaseField
	private String userGroupStr;
	@DatabaseField
	private String invalidUserGroupStr;
	/**
	 * Boolean rather than boolean, so the value may be null when absent; unboxing it straight into
	 * a boolean would then throw.
	 */
	@DatabaseField
	private Boolean isOrgzAdmin;

	private List<UserGroup> groupList;
	private List<UserGroup> invalidGroupList;

	/**
	 * These URLs and flags are not columns and exist only on the object as received or serialized.
	 */
	private String filePreviewUrl;
	private String imageUploadUrl;
	private String appUrl;
	private String serviceUrl;
	private Boolean isAdmin;
	/** 登录后默认进入的公司 */
	private Boolean isAutoVisit;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public String getName() {
		return name;
	}

	public String getJob() {
		return job;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public String getMemberEmail() {
		return memberEmail;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getEmployeeNo() {
		return employeeNo;
	}

	public String getZongjiTelNo() {
		return zongjiTelNo;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserGroupStr() {
		return userGroupStr;
	}

	public void setUserGroupStr(String userGroupStr) {
		this.userGroupStr = userGroupStr;
	}

	public String getInvalidUserGroupStr() {
		return invalidUserGroupStr;
	}

	public void setInvalidUserGroupStr(String invalidUserGroupStr) {
		this.invalidUserGroupStr = invalidUserGroupStr;
	}

	public Boolean getIsOrgzAdmin() {
		return isOrgzAdmin;
	}

	public List<UserGroup> getGroupList() {
		return groupList;
	}

	public List<UserGroup> getInvalidGroupList() {
		return invalidGroupList;
	}

	public String getFilePreviewUrl() {
		return filePreviewUrl;
	}

	public String getImageUploadUrl() {
		return imageUploadUrl;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}

	public Boolean getIsAdmin() {
		return isAdmin;
	}

	public Boolean getIsAutoVisit() {
		return isAutoVisit;
	}
}
