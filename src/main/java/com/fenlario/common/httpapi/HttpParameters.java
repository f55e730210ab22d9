/*
 * Builds endpoint URLs for the enterprise server by appending a path, plus any query values, to
 * its base address; the URL methods return strings and send nothing. The attendance methods
 * differ: each builds its URL and passes it to the private get, which queues a task on the
 * application's thread pool, so the call returns at once. That task signs the URL with the access
 * token and performs a GET, and the callback receives the outcome typed as the class passed in.
 */
package com.fenlario.common.httpapi;

import android.net.Uri;

import com.fenlario.Global;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.CallbackRunnable;
import com.valvanor.ccplus.api.http.ResponseWrapper;
import com.valvanor.ccplus.model.KqDayResp;
import com.valvanor.ccplus.model.KqPlace;
import com.valvanor.ccplus.model.KqPlaceResp;
import com.valvanor.ccplus.model.KqResp;

/**
 * 企业服务器(EC)的接口地址，服务器地址来自 PrefHelper 的 "ip_ec"（见 Global.getEcUrl）
 */
public class HttpParameters {

	/** 分享出去的应用下载页 */
	public static final String SHARE_URL = getUrl("/download.html");

	/** 文档查看插件的安装包 */
	public static final String PLUGIN_DOWNLOAD_URL = getUrl("/download/cn.wps.moffice_eng.1385041328502.apk");

	/**
	 * @param path 以 "/" 开头的接口路径，可带参数
	 */
	public static String getUrl(String path) {
		// The server base is read on every call, so a changed address applies to the next URL
		// built, while SHARE_URL and PLUGIN_DOWNLOAD_URL keep the one read at class load. Nothing
		// is inserted between base and path.
		return Global.getEcUrl() + path;
	}

	public static String getLoginInfoUrl() {
		return getUrl("/login/getLoginInfo.json");
	}

	/** 待办、@我、待阅的未读数 */
	public static String unreadCount() {
		return getUrl("/message/getUnreadCount.json");
	}

	/** 待办列表 */
	public static String backlogList() {
		return getUrl("/todo/getBacklogList.json");
	}

	/** 与我相关，从 lastUpdateTime 往前取，空串取最新 */
	public static String aboutMeList(String lastUpdateTime) {
		// Uri.encode escapes characters such as spaces and colons in the timestamp, so it reaches
		// the server as one query value.
		return getUrl("/sns/getAboutMeList.json?lastUpdateTime=" + Uri.encode(lastUpdateTime));
	}

	/** 把与我相关标为已读 */
	public static String aboutMeRead() {
		return getUrl("/sns/setAboutMeRead.json");
	}

	public static String appMessageList(String page, String rows) {
		// page and rows go in unencoded, so they must be plain values; "1" and "20" give
		// "?page=1&rows=20".
		return getUrl("/appMessage/getAppMessageList.json?page=" + page + "&rows=" + rows);
	}

	/** 把一条应用消息标为已读，id 为 null 时全部标为已读 */
	public static String appMessageRead(String id) {
		// null gives just "/appMessage/setRead.json"; "42" gives "/appMessage/setRead.json?id=42",
		// with the id percent-encoded by Uri.encode.
		return getUrl("/appMessage/setRead.json" + (id == null ? "" : "?id=" + Uri.encode(id)));
	}

	/**
	 * @param type 2 待审，1 我申请，3 抄送我，4 我已审
	 */
	public static String getRequisitionListUrl(String type) {
		// type goes in unencoded; "2" gives "?type=2".
		return getUrl("/requisition/getRequisitionList.json?type=" + type);
	}

	/** 审批(POST) */
	public static String getApproveUrl() {
		return getUrl("/requisition/approve.json");
	}

	public static String userGroupList() {
		return getUrl("/sns/getUserGroupList.json");
	}

	/** 发布分享(POST) */
	public static String publishShare2() {
		return getUrl("/sns/publishShare2.json");
	}

	/** 发布回复/评论(POST) */
	public static String publishReply() {
		return getUrl("/sns/publishReply.json");
	}

	/** 发布活动(POST) */
	public static String publishActivity() {
		return getUrl("/sns/publishActivity.json");
	}

	// ---------------- 考勤 ----------------

	/**
	 * 当天的打卡记录
	 *
	 * @param day 日期，格式同 StringFormatters.dayFormat
	 */
	public static void getKqDayData(String day, Callback<KqDayResp> callback) {
		get(callback, getUrl("/kq/getKqDayData.json?day=" + Uri.encode(day)), KqDayResp.class);
	}

	/** 当前位置是否在考勤区域内 */
	public static void checkKqPlace(double lon, double lat, Callback<KqPlaceResp> callback) {
		get(callback, getUrl("/kq/checkKqPlace.json?lon=" + lon + "&lat=" + lat), KqPlaceResp.class);
	}

	/** 打卡 */
	public static void kqPunch(double lon, double lat, String placeId, String deviceId, Callback<KqResp> callback) {
		get(callback, getUrl("/kq/kqPunch.json?lon=" + lon + "&lat=" + lat + "&placeId=" + Uri.encode(placeId)
				+ "&deviceId=" + Uri.encode(deviceId)), KqResp.class);
	}

	/** 公司的考勤区域 */
	public static void getKqPlaces(Callback<KqPlace> callback) {
		get(callback, getUrl("/kq/getKqPlaces.json"), KqPlace.class);
	}

	/**
	 * 带 EC 签名的 GET 请求，在线程池中执行，回调在主线程
	 */
	@SuppressWarnings("unchecked")
	private static void get(Callback<?> callback, final String url, final Class<?> responseType) {
		// The task runs on the pool, off the caller's thread, and get does not wait for the
		// request.
		CCApplicationDelegate.getInstance().mThreadPool.execute(new CallbackRunnable(callback) {
			@Override
			public ResponseWrapper fetchResponse() {
				// addAccessToken runs inside fetchResponse, so the URL is signed on the pool
				// thread when the task starts, not when get is called.
				return CCPlusAPI.getInstance().performRequest(CCPlusAPI.Method.GET, HttpApi.addAccessToken(url), null, null, responseType);
			}
		});
	}
}
