/*
 * Builds the service tab: a pull-to-refresh list whose header and footer views are assembled from
 * the selected park's service page. onCreateView binds views, reads the stored park and calls
 * loadData. loadData's callback binds the response through bindServiceData, or falls back to a
 * locally stored copy on failure, and then requests bottom notice images, which arrive as one more
 * footer. Park changes and logo updates come in over the event bus, and a "refreshCustomService"
 * string reloads the custom-service grid. Header taps open web pages or screens, or log out a test
 * account; a floating image can be dragged within the screen.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.HeaderEntity;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.model.ServiceBottomPage;
import com.valvanor.ccplus.model.ServiceDatav3;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.AdPageAdapter;
import com.valvanor.ccplus.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.ccplus.ui.adapter.ServiceAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceTop3Adatper;
import com.valvanor.ccplus.ui.adapter.ServiceTopLineGridAdatper;
import com.valvanor.ccplus.ui.mine.MessageZhongJianActivity;
import com.valvanor.ccplus.ui.park.LocationActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.servicx.SearchServiceActivity;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.AutoSwitchTextV3;
import com.valvanor.ccplus.widget.CircleFlowIndicator;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.NoScrollGridView;
import com.valvanor.ccplus.widget.asviewpager.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 服务Fragment
 */
public class ServiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Points at the custom-service grid of the most recent top-four header. The
     * "refreshCustomService" event reloads whichever grid this holds.
     */
    NoScrollGridView customServiceGrid;

    RecyclerView contentRecyclerView;//内容区域


    MultiSwipeRefreshLayout swipeLayout;//刷新控件
    /**
     * Park whose service page is loaded. It is set from preferences in onCreateView and replaced
     * by park-change events. The park event handler compares against it with equals, so it must be
     * set before such an event arrives.
     */
    private String parkId;

    ServiceAdapter serviceAdapter;
    /**
     * A new instance wraps a fresh ServiceAdapter on every bind. Header and footer views are added
     * to it, and the bottom-notice callback appends its footer to whichever instance is current
     * when it runs.
     */
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    ServiceTop3Adatper top3Adapter;
    AdapterEmptyView emptyView;

    TextView parkProvinceTv;
    TextView parkNameTv;

    FrameLayout frameLayoutToolbar;//toolbar布局

    AutoScrollViewPager adViewpager;//广告轮播view
    CircleFlowIndicator adIndicator;//广告轮播indicator

    /**
     * Set only when a news header had items. The lifecycle methods start or stop it only when it
     * is non-null.
     */
    AutoSwitchTextV3 newsSwitchText;

    /**
     * Set by buildNoticeView. onPause, onResume and onHiddenChanged start or stop its auto-scroll.
     */
    AutoScrollViewPager noticeAdPager;//底部公告轮播view

    /**
     * Views added as headers and footers by the last bind, kept so they can be removed before the
     * next rebind.
     */
    ArrayList<View> topViews=new ArrayList<>();
    ArrayList<View> bottomViews=new ArrayList<>();
    /**
     * Pager inside the banner header. It is a different view from adViewpager, which lives in the
     * fragment's own layout.
     */
    AutoScrollViewPager bannerAdPager;

    ImageView buleBabyImage;//蓝宝图片
    DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;
    /**
     * Decides whether the touch listener consumes the event; true keeps the tap from also counting
     * as a click on the floating image.
     */
    boolean dragged;//是否拖动蓝宝
    /**
     * Raw screen coordinates at the last event and at ACTION_DOWN. The down point is compared on
     * ACTION_UP to tell a tap from a drag.
     */
    private int lastRawX,lastRawY,touchDownRawX,touchDownRawY;
    LinearLayout rootView;//可拖动view所在布局

    /**
     * Taken from the main activity in onCreateView. The top and bottom header builders read the
     * display width from it, so they need onCreateView to have run first.
     */
    WindowManager windowManager;
    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

  /**
   * Inflates the news header. Only when data.news has items does it show the wrapper and feed each
   * item's title to the switching text. The text and the icon share one listener that opens the
   * news list page. With no news the view is returned as inflated, and newsSwitchText keeps any
   * earlier instance.
   */
  private View createNewsView(ServiceDatav3 data) {
    final View view = LayoutInflater.from(
        MainActivity.getInstance()).inflate(
        R.layout.header_top_colle, null);
        LinearLayout news_wrapper=(LinearLayout) view.findViewById(R.id.ad_news_wrapper);

          if(data.news!=null&&data.news.size()>0){
                news_wrapper.setVisibility(View.VISIBLE);
          newsSwitchText= (AutoSwitchTextV3) view.findViewById(R.id.ad_news_tv);
                List<String> texts = new ArrayList<String>();

                ImageView icon=(ImageView)view.findViewById(R.id.icon);
                for (HeaderEntity hed: data.news) {
                    texts.add(hed.title);
                }

      DebouncingClickListener listener = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
              ToActivity.openWeb(MainActivity.getInstance(), "园区新闻", DataApi.baseDataApi + DataApi.newsListPath);
            }
          } ;
            newsSwitchText.setOnClickListener(listener);

            icon.setOnClickListener(listener);
    newsSwitchText.setTextList(texts);

         }

          return view;
      }

    /**
     * Reloads the current park. Both branches of serviceDataCallback turn the swipe spinner off
     * again.
     */
    @Override
    public void onRefresh() {
        loadData(parkId);
  }

    public void setupSwipeRefresh(SwipeRefreshLayout swipe) {

        swipe.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipe.setOnRefreshListener(this);
    }

    /**
     * Reached through the injector's listeners, once for each id bound there.
     */
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.toolbar_add:
            case R.id.park_province:
            case R.id.park_name:
                MainActivity.getInstance().showAddTypePopup();
                break;
            case R.id.toolbar_serch:
                Intent intent = new Intent(MainActivity.getInstance(), SearchServiceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
                break;
            case R.id.toolbar_scan:
                Intent intent2 = new Intent();
                intent2.setClass(MainActivity.getInstance(), CaptureActivity.class);
                // The request goes through the main activity, so the scan result is delivered to
                // that activity's onActivityResult, not to this fragment.
                MainActivity.getInstance().startActivityForResult(intent2, 182);
                break;//二维码扫描

        }
    }


    /**
     * A null park leaves both labels unchanged. The labels come from ButterKnife.inject, so this
     * must run after injection.
     */
    public void applyPark(ParkList.ParkEntity park) {
        if (park != null) {
            parkProvinceTv.setText(park.province);
            parkNameTv.setText(park.name);
        }
    }


    /**
     * Rebuilds the whole list for one service page. It does nothing when the page is null, the
     * main activity is gone or the list view is not yet found. Otherwise it creates new adapters
     * and adds headers in the order banner, top-four entries, news, with the bottom-four entries
     * as the first footer.
     */
    void bindServiceData(ServiceDatav3 victory) {
      if (victory != null && MainActivity.getInstance() != null) {
        if (contentRecyclerView == null) return;
            Timber.d("bindListViewData");

      // The logo-type event returns to onEventMainThread in this class, which calls applyPark with
      // victory.park, so every bind refreshes the park labels.
      EventBus.getDefault().post(new ParkRefreshEvent(victory.park, ParkRefreshEvent.Type.logo));

      new ArrayList<>();

            serviceAdapter = new ServiceAdapter(MainActivity.getInstance(), null);

            headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(serviceAdapter);
            // The chosen-service adapter is filled, capped at four items, only when the page has
            // at least one chosen service.
            if (victory.carefullyChosenService != null&&victory.carefullyChosenService.size()>0) {
                top3Adapter = new ServiceTop3Adatper(MainActivity.getInstance());
              top3Adapter.setMaxCount(4);
              top3Adapter.setItems(victory.carefullyChosenService);
          }



            // Both lists are emptied here, so after this pass they hold only the views added
            // below.
            if(topViews.size()>0) {
                for (View view : topViews) {
                    headerFooterAdapter.removeHeaderView( view);
                }
            }
            topViews.clear();
            if(bottomViews.size()>0) {
                for (View view : bottomViews) {
                    headerFooterAdapter.removeFooterView( view);
                }
            }
            bottomViews.clear();

            // A fresh vertical linear layout manager is given on each bind.
            LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.getInstance());
            contentRecyclerView.setLayoutManager(layoutManager);

            if(MainActivity.getInstance() != null) {
                View bannerView = createBannerView(victory);
                topViews.add(bannerView);
                headerFooterAdapter.addHeaderView( bannerView);
            }

            //banner
            if(MainActivity.getInstance() != null) {
                // Fills the pager in the fragment's own layout, separately from the pager inside
                // the banner header built just above.
                setupBanners(victory);
            }
            //四列功能入口
            if(MainActivity.getInstance() != null) {
                View topFourView = createTopFourView(victory);
                topViews.add(topFourView);
                headerFooterAdapter.addHeaderView( topFourView);
            }
            //新闻广播
            if(MainActivity.getInstance() != null) {
                View newsView = createNewsView(victory);
                topViews.add(newsView);
                headerFooterAdapter.addHeaderView( newsView);
            }

            //底部四个入口
            if(MainActivity.getInstance() != null) {
                View bottomFourView = createBottomFourView();
                bottomViews.add(bottomFourView);
                headerFooterAdapter.addFooterView( bottomFourView);
            }
            // Set once its headers and footers are in: a list that showed an earlier adapter
            // cannot take insertions queued before its next layout.
            contentRecyclerView.setAdapter(headerFooterAdapter);
        }
    }

    /**
     * Fetches the custom services into the given grid. A null grid skips the request. A response
     * with result false leaves the grid unchanged. A failure sets an adapter with a null list.
     * The adapters take the grid's own context, which outlives a closed main screen.
     */
    void loadCustomServices(final  NoScrollGridView serivicesGrid) {
        if (serivicesGrid != null) {
      DataApi.getCustomServices("7", new Callback<ServiceList>() {
                public void handleList(ServiceList model, Response response) {
                    if (model != null && model.result) {

                        serivicesGrid.setAdapter(new HomeServiceGridAdatper(serivicesGrid.getContext(), model.customService));

                    }
                }

                @Override
                public void failure(HttpError error) {
                 serivicesGrid.setAdapter(new HomeServiceGridAdatper(serivicesGrid.getContext(), null));
                }

                @Override
                public void success(ServiceList serviceList, Response response) {
                    handleList(serviceList, response);
                }
            });
        }
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    /**
     * Builds the header with the first four home services and four fixed entries, all wired to
     * clickListener, then starts loading custom services into this header's grid. For example,
     * with six home services the loop adds indexes 0 to 3 and skips 4 and 5. With none, the grid
     * gets no adapter. windowManager must already be set.
     */
    public View createTopFourView(ServiceDatav3 data){
        final View view = LayoutInflater.from(
                MainActivity.getInstance()).inflate(
                R.layout.service_top_four, null);
        view.setMinimumWidth(windowManager.getDefaultDisplay().getWidth());
        NoScrollGridView customServiceGrid = (NoScrollGridView)view.findViewById(R.id.cc_service_app_grid);
        List homeService=new ArrayList<>();
        //最多取前四个服务
         for (int i=0;data.homeServices != null && i<data.homeServices.size();i++){
             if(i<4) {
                 homeService.add(data.homeServices.get(i));
             }
         }

        if (data.homeServices != null&&data.homeServices.size()>0) {

            customServiceGrid.setAdapter(new ServiceTopLineGridAdatper(MainActivity.getInstance(), homeService));

        }

        LinearLayout lin_czzx = (LinearLayout)view.findViewById(R.id.lin_czzx);
        LinearLayout lin_zjlg = (LinearLayout)view.findViewById(R.id.lin_zjlg);
        LinearLayout lin_wdxx = (LinearLayout)view.findViewById(R.id.lin_wdxx);
        LinearLayout lin_kfjy = (LinearLayout)view.findViewById(R.id.lin_kfjy);

        lin_czzx.setOnClickListener(clickListener);
        lin_zjlg.setOnClickListener(clickListener);
        lin_wdxx.setOnClickListener(clickListener);
        lin_kfjy.setOnClickListener(clickListener);

        // "My services" with the all-services entry, reloaded on "refreshCustomService".
        this.customServiceGrid = (NoScrollGridView) view.findViewById(R.id.cc_custom_service_grid);
        // The field is reassigned on every bind, so a later event reload targets only the newest
        // grid.
        loadCustomServices(this.customServiceGrid);

        return view;
    }

    /**
     * Shows the empty view in its loading state and requests the page. The result lands in
     * serviceDataCallback, which hides the empty view or switches it to no-data or network-error.
     * emptyView must be assigned first, which onCreateView does before its own call.
     */
    public void loadData(String parkId) {
emptyView.show();
        emptyView.showLoading();
      DataApi.getServicePage(parkId, serviceDataCallback);
  }
    /**
     * Inflates the banner header and sizes its frame to the screen width divided by 1.8; a 1080 px
     * wide screen gives 600 px. It wires the park picker, search and scan buttons. The header
     * pager is filled only when there are banners; otherwise the frame is set to gone.
     */
    public View createBannerView(final ServiceDatav3 data) {

    final View view = LayoutInflater.from(
        MainActivity.getInstance()).inflate(
        R.layout.service_banner_top, null);
        FrameLayout adviewFrame=(FrameLayout)view.findViewById(R.id.frame_layout);
        int widthunits = UIUtil.getScreenWidth(MainActivity.getInstance());
        LinearLayout.LayoutParams  viewPage_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthunits / 1.8f));//服务的banner
        adviewFrame.setLayoutParams(viewPage_lp);



        ImageView toolbarSerch=(ImageView)view.findViewById(R.id.toolbar_serch);
        ImageView loadscan=(ImageView)view.findViewById(R.id.toolbar_scan);

        ImageView chosePark = (ImageView)view.findViewById(R.id.image_chose_park);
        //更换园区
        chosePark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(MainActivity.getInstance(), LocationActivity.class);
                startActivity(intent2);
            }
        });
        toolbarSerch.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
                // For a test account, the search and scan taps log the user out instead of opening
                // their screens.
                if(LoginUtil.isTestAccount()){
                    LoginUtil.logout(MainActivity.getInstance());
                }else {
                    Intent intent = new Intent(MainActivity.getInstance(), SearchServiceActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
                }
            }
        });
        loadscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginUtil.isTestAccount()){
                    LoginUtil.logout(MainActivity.getInstance());
                }else {
                    Intent intent2 = new Intent();
                    intent2.setClass(MainActivity.getInstance(), CaptureActivity.class);
                    MainActivity.getInstance().startActivityForResult(intent2, 182);
                }
            }
        });

  if (data.banners != null&&data.banners.size()>0) {
          adviewFrame.setVisibility(View.VISIBLE);
            bannerAdPager = (AutoScrollViewPager)view.findViewById(R.id.ad_viewpager);

      CircleFlowIndicator adIndicator = (CircleFlowIndicator)view.findViewById(R.id.top_ad_indicator);
            // Uses the same pager settings as setupBanners and buildNoticeView.
            bannerAdPager.setInterval(5500);
            bannerAdPager.setAutoScrollDurationFactor(5.0);
            bannerAdPager.setBoundaryCaching(true);
      bannerAdPager.setAdapter(new AdPageAdapter(MainActivity.getInstance(), data.banners, true));
            adIndicator.setViewPager(bannerAdPager);
            bannerAdPager.startAutoScroll();

         }else{
              adviewFrame.setVisibility(View.GONE);
        }
    return view;}

    public String getParkId() {
        return parkId;
    }

    /**
     * Builds the footer with four fixed entries, each sent to clickListener, which picks the
     * target by view id.
     */
    public View createBottomFourView(){
        final View view = LayoutInflater.from(
                MainActivity.getInstance()).inflate(
                R.layout.service_bottom_four, null);
        view.setMinimumWidth(windowManager.getDefaultDisplay().getWidth());
        LinearLayout linhyfw = (LinearLayout)view.findViewById(R.id.lin_hyfw);
        LinearLayout lincgyy = (LinearLayout)view.findViewById(R.id.lin_cgyy);
        LinearLayout lincdsq = (LinearLayout)view.findViewById(R.id.lin_cdsq);
        LinearLayout lintzdjt = (LinearLayout)view.findViewById(R.id.lin_tzdjt);

        linhyfw.setOnClickListener(clickListener);
        lincgyy.setOnClickListener(clickListener);
        lincdsq.setOnClickListener(clickListener);
        lintzdjt.setOnClickListener(clickListener);


        return view;}
    /**
     * Fills the injected pager with the same banners as the header pager. With no banners, that
     * pager is left as it was.
     */
    public void setupBanners(ServiceDatav3 data){
        if (data.banners != null&&data.banners.size()>0) {

            adViewpager.setInterval(5500);
            adViewpager.setAutoScrollDurationFactor(5.0);
            adViewpager.setBoundaryCaching(true);
            adViewpager.setAdapter(new AdPageAdapter(MainActivity.getInstance(), data.banners, true));
            adIndicator.setViewPager(adViewpager);
            adViewpager.startAutoScroll();

                }

    }
    /**
     * Order matters here. inject binds the fields that applyPark and the toolbar sizing use.
     * windowManager and emptyView must be set before loadData, because the bind path reads the
     * display width and loadData shows the empty view at once. Registering on the event bus here
     * is paired with unregistering in onDetach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection, container, false);
        ButterKnife.inject(this, view);
    EventBus.getDefault().register(this);

        displayMetrics=MainActivity.getInstance().getResources().getDisplayMetrics();
        screenWidth=displayMetrics.widthPixels;
        screenHeight=displayMetrics.heightPixels;
        windowManager=MainActivity.getInstance().getWindowManager();

        ParkList.ParkEntity park = PrefUtil.getSelectedPark();
    // The stored park is dereferenced directly, so PrefUtil.getSelectedPark must return a park at
    // this point.
    parkId = park.id;
        applyPark(park);

        Timber.d(park.toJson());

        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        setupSwipeRefresh(swipeLayout);

        contentRecyclerView=(RecyclerView)view.findViewById(R.id.content_listview);
        emptyView=(AdapterEmptyView)view.findViewById(android.R.id.empty);
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                loadData(parkId);
            }
        });

        // Kept final so the touch listener below can clamp against the screen width. The vertical
        // bound uses screenHeight from the display metrics.
        final int widthunits = UIUtil.getScreenWidth(MainActivity.getInstance());
        LinearLayout.LayoutParams   toolbar_lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthunits / 1.8f));//服务的toolbar
        // Gives the toolbar frame the same width-to-height ratio as the banner header.
        frameLayoutToolbar.setLayoutParams(toolbar_lp);//toolbar大小设置layout
        loadData(parkId);

        // A tap opens a web page whose address is the API base with its "ccplus/mobile" part
        // removed, plus a fixed page path.
        buleBabyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("login", "蓝宝==" + DataApi.baseDataApi.replace("ccplus/mobile", "") + "csc/h5/pages/lampow.html");
                ToActivity.openWebWithTitleFlag(MainActivity.getInstance(),"",DataApi.baseDataApi.replace("ccplus/mobile", "") + "csc/h5/pages/lampow.html",false);

            }
        });
        // Lets the user drag the floating image. ACTION_DOWN returns false, so the view's own
        // touch handling still starts and a click can fire. MOVE returns true. UP returns true
        // only when the finger ended away from where it went down, which stops a drag from also
        // opening the page.
        buleBabyImage.setOnTouchListener(new View.OnTouchListener() {

            /**上次触摸点的屏幕横坐标*/
            private int lastTouchX;
            /**上次触摸点的屏幕纵坐标*/
            private int lastTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        dragged = false;
                        lastTouchX = (int) event.getRawX();
                        lastTouchY = (int) event.getRawY();

                        touchDownRawX = lastRawX = (int)event.getRawX();
                        touchDownRawY = lastRawY = (int)event.getRawY();


                        break;
                    case MotionEvent.ACTION_MOVE://移动
                        dragged = true;
                        // left and right first hold this event's raw x and y. Below, they are
                        // reused as the new left and bottom edges.
                        int left = (int) event.getRawX();
                        int right = (int) event.getRawY();

                        //手指拖动的间距
                        int leftOffset = left - lastTouchX;
                        int rightOffset = right - lastTouchY;

                        //原坐标加上拖动间距,得到bule_baby_image新的坐标
                        left = v.getLeft() + leftOffset;

                        right = v.getBottom() + rightOffset;

                        // right2 and bottom2 become the new right and top edges. Every edge moves
                        // by the finger's offset since the last event, so the size stays the same.
                        int right2 = v.getRight() + leftOffset;
                        int bottom2 = v.getTop() + rightOffset;

                        //横坐标不能小于0
                        if (left < 0) {
                            left = 0;
                            right2 = 0 + v.getWidth();
                        }
                        //纵坐标不能小于0
                        if (bottom2 < 0) {
                            right = 0 + v.getHeight();
                            bottom2 = 0;
                        }

                        //不能超出屏幕宽度和高度
                        if (right2 > widthunits) {
                            // Example: screen width 1080, view 150 px wide, new right edge 1100.
                            // The right edge becomes 1080 and the left edge 930, so the size is
                            // kept.
                            right2 = widthunits;
                            left = widthunits - v.getWidth();
                        }

                        // Same clamp vertically, against screenHeight.
                        if (right > screenHeight) {
                            right = screenHeight;
                            bottom2 = screenHeight - v.getHeight();
                        }
                        // layout moves the view only until the next layout pass. The margins set
                        // on ACTION_UP are what keep the position after that.
                        v.layout(left, bottom2, right2, right);
                        lastTouchX = (int) event.getRawX();//记录上次move的locationX
                        lastTouchY = (int) event.getRawY();

                        v.postInvalidate();
                        rootView.postInvalidate();

                        break;
                      case MotionEvent.ACTION_UP://移动结束

                        // This uses exact equality. A finger that moves and comes back to its down
                        // point, say down and up both at (100,200), counts as a tap, so the click
                        // still fires.
                        int xd = Math.abs((int)event.getRawX()-touchDownRawX);
                        int yd = Math.abs((int)event.getRawY()-touchDownRawY);
                        if(xd == 0 && yd == 0) {
                            dragged = false;
                        } else {
                            dragged = true;
                        }


                        //把移动后的位置作为新的布局边距
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = (int) v.getLeft();
                        params.topMargin = (int) v.getTop();

                        // Margins taken from the view's current edges keep the dragged position
                        // through later layout passes.
                        params.setMargins(v.getLeft(), v.getTop(), 0, 0);
                        v.setLayoutParams(params);

                }

                return dragged;
            }
        });

    return view;
}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unregisters from the event bus, so both onEventMainThread handlers stop receiving events
     * from here on.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for park events. A change event with a null id falls back to "1".
     * The page reloads only when that id differs from the current one; for example, current "3"
     * and a null id give "1" and a reload. A logo event only refreshes the labels, and
     * bindServiceData posts one after every bind.
     */
    public void onEventMainThread(ParkRefreshEvent event) {
        if (event != null) {
            if (ParkRefreshEvent.Type.change == event.type) {
                if (event.data != null) {
                    Timber.d(event.data.id);
                    String parkId = "1";
                    if (event.data.id != null) {
                        parkId = event.data.id;
                    }
                    if (!getParkId().equals(parkId)) {
                        setParkId(parkId);
                        Timber.d("onEventMainThread: " + parkId);
                        loadData(parkId);
                    }
                }
            }else if(ParkRefreshEvent.Type.logo == event.type){
                applyPark(event.data);
            }
            }
        }


    /**
     * Handles string events; only "refreshCustomService" has an effect, reloading the grid of the
     * newest top-four header. Before any bind that grid is null, and loadCustomServices then skips
     * the request.
     */
    public void onEventMainThread(String flag) {
        if (!TextUtils.isEmpty(flag)) {
            if ("refreshCustomService".equals(flag)) {
                loadCustomServices(customServiceGrid);

            }


        }
    }

    /**
     * Acts only while resumed, since onPause and onResume cover the other transitions. Hiding
     * pauses the notice pager and the news text and ends the analytics page. Showing does the
     * reverse.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Timber.d("hidden:" + hidden);
        if (isResumed()) {
            if (hidden) {
                MobclickAgent.onPageEnd("服务");
                if (noticeAdPager != null) {
                    noticeAdPager.stopAutoScroll();
                }
                if(newsSwitchText!=null){
                    newsSwitchText.stopAutoSwitch();
                }
            } else {
                MobclickAgent.onPageStart("服务");
                if (noticeAdPager != null) {
                    noticeAdPager.startAutoScroll();
                }
                if(newsSwitchText!=null){
                    newsSwitchText.startAutoSwitch();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same stop steps as the hidden branch of onHiddenChanged.
        MobclickAgent.onPageEnd("服务");
        if (noticeAdPager != null) {
            noticeAdPager.stopAutoScroll();
        }
        if(newsSwitchText!=null){
            newsSwitchText.stopAutoSwitch();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same start steps as the shown branch of onHiddenChanged.
        MobclickAgent.onPageStart("服务");
        if (noticeAdPager != null) {
            noticeAdPager.startAutoScroll();
        }
        if(newsSwitchText!=null){
            newsSwitchText.startAutoSwitch();
        }
    }


    /**
     * Only logs; visibility hints change no state here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.d("isVisibleToUser:" + isVisibleToUser);
    }

  /**
   * Handles the bottom-image request made after each service-page response. On success the JSON is
   * parsed into a ServiceBottomPage and appended as one more footer after the bottom-four footer.
   * It is skipped when parsing gives null, the activity is gone or no adapter has been built yet.
   */
  Callback<String> bottomPageCallback = new Callback<String>() {
    @Override
    public void failure(HttpError error) {
      error.printStackTrace();
      ToastUtil.showShortToastRes(R.string.net_error_tip);
    }

        @Override
        public void success(String data, Response response) {
            handleBottomPage(data, response);
        }

        public void handleBottomPage(String bottom, Response response) {
            ServiceBottomPage servicenotice=GsonUtil.fromJson(bottom, ServiceBottomPage.class);
      if (MainActivity.getInstance() == null || servicenotice == null || headerFooterAdapter == null) return;

      View noticeView = buildNoticeView(servicenotice);
      // Recorded in bottomViews so the next bind removes it like the other footers.
      bottomViews.add(noticeView);
      headerFooterAdapter.addFooterView( noticeView);//底部公告

    }
  };

    /**
     * Inflates the notice footer and sets its wrapper height to the screen width over 4.2; 1080 px
     * gives 257 after truncation. When indeximage is present, it builds one entry per image, whose
     * picture address is the attachment prefix joined to the image URL, and starts noticeAdPager
     * over them. With a null indeximage, no pager is set up.
     */
    private View buildNoticeView(ServiceBottomPage servicenotice) {
        View noticeView = LayoutInflater.from(
                MainActivity.getInstance()).inflate(
                R.layout.header_sliding_notice, null);

        RelativeLayout ad_viewpager_wrapper = (RelativeLayout) noticeView.findViewById(R.id.ad_viewpager_wrapper);
        ImageView image_bottom = (ImageView)noticeView.findViewById(R.id.image_bottom);
        image_bottom.setVisibility(View.VISIBLE);
        int widthpx = UIUtil.getScreenWidth(MainActivity.getInstance());
        ad_viewpager_wrapper.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (widthpx / 4.2f)));


        if (servicenotice == null) {

            ad_viewpager_wrapper.setVisibility(View.VISIBLE);

        } else {

            if(servicenotice.indeximage!=null){
                List<HeaderEntity> bannerList = new ArrayList<>();
                for (int a = 0; a < servicenotice.indeximage.size(); a++) {
                    HeaderEntity headerimage = new HeaderEntity();
                    headerimage.titlePicture = servicenotice.indeximage.get(a).attachmentPrefix + servicenotice.indeximage.get(a).imageUrl;
                    bannerList.add(headerimage);
                }
                ad_viewpager_wrapper.setVisibility(View.VISIBLE);

                noticeAdPager = (AutoScrollViewPager)noticeView.findViewById(R.id.ad_viewpager);
                CircleFlowIndicator ad_indicator = (CircleFlowIndicator)noticeView.findViewById(R.id.ad_indicator);

                noticeAdPager.setInterval(5500);
                noticeAdPager.setAutoScrollDurationFactor(5.0);
                noticeAdPager.setBoundaryCaching(true);
                noticeAdPager.setAdapter(new AdPageAdapter(MainActivity.getInstance(), bannerList, false));
                ad_indicator.setViewPager(noticeAdPager);
                noticeAdPager.startAutoScroll();
            }
        }
        return noticeView;
    }

