/*
 * Shows a splash screen with a cached background image and a skip button that counts down, then
 * routes the user onward. initViews loads the image and starts a java.util.Timer whose
 * once-a-second ticks are moved onto the UI thread to update the button text and, when the count
 * reaches zero, navigate. A logged-in user goes to the class from getNextActivityClass, while a
 * background task re-logs in when preferences record a company that Global no longer holds; a
 * logged-out user is handed to LoginUtil. The skip button does the same routing at once after
 * cancelling the timer, and onDestroy cancels it too.
 */
package com.valvanor.ccplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenlario.Global;
import com.fenlario.common.entity.User2;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.model.address.Member;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.LaunchConfig;
import com.valvanor.ccplus.model.zjmodel.SplashBackImageModel;
import com.valvanor.ccplus.ui.account.LoginActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * mainhome 闪屏页
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Created in startCountdown and cancelled by the tick body, the skip button and onDestroy; a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer countdownTimer;
    /**
     * Seconds shown on the skip button; each tick shows the value, then decrements it, and routing
     * starts once it reaches 0, after which it is reset to 3.
     */
    private int countdown = 3;   // 3s  跳过倒计时

    ImageView splashIv;
    Button skipButton;

    LoginUtil loginUtil;

    /**
     * Both the countdown and the skip paths use this to pick the target; as written it yields
     * MainActivity whatever isSelectedPark reports, and subclasses may override it.
     */
    protected Class<?> getNextActivityClass() {
    	if(PrefUtil.isSelectedPark()){
    	}
        return MainActivity.class;
    }

    protected void initViews() {
        this.splashIv = (ImageView) findViewById(R.id.splash_splash_iv);
        this.skipButton = (Button) findViewById(R.id.bt_click);
        // Uses the first cached indeximage entry, joining its attachmentPrefix and imageUrl into
        // the URL; with no model or an empty list the layout's own image stays.
        SplashBackImageModel splashBackImageModel = PrefUtil.getSplashBackImageModel();
        if(splashBackImageModel != null &&  splashBackImageModel.indeximage != null && splashBackImageModel.indeximage.size() > 0){
            Picasso.with(this).load(splashBackImageModel.indeximage.get(0).attachmentPrefix+splashBackImageModel.indeximage.get(0).imageUrl).centerCrop().fit().into(splashIv);
        }
        CCApplicationDelegate.mAddressLoadState = 0;
        // Must run after the view lookups, since the timer and the click listener both use
        // skipButton.
        startCountdown();
    }

    protected void startCountdown() {
        countdownTimer = new Timer();
        // First tick fires at once, then every 1000 ms: with countdown 3 the button reads 3, 2 and
        // 1 at 0 s, 1 s and 2 s, and the third tick routes onward. Timer runs on its own thread,
        // so the work is posted through runOnUiThread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        skipButton.setText("跳过"+(countdown--));
                        if(countdown<=0) {
                            // Logged-in path: with a cached image it reloads it and delays the
                            // switch; otherwise it opens the next screen at once.
                            if (PrefUtil.isLogin()) {
                                SplashBackImageModel splashBackImageModel = PrefUtil.getSplashBackImageModel();
                                if(splashBackImageModel != null &&  splashBackImageModel.indeximage != null && splashBackImageModel.indeximage.size() > 0){
                                    Log.e("login","1234567890=="+splashBackImageModel.indeximage.get(0).attachmentPrefix+splashBackImageModel.indeximage.get(0).imageUrl);
                                    Picasso.with(SplashActivity.this).load(splashBackImageModel.indeximage.get(0).attachmentPrefix+splashBackImageModel.indeximage.get(0).imageUrl).centerCrop().fit().into(splashIv);
                                    // countdown is 0 by now, so countdown*1000 gives a 0 ms delay
                                    // and the switch runs on a later main-loop pass.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(SplashActivity.this,
                                                    getNextActivityClass());
                                            SplashActivity.this.startActivity(intent);
                                            SplashActivity.this.finish();
                                        }
                                    }, countdown*1000);
                                }else {
                                    Intent intent = new Intent(SplashActivity.this,
                                            getNextActivityClass());
                                    SplashActivity.this.startActivity(intent);
                                    SplashActivity.this.finish();
                                }
                                // Runs on the app's shared pool, so it may still be running after
                                // this activity finishes; relogin happens only when preferences
                                // report a company, Global has none, and both the stored member
                                // and user exist.
                                CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        //没有后台公司和成员，重新登录
                                        if (PrefHelper.hasCompany(SplashActivity.this) && Global.getCompany(SplashActivity.this) == null) {
                                            User2 user = Global.getUser();
                                            Member member = Global.getMember();
                                            if (member != null && user != null) {
                                                Global.relogin(member, user.getUserName(), user.getUserPwd(), SplashActivity.this);
                                            }
                                        }
                                    }
                                });
                            } else {
                                // Logged-out path hands control to LoginUtil; this call differs
                                // from the skip-button one only by the trailing true argument.
                                loginUtil = new LoginUtil("00000000000","PASSWORD",LoginActivity.class,SplashActivity.this,true);
                                loginUtil.loginWithStoredAccount();
                            }
                            // Cancels the whole Timer, ending its thread and stopping later ticks
                            // so navigation runs once.
                            countdownTimer.cancel();
                            // Puts the count back to 3 in case startCountdown runs again.
                            countdown = 3;
                        }
                    }
                });
            }
        }, 0, 1000);
        // Skip routes at once by the same login rules, but takes the optional image and delay from
        // LaunchConfig.splashPage instead of the cached indeximage.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so no later tick can also navigate.
                countdownTimer.cancel();

                if (PrefUtil.isLogin()) {
                    LaunchConfig launchConfig = PrefUtil.getLaunchConfig();
                    if(launchConfig != null && launchConfig.splashPage != null) {
                        Picasso.with(SplashActivity.this).load(launchConfig.splashPage.splashImageUrl).centerCrop().fit().into(splashIv);
                        // Waits splashTime seconds while the launch image shows; e.g. splashTime 2
                        // gives 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SplashActivity.this,
                                        getNextActivityClass());
                                SplashActivity.this.startActivity(intent);
                                SplashActivity.this.finish();
                            }
                        }, launchConfig.splashPage.splashTime *1000);
                    }else {
                        Intent intent = new Intent(SplashActivity.this,
                                getNextActivityClass());
                        SplashActivity.this.startActivity(intent);
                        SplashActivity.this.finish();
                    }
                    CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            //没有后台公司和成员，重新登录
                            if (PrefHelper.hasCompany(SplashActivity.this) && Global.getCompany(SplashActivity.this) == null) {
                                User2 user = Global.getUser();
                                Member member = Global.getMember();
                                if (member != null && user != null) {
                                    Global.relogin(member, user.getUserName(), user.getUserPwd(), SplashActivity.this);
                                }
                            }
                        }
                    });
                } else {
                    loginUtil = new LoginUtil("00000000000","PASSWORD",LoginActivity.class,SplashActivity.this);
                    loginUtil.loginWithStoredAccount();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_cc_splash);
        CommonUtils.getNetworkTypeAndToast(this , true);
        initViews();
    }



    @Override
    protected void onNewIntent(Intent intent) {
        // Only stores the intent so getIntent returns it; the splash flow is not restarted.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics SDK can time this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so no navigation fires after the activity is gone; the timer exists
        // because onCreate runs initViews.
        countdownTimer.cancel();
        super.onDestroy();
    }
}
