/*
 * Shows push-notification switches and keeps them in step with the server. onCreate injects the
 * views and requests the current push status; applyPushSettings sets the switches from it and only
 * then attaches listeners, so the initial setChecked calls do not trigger saves. Each later toggle
 * of a bound switch sends the bill, park and park-notice states with a fixed false first flag, and
 * a failed or rejected save flips the toggled switch back, using revertPending to skip the change
 * event that flip causes.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.PushStatus;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import timber.log.Timber;

public class MessageControl extends BaseActivity {

	CheckBox appMsgSwitch;

	CheckBox billMsgSwitch;

	CheckBox parkMsgSwitch;

	CheckBox imMsgSwitch;

	CheckBox parkNoticeSwitch;

	// Set after a failed save so the listener ignores the change caused by reverting the switch
	private boolean revertPending;
	/**
	 * Shared by the app, bill, park and park-notice switches; the id switch only picks the log
	 * line, and every toggle that is not a revert ends in one save request carrying the current
	 * state of three switches.
	 */
	CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
			// Example: the user turns bill on and the save fails; failure sets revertPending and
			// calls setChecked(false), which re-enters here, clears the flag and returns, so no
			// second request is sent.
			if (revertPending) {
				revertPending = false;
				Timber.d("hasError 上次设置失败");
				return;
			}
			switch (buttonView.getId()) {
				case R.id.switch_app_msg:
					Timber.d("app:" + isChecked);
					break;
				case R.id.switch_bill_msg:
					Timber.d("bill:" + isChecked);
					break;
				case R.id.switch_park_msg:
					Timber.d("park:" + isChecked);
					break;
				case R.id.switch_park_notice:
					Timber.v("parkNotice: " + isChecked);
					break;
				case R.id.switch_im_msg:
					Timber.d("im:" + isChecked);
					break;
			}
			showProgress("正在处理...");
			DataApi.setPushInfo(
					false,
					billMsgSwitch.isChecked(),
					parkMsgSwitch.isChecked(),
					parkNoticeSwitch.isChecked(), new Callback<BaseResult>() {
						@Override
						public void success(BaseResult baseResult, Response response) {
							onSaveResult(baseResult, response);
						}

						@Override
						public void failure(HttpError error) {
							dismissProgress();
							ToastUtil.showShortToastRes(R.string.net_error_tip);
							revertPending = true;
							buttonView.setChecked(isChecked ? false : true);
							error.printStackTrace();
						}

						public void onSaveResult(BaseResult result, Response response) {
							dismissProgress();
							// A null result and a result of false are both treated as a rejection
							// and reverted the same way as a network failure.
							if (result != null && result.result) {
								ToastUtil.showShortToast("设置成功");
							} else {
								ToastUtil.showShortToast("设置失败,请重试");
								revertPending = true;
								buttonView.setChecked(isChecked ? false : true);
							}
						}
					});
		}
	};

	/**
	 * Bound to the IM switch, so its changes are never sent to the server.
	 */
	CompoundButton.OnCheckedChangeListener noopListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		}
	};

	@Override
	protected void onCreate(Bundle saveState) {
		super.onCreate(saveState);
		setContentView(R.layout.activity_message_ctrl);

		ButterKnife.inject(this);
		fetchPushSettings();
	}

	private void fetchPushSettings() {
		DataApi.getPushStatus(new Callback<PushStatus>() {
			@Override
			public void success(PushStatus pushStatus, Response response) {
				onStatusResult(pushStatus, response);
			}

			@Override
			public void failure(HttpError error) {
				ToastUtil.showShortToastRes(R.string.net_error_tip);
				error.printStackTrace();
			}

			public void onStatusResult(PushStatus pushStatus, Response response) {
				applyPushSettings(pushStatus);
			}
		});
	}

	private void applyPushSettings(PushStatus pushStatus) {
		// A missing, unsuccessful or settingless status returns before bindSwitchListeners,
		// leaving toggles unsaved.
		if (pushStatus == null || !pushStatus.result) {
			return;
		}
		Timber.d(pushStatus.toJson());
		final PushStatus.PushSetting pushsetting = pushStatus.pushsetting;
		if (pushsetting == null) {
			return;
		}
		// The app switch is always shown off, in line with the false sent for it on save; the IM
		// switch keeps its layout state.
		appMsgSwitch.setChecked(false);
		billMsgSwitch.setChecked(pushsetting.orderStatus);
		parkMsgSwitch.setChecked(pushsetting.parkDynamic);
		parkNoticeSwitch.setChecked(pushsetting.parkNotice);
		bindSwitchListeners();
	}

	private void bindSwitchListeners() {
		appMsgSwitch.setOnCheckedChangeListener(switchListener);
		billMsgSwitch.setOnCheckedChangeListener(switchListener);
		parkMsgSwitch.setOnCheckedChangeListener(switchListener);
		parkNoticeSwitch.setOnCheckedChangeListener(switchListener);
		imMsgSwitch.setOnCheckedChangeListener(noopListener);
	}
}
