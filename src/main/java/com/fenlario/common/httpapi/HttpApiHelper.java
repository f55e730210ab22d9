/*
 * Runs HttpApi.getAddressRequest on the application thread pool with caching off. A progress
 * dialog is shown if a message id was set first. The result goes back to an IHttpCallback through
 * a Handler on the thread that built the helper, as message 1 carrying {callback, result}. A
 * result that arrives after the Activity is finishing is dropped, and the dialog is dismissed
 * either way.
 */
package com.fenlario.common.httpapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valvanor.ccplus.CCApplicationDelegate;

/**
 * 请求网络辅助类，管理请求时显示的progress。
 */
public class HttpApiHelper {

	/**
	 * 请求完成的回调
	 */
	public interface IHttpCallback<T> {
		public void onResult(T result);
	}

	private Context context;
	private ProgressDialog progressDialog;

	/**
	 * 显示对话框提示信息的文字资源id
	 */
	private int messageResId = -1;

	/**
	 * 在主线程分发请求结果，context已结束时忽略结果。
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
					// 当前的context已经finish()了,不需要处理数据data
					dismissProgress();
					return;
				}

				// The array built in requestAsync: index 0 is the callback and index 1 is the
				// result, which may be null.
				Object[] data = (Object[]) msg.obj;
				IHttpCallback resultCallback = (IHttpCallback) data[0];
				if (resultCallback != null && context != null) {
					resultCallback.onResult(data[1]);
				}

				dismissProgress();
				break;
			}
		}
	};

	public HttpApiHelper(Context context) {
		this.context = context;
	}

	private void dismissProgress() {
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void sendResult(Object result) {
		Message msg = handler.obtainMessage(1);
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * 显示progress
	 * 
	 * @param messageResId
	 */
	private void showProgress(int messageResId) {
		// The message is fixed when the dialog is created; because dismissProgress nulls the
		// field, the next request builds a new dialog with the current id.
		if (null == progressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(context.getResources().getString(messageResId));

		}
		progressDialog.show();
	}

	public void setMessageResId(int messageResId) {
		this.messageResId = messageResId;
	}

	/**
	 * 发起网络请求
	 * 
	 * @param url
	 * @param isGroup
	 * @param mClass
	 * @param callback
	 */
	public <T> void requestAsync(final String url, final boolean isGroup, final Class<T> mClass, final IHttpCallback callback) {
		// A finishing Activity starts no request and shows no dialog.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			// 当前的context已经finish()了,不需要处理数据data
			return;
		}

		if (messageResId != -1) {
			showProgress(messageResId);
		}

		Runnable task = new Runnable() {
			public void run() {
				// Both cache flags are false, so nothing is read from or written to the cache; the
				// blocking network call runs on the pool thread.
				T result = HttpApi.getInstance(context).getAddressRequest(url, isGroup, mClass, false, false);
				sendResult(new Object[] { callback, result });
			}
		};

		CCApplicationDelegate.getInstance().mThreadPool.execute(task);
	}

}
