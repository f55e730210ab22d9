/*
 * Response wrapping one park's id, name and city found from a location.
 */
package com.valvanor.ccplus.model;

/**
 * 按定位取得的园区
 */
public class ParkByLoc extends BaseResult {
	public ParkLocEntity park;

	public static class ParkLocEntity {
		public String id;
		public String name;
		public String city;
	}
}
