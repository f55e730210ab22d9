/*
 * Performs signed OkHttp GET and form POST calls and parses the JSON replies with Gson into a
 * class the caller passes in. It can keep a database cache keyed by the URL with its signature
 * part removed. Each public request method adds access_token, st and signature (to the URL or the
 * form) and runs doHttpRequest synchronously on the calling thread, then passes the response to
 * parseHttpResponse. Token expiry (httpErrorCode 401 or errorCode 40001) opens a dialog through
 * the main-thread handler and returns null. A non-successful reply whose result is "error" is
 * toasted and, with caching on, falls back to the cached copy, as do null responses and caught
 * exceptions.
 */
package com.fenlario.common.httpapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.fenlario.Global;
import com.fenlario.common.entity.TokenErrorEntity;
import com.fenlario.dao.DBHelper;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.account.DialogActivity;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import timber.log.Timber;

public class HttpApi {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile HttpApi instance;
	/**
	 * Bound to the main looper, so the toasts and dialogs that worker threads post here run on the
	 * UI thread.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpApi(Context mContext) {

	}

	public static HttpApi getInstance(Context context) {
		if (instance == null) {
			synchronized (HttpApi.class) {
				if (instance == null) {
					instance = new HttpApi(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 发起HttpGet/Post网络请求
	 * 
	 * @param url
	 * @param method
	 * @param body
	 *            if post reqeust ,body can not be null
	 * @return the result of the request
	 */
	private Response doHttpRequest(String url, CCPlusAPI.Method method, RequestBody body) {
		Request.Builder builder = new Request.Builder();
		Request request = null;
		Response downloadResponse = null;
		try {
			// GET takes no body; POST is built only with a non-null body and is sent as a
			// URL-encoded form.
			if (CCPlusAPI.Method.GET == method) {
				request = builder.url(url).build();
			} else if (CCPlusAPI.Method.POST == method && body != null) {
				builder.header("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				request = builder.url(url).post(body).build();
				Timber.d(request.headers().toString());
			}

			// execute() blocks until the reply arrives, so callers must already be off the main
			// thread.
			downloadResponse = CCApplicationDelegate.getInstance().mHttpClient.newCall(request).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downloadResponse;
	}

	/**
	 * 解析json，统一处理特殊状态码
	 * 
	 * @param url
	 */
	private <T> T parseJsonResult(final String url, String result, boolean hasCache, Class<T> mClass) {
		// Parses the body of a non-successful reply; if Gson yields null, the method ends with
		// null and no cache lookup.
		final TokenErrorEntity entity = GsonUtil.fromJson(result, TokenErrorEntity.class);
		if (entity != null) {
			// Expiry is checked first and returns null even when a cache exists.
			if ("401".equals(entity.getHttpErrorCode()) || "40001".equals(entity.errorCode)) {
				handleTokenExpired();
			} else if ("error".equals(entity.getResult())) {
				// Posted because this runs on the request thread.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if (!TextUtils.isEmpty(entity.getErrormsg())) {
							ToastUtil.showShortToast(entity.getErrormsg());
						}
					}
				});

				// 如果结果是“error”，那么默认采用cache
				if (hasCache) {
					return loadFromCache(url, mClass);
				}
			} else {
				// Any other reply is treated as a normal payload and cached when hasCache is true.
				T parseResult = GsonUtil.fromJson(result, mClass);
				if (hasCache) {
					saveToCache(url, mClass, parseResult);
				}
				return parseResult;
			}
		}

		return null;
	}

	/**
	 * 获取系统时间(毫秒)
	 * 
	 * @return
	 */
	private static String currentTimestamp() {
		String st = Long.toString(System.currentTimeMillis());
		return st;
	}

	public static String addAccessToken(String url) {
		// The token request itself ("auth/token.json") and calls made while no token is held are
		// sent unsigned.
		if (!TextUtils.isEmpty(Global.getAccessToken()) && !url.contains("auth/token.json")) {

			String st = currentTimestamp();
			String signature = signRequest(st);
			// Example: "api/x.json" with st=123 becomes
			// "api/x.json?access_token=T&st=123&signature=<md5>&ccapp_id=…"; a URL that already
			// has a '?' gets '&' instead.
			if (!url.contains("?")) {
				url += "?access_token=" + Global.getAccessToken() + "&st=" + st + "&signature=" + signature + "&ccapp_id=APP_ID_PLACEHOLDER";
			} else {
				url += "&access_token=" + Global.getAccessToken() + "&st=" + st + "&signature=" + signature + "&ccapp_id=APP_ID_PLACEHOLDER";
			}
		}
		return url;
	}

	/**
	 * 获取access ticket
	 * 
	 * @return
	 */
	private static String getAccessToken() {
		// Maps a null token to "", so string concatenation in signRequest never hashes the text
		// "null".
		String mAccessToken = TextUtils.isEmpty(Global.getAccessToken()) ? ""
				: Global.getAccessToken();
		return mAccessToken;
	}

	public static String addGroupAccessToken(String url) {
		if (!TextUtils.isEmpty(Global.getGroupAccessToken()) && !url.contains("auth/token.json")) {

			String st = currentTimestamp();
			// Same scheme as addAccessToken, but it uses the group token and signGroupRequest.
			String signature = signGroupRequest(st);
			if (!url.contains("?")) {
				url += "?access_token=" + Global.getGroupAccessToken() + "&st=" + st + "&signature=" + signature + "&ccapp_id=APP_ID_PLACEHOLDER";
			} else {
				url += "&access_token=" + Global.getGroupAccessToken() + "&st=" + st + "&signature=" + signature + "&ccapp_id=APP_ID_PLACEHOLDER";
			}
		}
		return url;
	}

	private String stripSignature(String url) {
		// Example: "a?p=1&access_token=T&st=1…" cuts at the '&' to "a?p=1", and
		// "a?access_token=T…" becomes "a", so the cache key does not change with the timestamp or
		// signature.
		int index = url.lastIndexOf("access_token=");
		// index > 0 and a preceding '&' or '?' are required; without them the URL is returned
		// whole.
		if (index > 0 && (url.charAt(index - 1) == '&' || url.charAt(index - 1) == '?')) {
			String originalUrl = url.substring(0, index - 1);
			return originalUrl;
		} else {
			return url;
		}
	}

	private void handleTokenExpired() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				DialogActivity.startDialog();

			}
		});
	}

	private static String signRequest(String st) {
		String key = "SIGN_KEY_PLACEHOLDER";
		// The st hashed here must be the same one sent with the request, which is why callers
		// create st once and pass it to both.
		String data = key + st + getAccessToken();
		return StringUtil.md5(data);
	}
	
	
	// get group request singRequest
		private static String signGroupRequest(String st) {
			String key = "SIGN_KEY_PLACEHOLDER";
			String data = key + st + Global.getGroupAccessToken();
			return StringUtil.md5(data);
		}

	public <T> T parseHttpResponse(Response downloadResponse, String url, Class<T> mClass, boolean cached) {
		try {
			// Handles three outcomes: a successful body is parsed, an error body goes to
			// parseJsonResult, and a null response or body, or any exception, falls through to the
			// cache step at the end.
			if (downloadResponse != null && downloadResponse.body() != null) {
				if (downloadResponse.isSuccessful()) {
					// string() reads the body stream, so it is read exactly once on each branch.
					String result = downloadResponse.body().string();

					// check common error

					try {
						long startTime = System.currentTimeMillis();

						// test是否是json对象
						boolean isJsonObject = new JsonParser().parse(result).isJsonObject();
						if (isJsonObject) {
							Timber.e("isJsonObject");
							BaseResult commonResult = GsonUtil.fromJson(result, BaseResult.class);
							// A token error inside a successful HTTP reply also returns null
							// without trying the cache.
							if (commonResult != null && ("40001".equals(commonResult.errorCode) || "401".equals(commonResult.httpErrorCode))) {
								handleTokenExpired();
								return null;
							}
						}

						Timber.e("use time： " + (System.currentTimeMillis() - startTime));

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}

					T parseResult = GsonUtil.fromJson(result, mClass);
					// Only a reply that passed the token check and parsed without error is stored.
					if (cached) {
						saveToCache(url, mClass, parseResult);
					}

					return parseResult;

				} else {
					String errorJson = downloadResponse.body().string();
					return parseJsonResult(url, errorJson, cached, mClass);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached for a null response or body, or after an exception.
		if (cached) {
			return loadFromCache(url, mClass);
		} else {
			return null;
		}
	}

	public <T> T fallbackFromCache(Exception e, String url, Class<T> mClass, boolean cached) {
		if (cached) {
			return loadFromCache(url, mClass);
		} else {
			return null;
		}
	}

	/**
	 * http post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param formBody
	 *            参数列表
	 * @return 返回类型为T的javabean
	 */
	public <T> T postRequest(String url, FormEncodingBuilder formBody, Class<T> mClass, boolean cached, boolean cache, Object... cacheArgs) {
		try {
			Timber.d("ec-doPostRequest: " + url);
			String st = currentTimestamp();
			String signature = signRequest(st);
			// The token fields go into the form, so url stays unsigned; the cache key is that bare
			// URL.
			formBody.add("access_token", Global.getAccessToken());
			formBody.add("st", st);
			formBody.add("signature", signature);
			formBody.add("ccapp_id", "APP_ID_PLACEHOLDER");

			// The cache flag, not cached, decides whether the cache is read or written.
			return parseHttpResponse(doHttpRequest(url, CCPlusAPI.Method.POST, formBody.build()), url, mClass, cache);
		} catch (Exception e) {
			e.printStackTrace();
			return fallbackFromCache(e, url, mClass, cache);
		}

	}

	@SuppressWarnings("unchecked")
	public <T> T loadFromCache(String url, Class<T> mClass) {
		try {
			// Strips the signature so the key matches the one saveToCache wrote for the same
			// endpoint.
			String apiCache = stripSignature(url);
			return (T) DBHelper.getInstance().getCache().load(apiCache, mClass);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * http get请求
	 * 
	 * @param url
	 *            请求地址
	 * @return 返回类型为T的javabean
	 */
	public <T> T getRequest(String url, Class<T> mClass, boolean cached, boolean cache, Object... cacheArgs) {
		try {
			Timber.e("doGetRequest: " + url);
			// url now carries the signature; loadFromCache and saveToCache strip it again before
			// using it as a key.
			url = addAccessToken(url);
			return parseHttpResponse(doHttpRequest(url, CCPlusAPI.Method.GET, null), url, mClass, cache);
		} catch (Exception e) {
			// In case parsing error occurs, we can return any data loaded from
			// cache
			e.printStackTrace();
			return fallbackFromCache(e, url, mClass, cache);
		}

	}
	
	
	/**
	 * http get请求
	 * 
	 * @param url
	 *            请求地址
	 * @return 返回类型为T的javabean
	 */
	public <T> T getAddressRequest(String url, boolean isGroup, Class<T> mClass, boolean cached, boolean cache, Object... cacheArgs) {
		try {
			Timber.v("doGetAddressRequest: " + url);
			// isGroup picks which token and signing key sign the URL.
			if(isGroup){
				url = addGroupAccessToken(url);
			}else{
				url = addAccessToken(url);
			}
			return parseHttpResponse(doHttpRequest(url, CCPlusAPI.Method.GET, null), url, mClass, cache);
		} catch (Exception e) {
			// In case parsing error occurs, we can return any data loaded from
			// cache
			e.printStackTrace();
			return fallbackFromCache(e, url, mClass, cache);
		}

	}

	/**
	 * 
	 * @param url
	 * @param mClass
	 * @param javaBean T的实例
	 */
	public <T> void saveToCache(String url, Class<T> mClass, T javaBean) {

		try {
			// Uses the same stripped key that loadFromCache reads.
			DBHelper.getInstance().getCache().save(stripSignature(url), mClass, javaBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * http get请求
	 * 
	 * @param url
	 *            请求地址
	 * @return 返回类型为T的javabean
	 */
	public <T> T getGroupRequest(String url, Class<T> mClass, boolean cached, boolean cache, Object... cacheArgs) {
		try {
			Timber.e("doGetGroupRequest: " + url);
			// Signed with the group token, like getAddressRequest with isGroup true.
			url = addGroupAccessToken(url);
			return parseHttpResponse(doHttpRequest(url, CCPlusAPI.Method.GET, null), url, mClass, cache);
		} catch (Exception e) {
			// In case parsing error occurs, we can return any data loaded from
			// cache
			e.printStackTrace();
			return fallbackFromCache(e, url, mClass, cache);
		}

	}

}
