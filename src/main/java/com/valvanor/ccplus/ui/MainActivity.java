/*
 * Hosts the app's four bottom tabs and swaps one fragment per tab into R.id.content. onCreate sets
 * the static instance, starts push, registers with EventBus and calls initContent. initContent
 * restores tagged fragments, builds the tabs from the stored LaunchConfig and selects a default.
 * selectTab hides every fragment and shows or creates the chosen one in a single transaction.
 * UnReadEvent posts drive the message tab's red dot, and an add-content popup is built lazily and
 * reused. Scan results arriving through onActivityResult open either a friend page or
 * ScanResultActivity.
 */
package com.valvanor.ccplus.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.igexin.sdk.PushManager;
import com.fenlario.common.OnTabActivityResultListener;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.LaunchConfig;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.UnReadEvent;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.model.zjmodel.SplashBackImageModel;
import com.valvanor.ccplus.push.CPushReceiver;
import com.valvanor.ccplus.ui.fragment.FoundFragment;
import com.valvanor.ccplus.ui.fragment.MeFragment;
import com.valvanor.ccplus.ui.fragment.ServiceFragment;
import com.valvanor.ccplus.ui.fragment.ServiceListFragment;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.utils.AnimUtil;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ThirdPartyUserInfoUitl;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.BottomTab;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.SelectTypePopupWindow;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    /**
     * Produces year, month, day and short weekday joined by '-', which applyPopupDate splits apart
     * again; the weekday text follows the default locale.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-EE");
    public BottomTab mineTab;
    public BottomTab serviceTab;
    public BottomTab foundTab;
    public BottomTab messageTab;
    public LinearLayout tabContainer;

    public ImageView tabBackground;

    public FragmentManager fragmentManager;
    public MeFragment meFragment;
    public ServiceFragment serviceFragment;
    public FoundFragment foundFragment;
    public ServiceListFragment serviceListFragment;

    public Fragment currentFragment;

    /**
     * Resource id of the visible tab; selectTab ignores a tap whose id equals it, so re-tapping
     * the current tab does nothing.
     */
    public int selectedTabId;
    public BottomTab selectedTab;
    Handler handler = new Handler();
    int unreadCount;
    /**
     * Receives every activity result except a successful scan (request 182), in insertion order.
     */
    List<OnTabActivityResultListener> resultListeners = new ArrayList<>();
    private SelectTypePopupWindow addTypePopup;
    /**
     * Set in onCreate and cleared in onDestroy; the popup code reads it through getInstance to dim
     * and undim the window.
     */
    private static MainActivity instance;

    public static MainActivity getInstance(){
        return instance;
    }

    /**
     * Fragments kept by the FragmentManager across recreation are looked up by tag before the tabs
     * are built, so selectTab shows them instead of adding duplicates.
     */
    private void initContent(Bundle savedInstanceState){
        setContentView(R.layout.fragment_main);
        ButterKnife.inject(this);
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            serviceFragment = (ServiceFragment) fragmentManager.findFragmentByTag("service");
            // The tags pair serviceListFragment with "found" and foundFragment with "message";
            // they must match the tags passed to transaction.add in selectTab.
            serviceListFragment = (ServiceListFragment) fragmentManager.findFragmentByTag("found");
            foundFragment = (FoundFragment) fragmentManager.findFragmentByTag("message");
            meFragment = (MeFragment) fragmentManager.findFragmentByTag("me");
        }
        setupBottomTabs();
        fetchHomepageTabs();
    }

    /**
     * Hides each fragment created so far; selectTab calls this first so that only the chosen one
     * is visible after the commit.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (meFragment != null) transaction.hide(meFragment);
        if (serviceFragment != null) transaction.hide(serviceFragment);
        if (serviceListFragment != null) transaction.hide(serviceListFragment);
        if (foundFragment != null) transaction.hide(foundFragment);
    }

    /**
     * Fetches the splash background model and caches it in PrefUtil. The tabs on screen are built
     * from the stored LaunchConfig before this runs, and the response does not change them.
     */
    private void fetchHomepageTabs() {
        DataApi.getSplashBackImage(new Callback<SplashBackImageModel>() {
            public void handleTabList(SplashBackImageModel data, Response response) {
                // Caches the model only when the server result key is "0"; other responses and
                // failures are just logged.
                if (data != null && "0".equals(data.app_result_key)) {
                    Log.e("login","啦啦啦="+data.toJson());
                    PrefUtil.saveSplashBackImageModel(data);
                }
            }

            @Override
            public void failure(HttpError error) {
                Timber.e("getHomepageTabList: " + error.getMessage());
            }

            @Override
            public void success(SplashBackImageModel homepageModel, Response response) {
                handleTabList(homepageModel, response);
            }
        });
    }

    /**
     * Creates all four tabs up front and gives each its id, default icons, label and the shared
     * click listener. Which tabs are added to tabContainer, and in what order, is decided further
     * down.
     */
    private void setupBottomTabs() {
        final LayoutInflater layoutInflater = getLayoutInflater();
        //首页
        serviceTab = (BottomTab) layoutInflater
                .inflate(R.layout.item_main_bottom_tab, tabContainer, false);
        //发现
        foundTab = (BottomTab) layoutInflater
                .inflate(R.layout.item_main_bottom_tab, tabContainer, false);
        //消息
        messageTab = (BottomTab) layoutInflater
                .inflate(R.layout.item_main_bottom_tab, tabContainer, false);
        //我的
        mineTab = (BottomTab) layoutInflater
                .inflate(R.layout.item_main_bottom_tab, tabContainer, false);

        serviceTab.setId(R.id.tab_service);
        serviceTab.setDefaultIcon(R.drawable.cc_commu_nor);
        serviceTab.setDefaultSelectedIcon(R.drawable.cc_commu_select);
        serviceTab.setName("主页");


        foundTab.setId(R.id.tab_found);
        foundTab.setDefaultIcon(R.drawable.cc_apps_nor);
        foundTab.setDefaultSelectedIcon(R.drawable.cc_apps_select);
        foundTab.setName("服务");

        messageTab.setId(R.id.tab_message);
        messageTab.setDefaultIcon(R.drawable.cc_contacts_nor);
        messageTab.setDefaultSelectedIcon(R.drawable.cc_contacts_select);
        messageTab.setName("社区");

        mineTab.setId(R.id.tab_mine);
        mineTab.setDefaultIcon(R.drawable.cc_me_nor);
        mineTab.setDefaultSelectedIcon(R.drawable.cc_me_select);
        mineTab.setName(R.string.tab_mine);

        mineTab.setOnClickListener(tabClickListener);

        serviceTab.setOnClickListener(tabClickListener);
        foundTab.setOnClickListener(tabClickListener);
        messageTab.setOnClickListener(tabClickListener);
        LaunchConfig launchConfig = PrefUtil.getLaunchConfig();
        Timber.d(launchConfig.toJson());

        // Loads the remote tab bar background only when a URL is configured; otherwise the
        // layout's own image stays.
        if (!TextUtils.isEmpty(launchConfig.tabbgUrl)) {
            Picasso.with(this).load(launchConfig.tabbgUrl).centerCrop().fit().into(tabBackground);
        }
        BottomTab defaultTab = null;
        // Configured tabs are sorted by ascending sort value and added in that order. An entry
        // whose Chinese name matches none of the four cases adds nothing. Example: entries 我的 with
        // sort 2 and 服务 with sort 1 add the service tab first, then mine, and the service tab
        // becomes the default.
        if (launchConfig.tabs != null && launchConfig.tabs.size() > 0) {
            LaunchConfig.Tab[] temp = launchConfig.tabs.toArray(new LaunchConfig.Tab[0]);
            Arrays.sort(temp, new Comparator<LaunchConfig.Tab>() {
                @Override
                public int compare(LaunchConfig.Tab tab, LaunchConfig.Tab t1) {
                    return tab.sort < t1.sort ? -1 : 1;
                }
            });
            int index = 0;
            for (LaunchConfig.Tab tab : temp) {
                BottomTab bottomTab = null;
                switch (tab.tabCNName) {
                    case "服务":
                        serviceTab.setNormalIconUrl(tab.normalIconUrl);
                        serviceTab.setSelectedIconUrl(tab.selectedIconUrl);
                        serviceTab.setSelectedTextColor(tab.selectedTabTextColor);
                        serviceTab.setTextColor(tab.normalTabTextColor);
                        tabContainer.addView(serviceTab);
                        bottomTab = serviceTab;
                        break;
                    case "发现":
                        foundTab.setNormalIconUrl(tab.normalIconUrl);
                        foundTab.setSelectedIconUrl(tab.selectedIconUrl);
                        foundTab.setSelectedTextColor(tab.selectedTabTextColor);
                        foundTab.setTextColor(tab.normalTabTextColor);
                        tabContainer.addView(foundTab);
                        bottomTab = foundTab;
                        break;
                    case "消息":
                        messageTab.setNormalIconUrl(tab.normalIconUrl);
                        messageTab.setSelectedIconUrl(tab.selectedIconUrl);
                        messageTab.setSelectedTextColor(tab.selectedTabTextColor);
                        messageTab.setTextColor(tab.normalTabTextColor);
                        tabContainer.addView(messageTab);
                        bottomTab = messageTab;
                        break;
                    case "我的":
                        mineTab.setNormalIconUrl(tab.normalIconUrl);
                        mineTab.setSelectedIconUrl(tab.selectedIconUrl);
                        mineTab.setSelectedTextColor(tab.selectedTabTextColor);
                        mineTab.setTextColor(tab.normalTabTextColor);
                        tabContainer.addView(mineTab);
                        bottomTab = mineTab;
                        break;
                }
                if (bottomTab != null) {
                    // Only the first sorted entry can become the default. If it matches no case,
                    // defaultTab stays null and the selectTab call below returns without selecting
                    // anything. Each later matched tab is drawn unselected with justCreate true.
                    if (index == 0) {
                        defaultTab = bottomTab;
                    } else {
                        bottomTab.applySelection(false, true);
                    }
                }
                index++;
            }
            selectTab(defaultTab, true);
        } else {
            // Without configured tabs, all four are added in fixed order and the service tab is
            // selected.
            tabContainer.addView(serviceTab);
            tabContainer.addView(foundTab);
            tabContainer.addView(messageTab);
            tabContainer.addView(mineTab);
            foundTab.applySelection(false, false);
            messageTab.applySelection(false, false);
            mineTab.applySelection(false, false);
            selectTab(serviceTab, false);
        }
    }

    /**
     * getUnreadCount returns 0 here, so the dot shows exactly the passed count:
     * updateUnreadLabel(3) sets 3. unreadCount is zeroed afterwards.
     */
    public void updateUnreadLabel(int unread) {
        unread = getUnreadCount() + unread;
        Timber.d("updateUnreadLabel unread total count: " + unread);
        messageTab.setRedDotNum(unread);
        unreadCount = 0;
    }

    /**
     * Order matters: the same-tab check and the login redirect for the mine tab both return before
     * the old tab is deselected or any field changes. A guest tapping the mine tab therefore keeps
     * the current tab. justCreate is passed through to applySelection for both the old and the new
     * tab.
     */
    public void selectTab(View v, boolean justCreate) {
        if (null == v) return;
        int id = v.getId();
        if (selectedTabId == id) return;
        if (id == R.id.tab_mine && LoginUtil.needLogin()) {
            ToActivity.openLoginFromContext(this);
            return;
        }
        if (null != selectedTab) {
            selectedTab.applySelection(false, justCreate);
        }
        selectedTab = (BottomTab) v;
        selectedTabId = id;
        // One transaction hides all fragments, then shows the chosen one, or adds it with its tag
        // the first time. Each tab's fragment is thus created once and reused.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        hideFragments(transaction);
        switch (id) {
            case R.id.tab_service:
                if (serviceFragment != null) {
                    transaction.show(serviceFragment);
                } else {
                    serviceFragment = ServiceFragment.newInstance();
                    transaction.add(R.id.content, serviceFragment, "service");
                }
                serviceTab.applySelection(true, justCreate);
                currentFragment = serviceFragment;
                break;

            case R.id.tab_found:
                if (serviceListFragment != null) {
                    transaction.show(serviceListFragment);
                } else {
                    serviceListFragment = ServiceListFragment.newInstance();
                    transaction.add(R.id.content, serviceListFragment, "found");
                }
                foundTab.applySelection(true, justCreate);
                currentFragment = serviceListFragment;
                break;
            case R.id.tab_mine:
                // Opens login instead of showing the fragment. The check at the top of this method
                // normally returns first, before any selection state changes.
                if (LoginUtil.needLogin()) {
                    ToActivity.openLoginFromContext(this);
                    break;
                }
                if (meFragment != null) {
                    transaction.show(meFragment);
                } else {
                    meFragment = MeFragment.newInstance();
                    transaction.add(R.id.content, meFragment, "me");
                }
                mineTab.applySelection(true, justCreate);
                currentFragment = meFragment;
                break;
            case R.id.tab_message:
                if (foundFragment != null) {
                    transaction.show(foundFragment);
                } else {
                    foundFragment = FoundFragment.newInstance();
                    transaction.add(R.id.content, foundFragment, "message");
                }
                messageTab.applySelection(true, justCreate);
                currentFragment = foundFragment;
                break;
        }
        // Unlike commit, this does not throw when the state has already been saved; the change may
        // then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Empty here, so refreshOnUiThread and the refresh triggers in onResume and on
     * MessageRefreshEvent do nothing unless a subclass overrides it.
     */
    protected void refresh() {
    }

    /**
     * Posts refresh to the UI thread, so callers on any thread can use it.
     */
    public void refreshOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }


    /**
     * Shared by all four tabs; the tapped view's id tells selectTab which fragment to show.
     */
    DebouncingClickListener tabClickListener = new DebouncingClickListener() {

        @Override
        public void doClick(View v) {
            selectTab(v, false);
        }
    };


    public int getUnreadCount() {
        return 0;
    }

    /**
     * Only the back key's down event is consumed. It dismisses the add popup if shown, and
     * otherwise sends the whole task to the background instead of finishing this activity. All
     * other events go to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(addTypePopup != null && addTypePopup.isShowing()){
                addTypePopup.dismiss();
            }else{
                moveTaskToBack(true);
            }
            handled = true;

        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;
    }

    /**
     * Each of the three add options sends a guest to login first. The cancel icon and the popup
     * content view fall through to default and only close the popup.
     */
    private DebouncingClickListener addTypeClickListener = new DebouncingClickListener() {

        @Override
        public void doClick(View v) {
            switch (v.getId()) {
                case R.id.cc_add_a_activity:
                    if(LoginUtil.needLogin()){
                        ToActivity.openLoginFromContext(MainActivity.this);
                    }else{
                        ToActivity.openImagePick(MainActivity.this);
                    }
                    break;
                case R.id.cc_add_a_topic:
                    if(LoginUtil.needLogin()){
                        ToActivity.openLoginFromContext(MainActivity.this);
                    }else{
                        ToActivity.openAllTopic();
                    }

                    break;
                case R.id.cc_add_a_scan:
                    if(LoginUtil.needLogin()){
                        ToActivity.openLoginFromContext(MainActivity.this);
                    }else{
                        ToActivity.openAllActivity();
                    }
                    break;
                default:
                    break;
            }
            // The popup is not dismissed while AnimUtil reports an animation running, so a tap
            // during an animation leaves it open.
            if(!AnimUtil.isAnimating()){
                addTypePopup.dismiss();
            }
        }
    };

    /**
     * The popup view and its listeners are built on the first call only; later calls refresh the
     * date and show the same window again. Both paths dim the window before showing, and the
     * dismiss listener removes the dim.
     */
    public void showAddTypePopup() {
        if (addTypePopup == null) {
            final LayoutInflater inflater = LayoutInflater.from(this);
            View mPopWindowView = inflater.inflate(R.layout.select_add_type_pop, null);
            LinearLayout mPopMenu = (LinearLayout) mPopWindowView.findViewById(R.id.menu);

            TextView cc_add_a_activity = (TextView) mPopWindowView.findViewById(R.id.cc_add_a_activity);
            TextView cc_add_a_topic = (TextView) mPopWindowView.findViewById(R.id.cc_add_a_topic);
            TextView cc_add_a_scan = (TextView) mPopWindowView.findViewById(R.id.cc_add_a_scan);
            ImageView add_pop_cancel = (ImageView) mPopWindowView.findViewById(R.id.add_pop_cancel);
            View view = mPopWindowView.findViewById(R.id.content);
            cc_add_a_activity.setOnClickListener(addTypeClickListener);
            cc_add_a_topic.setOnClickListener(addTypeClickListener);
            cc_add_a_scan.setOnClickListener(addTypeClickListener);
            view.setOnClickListener(addTypeClickListener);
            add_pop_cancel.setOnClickListener(addTypeClickListener);

            TextView freshWeather = (TextView) mPopWindowView.findViewById(R.id.fresh_weather);
            // Fills in the date once at creation; the else branch below refreshes it on each later
            // show.
            applyPopupDate(mPopWindowView);

            addTypePopup = new SelectTypePopupWindow(mPopWindowView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    true);
            addTypePopup.setMenuView(mPopMenu);

            addTypePopup.setBackgroundDrawable(new BitmapDrawable());
            addTypePopup.setOutsideTouchable(false);

            addTypePopup.setFocusable(false);
            addTypePopup.setAnimationStyle(R.style.PopupFadeAnimation);
            addTypePopup.setAnimDuration(350);
            addTypePopup.update();
            addTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UIUtil.dimBackground(MainActivity.getInstance(), false);
                }
            });
            UIUtil.dimBackground(MainActivity.getInstance(), true);
            addTypePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL|Gravity.FILL, 0, 0);
        }else{
            applyPopupDate(addTypePopup.getContentView());
            UIUtil.dimBackground(MainActivity.getInstance(), true);
            addTypePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL|Gravity.FILL, 0, 0);
        }
    }

    /**
     * Expects the four parts from dateFormat: the month/year label becomes "MM/yyyy" and the day
     * label the two-digit day. A weekday containing 周 has it replaced by 星期. Any other weekday
     * text, as in other locales, is shown as is.
     */
    private void applyPopupDate(View root) {
        TextView freshDay = (TextView) root.findViewById(R.id.fresh_day);
        TextView freshMonth = (TextView) root.findViewById(R.id.fresh_year_month);
        TextView freshWeek = (TextView) root.findViewById(R.id.fresh_week);
        String[] dateSplits = dateFormat.format(new Date()).split("-");
        if (dateSplits.length >= 4) {
            freshMonth.setText(dateSplits[1] + "/" + dateSplits[0]);
            freshDay.setText(dateSplits[2]);
            String week = dateSplits[3];
            if (!TextUtils.isEmpty(week) && week.contains("周")) {
                freshWeek.setText(week.replace("周", "星期"));
            } else {
                freshWeek.setText(week);
            }
        }
    }

    /**
     * Returns the same rationale text for every request code.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onTabActivityResult: requestCode: " + requestCode + "  resultCode:" + resultCode);
        // Request 182 with RESULT_OK carries a scan result in the "result" extra. A value starting
        // with "addfriends" opens the friend page for the part after the first '_' (up to the next
        // '_'), and any other non-empty text opens ScanResultActivity. Every other result,
        // including a cancelled scan, goes to each registered tab listener.
        if (requestCode == 182
                && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("result");
            Timber.v(result);
            if (!TextUtils.isEmpty(result) && result.startsWith("addfriends")) {
                String[] decode = result.split("_");
                if (decode.length > 1) {
                    ToActivity.openFriendInfo(this, decode[1], false);
                }
            } else if (!TextUtils.isEmpty(result)) {
                final Intent intent = new Intent(getInstance(), ScanResultActivity.class);
                intent.putExtra("result", result);
                getInstance().startActivity(intent);
            }
        } else if (resultListeners.size() > 0) {
            for(OnTabActivityResultListener l: resultListeners)
                l.onTabActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initContent so that getInstance works for any code reached from here on.
        instance = this;

        // The status bar is tinted only on API 19.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColor(this, R.color.topbar_1);
        }
        if (!PushManager.getInstance().isPushTurnedOn(this)){
            PushManager.getInstance().turnOnPush(this);
        }

        // Prefers a client id already held in Constants; otherwise asks the push SDK for one.
        if (!TextUtils.isEmpty(Constants.pushClientId)) {
            CPushReceiver.registerClientId(Constants.pushClientId);
        } else {
            String cid = PushManager.getInstance().getClientid(this);
            CPushReceiver.registerClientId(cid);
        }
        Timber.d("onCreate");
        // Paired with the unregister in onDestroy; the event handlers below run only while
        // registered.
        EventBus.getDefault().register(this);
        initContent(savedInstanceState);

        // For a third-party login that is not yet bound, profile data saved as JSON under
        // "wx_userinfo" is sent once through ThirdPartyUserInfoUitl. The stored value is then
        // cleared so a later onCreate skips this step. A value that does not parse to a non-null
        // object is left in place.
        SmartiInfo.UserInfo smartiInfo = PrefUtil.getSmartiInfo();
        if(PrefUtil.isThirdParty() && !smartiInfo.isBind){
            String wxuser_info = PrefUtil.getString("wx_userinfo", "");
            if(!TextUtils.isEmpty(wxuser_info)){
                Timber.d(wxuser_info);
                WxUserInfo wxUser = GsonUtil.fromJson(wxuser_info, WxUserInfo.class);
                if(wxUser != null){
                    ThirdPartyUserInfoUitl.updateUserInfo(wxUser.headimgurl, wxUser.nickname, wxUser.sex+"");
                    PrefUtil.saveValue("wx_userinfo","");
                }
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and drops the static instance, so getInstance returns null once this
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * Ignored unless the event asks for a refresh and the app is in the foreground.
     */
    public void onEventMainThread(MessageRefreshEvent event) {
        Timber.d("MessageRefreshEvent");
        if (null != event && event.refresh) {
            boolean inForeground = CCApplicationDelegate.isAppRunningForeground(CCApplicationDelegate.getAppContext());
            if (inForeground) {
                Timber.d("app is running in Foreground");
                refreshOnUiThread();
            } else {
                Timber.d("app is running in background");
            }
        }
    }

    /**
     * Only "new_friend" events change the message tab's red dot; the null check covers events that
     * arrive before the tabs exist.
     */
    public void onEventMainThread(UnReadEvent event) {
        if (null != event && "new_friend".equals(event.type)
                && null != messageTab) {
            messageTab.setRedDotNum(event.size);
            Timber.d("NEW_FRIEND: " + event.size);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Timber.d("onPause");
        // unreadCount is also zeroed in onStop and in updateUnreadLabel.
        unreadCount = 0;
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainActivity");

        MobclickAgent.onResume(this);
        //刷新app
        refreshOnUiThread();

        // Once new friends have been checked, an event with size 0 clears the red dot through the
        // UnReadEvent handler; otherwise FriendUtil.fetchConsentFriends runs instead.
        if (PrefUtil.hasCheckedNewFriends()) {
            EventBus.getDefault()
                    .post(new UnReadEvent("new_friend", 0));
        } else {
            FriendUtil.fetchConsentFriends();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Timber.d("onstop");
        unreadCount = 0;
        super.onStop();
    }
}