/**
 * Receives the service page requested by loadData. Failure stops the spinner, then binds the
 * locally stored page if there is one, or shows the network-error state. Success binds and stores
 * a page whose result is true, shows no-data when result is false, and shows network-error when
 * the page is null. Both paths also request the bottom images.
 */
Callback<ServiceDatav3> serviceDataCallback = new Callback<ServiceDatav3>() {
    @Override
    public void failure(HttpError error) {
    if (swipeLayout != null) {
      swipeLayout.setRefreshing(false);
    }

    // Requested before any local bind. If the reply arrives while no adapter exists yet,
    // handleBottomPage drops it.
    DataApi.getBottomImage("1", bottomPageCallback);
    ServiceDatav3 data = ServiceDatav3.fromLocal();
    if (data != null) {
            emptyView.hide();
      bindServiceData(data);
    } else {
            emptyView.showNetError();
    }

        error.printStackTrace();

        ToastUtil.showShortToastRes(R.string.net_error_tip);
    }

    @Override
    public void success(ServiceDatav3 data, Response response) {
        handleServiceData(data, response);
    }

      public void handleServiceData(ServiceDatav3 data, Response response) {
          if (swipeLayout != null) {
              swipeLayout.setRefreshing(false);
          }
          if (data != null) {
              if(data.result) {
                  emptyView.hide();

                  bindServiceData(data);
                  // Stored after binding, so a later failure can fall back to this copy through
                  // fromLocal.
                  data.store2Local();
              }else{
                  emptyView.showNoData();
              }
          } else {
                  emptyView.showNetError();
              }

              DataApi.getBottomImage("1", bottomPageCallback);
          }
      };

    /**
     * Shared by the eight fixed entries in the top-four header and the bottom footer. A test
     * account is logged out instead of opening anything. Otherwise the view id selects a web page
     * built from the API base, another app, or the message screen.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            if(LoginUtil.isTestAccount()){
                LoginUtil.logout(MainActivity.getInstance());
            }else {
                switch (v.getId()) {
                    case R.id.lin_hyfw://会议服务
                        // These addresses drop "/ccplus/mobile" from the base, while the feedback
                        // entry below drops only "/mobile".
                        ToActivity.openWebWithTitleFlag(MainActivity.getInstance(), "", DataApi.baseDataApi.replace("/ccplus/mobile", "") + "/smarti/u?id=a70f3c0164194897a61d0dc5c22b5329", true);
                        break;
                    case R.id.lin_cgyy://参观预约
                        ToActivity.openWebWithTitleFlag(MainActivity.getInstance(), "", DataApi.baseDataApi.replace("/ccplus/mobile", "") + "/csc/h5/pages/modelRoomVisits.html", true);
                        break;
                    case R.id.lin_cdsq:
                        ToActivity.openWebWithTitleFlag(MainActivity.getInstance(), "", DataApi.baseDataApi.replace("/ccplus/mobile", "") + "/smarti/u?id=e0e370ceea384e5994166b9e95713170", true);
                        break;
                    case R.id.lin_tzdjt:
                        ToActivity.openWebWithTitleFlag(MainActivity.getInstance(), "", DataApi.baseDataApi.replace("/ccplus/mobile", "") + "/csc/csc_phone/detail.html?id=788", true);
                        break;
                    case R.id.lin_czzx://充值中心
                        ToActivity.openWebWithTitleFlag(MainActivity.getInstance(), "", DataApi.baseDataApi.replace("/ccplus/mobile", "") + "/csc/h5/pages/recharge.html", true);
                        break;
                    case R.id.lin_zjlg:
                        //已安装则打开应用，否则打开下载页
                        PackageManager pm = getActivity().getPackageManager();
                        // getLaunchIntentForPackage returns null when that package is not
                        // installed or has no launcher entry, and that null sends the user to the
                        // download page.
                        Intent componentName = pm.getLaunchIntentForPackage("com.zjsjtz.ecstore");
                        if(componentName!=null){
                            startActivity(componentName);
                        }else{
                            ToActivity.openWeb(getContext(), "下载", "http://www.store-app.example/app-download.html");
                        }
                        break;
                    case R.id.lin_wdxx://我的消息
                        Intent intent2 = new Intent();
                        // Names the target by this app's package and the class name, so it
                        // resolves within this app.
                        intent2.setClassName(CCApplicationDelegate.getAppContext().getPackageName(),  MessageZhongJianActivity.class.getName());
                        startActivity(intent2);
                        break;
                    case R.id.lin_kfjy://客服建议
                        ToActivity.openWebWithTitleFlag(MainActivity.getInstance(), "", DataApi.baseDataApi.replace("/mobile", "") + "/cc/choice/freeback/feedback.html", true);
                        break;
                }
            }
        }
    };

}
