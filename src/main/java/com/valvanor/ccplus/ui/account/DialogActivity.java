/*
 * Shows a dialog-styled screen whose title and content come from intent extras and whose buttons
 * depend on the "single" extra. Either confirm button logs out, closes all activities and opens
 * LoginActivity; cancel only closes this screen.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

public class DialogActivity extends AppCompatActivity {


    TextView titleTv;
    TextView contentTv;
    TextView cancelTv;
    TextView confirm2Tv;
    TextView confirmTv;
    LinearLayout twoBtnWrapper;

    /**
     * Both confirm ids lead to logout; any id other than the three listed does nothing.
     */
    public void onclicks(View v) {
        switch (v.getId()) {
            case R.id.da_confirm2_btn:
            case R.id.da_confirm_btn:
                logoutAndGoToLogin();
                break;
            case R.id.da_cancel_btn:
                finish();
                break;
        }

    }


    private void logoutAndGoToLogin(){
        CCApplicationDelegate.getInstance().loginOut(null);
        CCApplicationDelegate.finishAllActivity();
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Starts from the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed. No extras are set, so the layout's own texts stay and single defaults to true.
     */
    public static void startDialog() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CCApplicationDelegate.getAppContext().startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_alert_dialog);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        if (title != null) {
            titleTv.setText(title);
        }
        if (content != null) {
            contentTv.setText(content);
        }
        // Example: single true hides the two-button wrapper and shows confirmTv; false does the
        // reverse.
        boolean single = intent.getBooleanExtra("single", true);
        twoBtnWrapper.setVisibility(single ? View.GONE : View.VISIBLE);
        confirmTv.setVisibility(single ? View.VISIBLE : View.GONE);
    }
}
