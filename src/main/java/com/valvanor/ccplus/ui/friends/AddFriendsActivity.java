/*
 * Connects three buttons to one debounced listener that switches on the tapped view's id. The scan
 * button starts CaptureActivity for a result with request code 182, and onActivityResult checks
 * for that same code, so the two numbers must change together.
 */
package com.valvanor.ccplus.ui.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.mine.MyQrActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

/**
 * 添加好友: scan a friend's QR card, invite someone by phone or email, or show one's own QR card.
 */
public class AddFriendsActivity extends BaseActivity {

    /**
     * One listener serves all three buttons; a view id that is not one of the three cases does
     * nothing.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.add_friends_scan:
                    // 182 is the request code that onActivityResult matches; it must stay equal to
                    // that check.
                    startActivityForResult(new Intent(AddFriendsActivity.this, CaptureActivity.class), 182);
                    break;
                case R.id.add_friends_invite:
                    startActivity(new Intent(AddFriendsActivity.this, InviteFriendsActivity.class));
                    break;
                case R.id.add_friends_qr:
                    startActivity(new Intent(AddFriendsActivity.this, MyQrActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        findViewById(R.id.add_friends_scan).setOnClickListener(clickListener);
        findViewById(R.id.add_friends_invite).setOnClickListener(clickListener);
        findViewById(R.id.add_friends_qr).setOnClickListener(clickListener);
    }

    /**
     * A QR card ("addfriends_<userId>", as MyQrActivity draws it) opens that user's page; any
     * other text is shown by ScanResultActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, a missing Intent or another request code is ignored.
        if (requestCode == 182 && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            if (!TextUtils.isEmpty(result) && result.startsWith("addfriends_")) {
                // Cutting off the 11-character prefix leaves the user id, so "addfriends_12345"
                // opens the user "12345".
                ToActivity.openFriendInfo(this, result.substring("addfriends_".length()), false);
            } else if (!TextUtils.isEmpty(result)) {
                startActivity(new Intent(this, ScanResultActivity.class).putExtra("result", result));
            }
        }
    }
}
