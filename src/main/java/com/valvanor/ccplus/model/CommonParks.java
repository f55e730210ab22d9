/*
 * Response listing the user's frequently used parks as shared park entities.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 常用园区
 */
public class CommonParks extends BaseResult {
	public List<ParkList.ParkEntity> list;
}
