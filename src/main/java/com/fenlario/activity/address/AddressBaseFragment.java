/*
 * Gives address-book fragments a shared progress dialog and runtime permission handling through
 * EasyPermissions. Permission results are forwarded to EasyPermissions, which calls back
 * onPermissionsGranted or onPermissionsDenied. A permanent denial opens the app settings dialog
 * with text from getRationaleMessage, which subclasses may override per request code.
 */
package com.fenlario.activity.address;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenlario.common.ui.customview.CustomProgressDialog;
import com.valvanor.ccplus.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base class for address-book fragments. From onCreate to onDestroy, a "com.fenlario.address.update"
 * broadcast makes the subclass reload through refreshData().
 */
public abstract class AddressBaseFragment extends Fragment implements EasyPermissions.PermissionCallbacks  {

	protected UpdateAddressReceiver updateReceiver;
	private ProgressDialog progressDialog;
	

	public abstract void refreshData();
	protected void showProgress(int resId){
		// The dialog is built once and keeps its first message, so a different resId only takes
		// effect after dismissProgress has cleared it.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog
					.create(getActivity());
			progressDialog.setCancelable(true);
			progressDialog.setMessage(getActivity().getResources()
					.getString(resId));
		}
		progressDialog.show();
	}

	protected String getRationaleMessage(int requestCode){
		return getString(R.string.rationale_ask_again_cn);
	}

	protected void dismissProgress(){
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Cleared so that the next showProgress builds a new dialog with its own message.
			progressDialog = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        updateReceiver = new UpdateAddressReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenlario.address.update");
        // From API 33 the flag keeps the receiver from getting broadcasts sent by other apps;
        // older versions lack this three-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(updateReceiver, filter);
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        // The receiver was registered on the activity in onCreate, so it must be unregistered from
        // that same activity.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
        }
	}
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setTitle("应用权限").setRationale(getRationaleMessage(requestCode)).build().show();
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Lets EasyPermissions sort the results into the callbacks above and run any methods
		// annotated with AfterPermissionGranted for this request code.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	public class UpdateAddressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.fenlario.address.update")) {
				refreshData();
			}
		}
	}
	
}
