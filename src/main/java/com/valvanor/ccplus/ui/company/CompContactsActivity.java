/*
 * Hosts AddressFragmentTabs2 and places phone calls requested over EventBus. A CallEvent arrives
 * on the main thread and its number is stored in phoneNumber. callPhone then dials at once or asks
 * for CALL_PHONE under request code 194. After the grant, EasyPermissions runs callPhone again
 * through the annotation, and it reads the stored number.
 */
package com.valvanor.ccplus.ui.company;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.address.AddressFragmentTabs2;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.CallEvent;
import com.valvanor.ccplus.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CompContactsActivity extends BaseActivity {
    /**
     * Kept in a field because the retried callPhone after a grant takes no arguments and has only
     * this to read.
     */
    String phoneNumber;

    @AfterPermissionGranted(194)
    public void callPhone() {
        String number = phoneNumber;
        String[] perms = {Manifest.permission.CALL_PHONE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // ACTION_CALL dials straight away without the dialer screen, which is why CALL_PHONE
            // is needed.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            startActivity(callIntent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.call_phone_perm_tip),
                194, perms);
        }
    }

    @Override
    protected String getRationaleMessage(int mPermsRequestCode) {
        return getString(R.string.call_phone_rc);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_fragment);
        // Registered before any CallEvent can be delivered and unregistered in onDestroy, so the
        // bus drops its reference to a destroyed activity.
        EventBus.getDefault().register(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, new AddressFragmentTabs2());
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(CallEvent event) {
        // A null event is ignored and leaves phoneNumber unchanged.
        if (event != null) {
            phoneNumber = event.phoneNumber;
            callPhone();
        }
    }
}
