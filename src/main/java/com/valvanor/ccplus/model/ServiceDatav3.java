/*
 * Home data: current park, banners, news and service lists, saved to preferences under one key and
 * parsed back by fromLocal.
 */
package com.valvanor.ccplus.model;

import android.text.TextUtils;

import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.List;

/**
 * 首页服务数据
 */
public class ServiceDatav3 extends BaseResult {
	public ParkList.ParkEntity park;
	public List<HeaderEntity> banners;
	public List<HeaderEntity> news;
	public List<ServiceItem> homeServices;
	public List<ServiceItem> carefullyChosenService;
	public List<SercicePageInfo.UnitListEntity> serviceList;

	/**
	 * The copy saved by store2Local, or null when none was saved.
	 */
	public static ServiceDatav3 fromLocal() {
		// Both methods use the key "service_data_v3"; changing it in only one loses the saved
		// copy.
		String dataStr = PrefUtil.getString("service_data_v3", "");
		return TextUtils.isEmpty(dataStr) ? null : GsonUtil.fromJson(dataStr, ServiceDatav3.class);
	}

	public void store2Local() {
		PrefUtil.saveValue("service_data_v3", this);
	}
}
