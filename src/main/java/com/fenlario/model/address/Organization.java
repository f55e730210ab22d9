/*
 * Maps one department row of the ORMLite table "organization" in the contact book. The id field is
 * the table's primary key. The other fields hold the name, the owning and head company ids, a sort
 * index, and a status where -1 marks a deleted department. headCompanyId has no accessor, and
 * thisCompanyId and orderIndex can only be written here.
 */
package com.fenlario.model.address;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通讯录里的部门
 */
@DatabaseTable(tableName = "organization")
public class Organization {

	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String name;
	/** 所属公司ID */
	@DatabaseField
	private String thisCompanyId;
	/** 上级(总)公司ID */
	@DatabaseField
	private String headCompanyId;
	@DatabaseField
	private int orderIndex;
	/** -1 为已删除 */
	@DatabaseField
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setThisCompanyId(String thisCompanyId) {
		this.thisCompanyId = thisCompanyId;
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
}
