/*
 * Response listing nearby parks using the shared park entity type.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/**
 * 附近的园区
 */
public class ParkListLocal extends BaseResult {
	public List<ParkList.ParkEntity> list;
}
