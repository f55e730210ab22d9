/*
 * Lets the user pick a default park, either from parks found near the device's location or through
 * a manual list screen, and then opens the main screen. onCreate binds the views, fills the list
 * through MyAdapter, configures a Baidu LocationClient and asks for fine-location permission; once
 * it is granted, the radar scan and location updates start. Each fix from MyLocationListener is
 * stored in latitude and longitude and can trigger searchNearbyParks, whose result either fills
 * the adapter or ends the radar scan with a message. The submit button sends the adapter's
 * selected park to the server through setDefaultPark, which caches the park locally only after the
 * server reports success.
 */
package com.valvanor.ccplus.ui.park;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lzc.radaranim.RadarView;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkListLocal;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.text.DecimalFormat;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * 设置默认园区
 */
public class SetDefaultParkActivity extends BaseActivity {
    /**
     * Filled by the generated view injector during ButterKnife.inject in onCreate and nulled again
     * by its reset; they are null before inject runs.
     */
    TitleBar titleBar;
    ListView listView;
    RadarView radarView;
    LinearLayout dataWrapper;
    TextView parkCountTv;

    // 园区列表adapter
    MyAdapter adapter;

    // 定位相关
    public LocationClient locationClient;
    /**
     * Registered on locationClient in initLocation; it receives every fix delivered while the
     * client runs.
     */
    public SetDefaultParkActivity.MyLocationListener locationListener;

    // 百度返回的位置经纬度
    double latitude, longitude;

    /* 按钮点击事件 */
    void onBtnClick(View view) {
        // One handler serves the right title-bar button, the back button and the submit button, as
        // wired by the injector.
        switch (view.getId()) {
            case R.id.yg_toolsbar_right:
            { // 手动选择园区
                Intent intent = new Intent(SetDefaultParkActivity.this, AllParkActivity.class);
                // Request code 160 is both put in as an extra and passed to
                // startActivityForResult; onActivityResult matches the same value to finish the
                // flow.
                intent.putExtra("serializable_data", 160);
                startActivityForResult(intent, 160);
            }
            break;

            case R.id.yg_toolsbar_back:
                finish();
                break;

            case R.id.submit_btn:
            {
                // 提交默认园区
                if (adapter.getSelectedPark() != null) {
                    setDefaultPark(adapter.getSelectedPark());
                } else {
                    ToastUtil.showShortToast("请先选择园区");
                }
            }
            break;
        }
    }


    /**
     * 提交默认园区
     * 园区设置成功之后再缓存该园区
     */
    private void setDefaultPark(final ParkList.ParkEntity park) {
        // The progress dialog is dismissed in both callback paths. When the server answers with a
        // null result, it is dismissed with no toast and the screen stays open.
        showProgress(R.string.dialog_loading);
        DataApi.setParkId(park.id, new Callback() {
            public void onSetDefaultResult(BaseResult baseResult, Response response) {
                dismissProgress();
                if (baseResult != null) {
                    Timber.d(baseResult.toJson());
                    // The park is stored and marked as selected only on a true result, so a
                    // rejected request leaves the local cache unchanged and shows the server's
                    // error message instead.
                    if (baseResult.result) {
                        ToastUtil.showShortToast("设置成功");
                        // 立即缓存当前园区
                        PrefUtil.saveCurrentPark(park);
                        PrefUtil.setParkSelected(true);
                        ToActivity.openMain(SetDefaultParkActivity.this);
                        finish();
                    } else {
                        ToastUtil.showShortToast(baseResult.errorMsg);
                    }
                }
            }
            @Override
            public void failure(HttpError httpError) {
                dismissProgress();
                Timber.e(httpError.getMessage());
                httpError.printStackTrace();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
            @Override
            public void success(Object o, Response response) {
                // The callback passes an untyped object, which is cast to BaseResult here, so this
                // request must deliver that type.
                onSetDefaultResult((BaseResult) o, response);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_park);
        // Must run right after setContentView so that the view fields used by the lines below are
        // non-null.
        ButterKnife.inject(this);

        titleBar.getRightTv().setText("手动选择");
        // 附近园区列表
        adapter = new MyAdapter(SetDefaultParkActivity.this);
        listView.setAdapter(adapter);

        radarView.setScaningBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rescan needs both the permission and a created client. It clears the old list
                // and selection, hides the result area and zeros the coordinates, so the next
                // valid fix is treated as the first one and always searches again.
                if (EasyPermissions.hasPermissions(SetDefaultParkActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) && locationClient != null) {
                    adapter.selectedPosition = -1;
                    adapter.clear();
                    dataWrapper.setVisibility(View.GONE);
                    latitude = 0;
                    longitude = 0;
                    locationClient.start();
                }
            }
        });
        // 百度地图初始化
        initLocation();
        // 请求位置权限
        requestLocation();
    }


    /**
     * 百度地图初始化
     */
    private void initLocation() {
        // 初始化定位
        locationClient = new LocationClient(getApplicationContext());
        locationListener = new SetDefaultParkActivity.MyLocationListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
        option.setCoorType("bd09ll");// 返回的定位结果坐标系
        // Fixes repeat every five seconds while the client runs, so onReceiveLocation fires
        // periodically rather than once.
        option.setScanSpan(5 * 1000);// 定位请求的间隔
        option.setIsNeedAddress(true);// 需要地址信息
        locationClient.setLocOption(option);
    }


    /* 请求运行时位置权限 */
    @AfterPermissionGranted(193)
    public void requestLocation() {
        // Runs from onCreate and again through the annotation once request code 193 is granted.
        // With the permission it starts both the radar animation and location updates; without it,
        // it asks for the permission with a rationale text.
        if (EasyPermissions.hasPermissions(SetDefaultParkActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION))
        {
            radarView.startScan(null);
            locationClient.start();
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.location_perm_tip),
                    193,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /* 百度地址定位事件 */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                int locType = location.getLocType();
                // A criteria error or a fix without a timestamp is treated as a missing location
                // permission, and no search is made.
                if (locType == BDLocation.TypeCriteriaException || location.getTime() == null) {
                    CommonUtils.showLocationPermissionDialog(SetDefaultParkActivity.this);
                    return;
                }
                // The builder only feeds a debug log line; none of it is shown to the user.
                StringBuilder sb = new StringBuilder(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                }
                Timber.d("BaiduLocation loc:" + sb.toString());
                // Zero coordinates mean no fix has been used since start or the last rescan, so
                // the else branch searches at once. Later fixes search again only when both
                // latitude and longitude differ from the stored ones, and the stored pair is
                // updated either way.
                if (latitude != 0 && longitude != 0) {
                    if (location.getLatitude() != latitude && location.getLongitude() != longitude) {
                        searchNearbyParks();
                    }
                    // 存储本次的位置值
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                } else {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    searchNearbyParks();
                }
            }
        }
    }


    /**
     * 搜索附近园区
     */
    void searchNearbyParks() {
        // Longitude goes before latitude in this call. A non-empty list is shown after a
        // two-second delay, which keeps the radar animating meanwhile; an empty list, a false or
        // null result and a network failure each stop the scan with their own end tip.
        DataApi.getParkListByLocation(longitude, latitude, new Callback() {
            public void onParkListResult(final ParkListLocal result, Response response) {
                if(result != null && result.result){
                    if(result.list != null && result.list.size() > 0){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dataWrapper.setVisibility(View.VISIBLE);
                                parkCountTv.setText("寻找到附近园区" + result.list.size() + "个");
                                radarView.stopScan();
                                radarView.setVisibility(View.GONE);
                                adapter.setItems(result.list);
                            }
                        }, 2000);
                    } else {
                        radarView.setEndTip("抱歉,未能找到附近园区");
                        radarView.stopScan();
                    }
                } else {
                    radarView.setEndTip("未能探索到周边的园区，请稍后再试");
                    radarView.stopScan();
                }
            }

            @Override
            public void failure(HttpError httpError) {
                radarView.setEndTip("网络错误，请稍后再试");
                radarView.stopScan();
                httpError.printStackTrace();
            }

            @Override
            public void success(Object o, Response response) {
                onParkListResult((ParkListLocal) o, response);
            }
        });
    }


    // 选择园区adapter
    class MyAdapter extends LazyBaseAdapter<ParkList.ParkEntity> {
        /**
         * A single-choice adapter. selectedPosition holds the tapped row, with -1 meaning none,
         * and each tap redraws the list so that only that row's checkbox is checked.
         */
        public MyAdapter(Context mContext) {
            super(mContext);
        }

        int selectedPosition = -1;
        DecimalFormat df = new DecimalFormat("#.##");

        @Override
        public int getLayoutId() {
            return R.layout.item_select_park_list;
        }

        @Override
        public View getView(LazyBaseAdapter.ViewHolder holder, final int position) {
            CheckBox checkBox = (CheckBox) holder.findView(R.id.icon);
            TextView nameTv = (TextView) holder.findView(R.id.name);
            TextView subTv = (TextView) holder.findView(R.id.title_sub_tv);

            ParkList.ParkEntity park = (ParkList.ParkEntity) getItem(position);
            nameTv.setText(park.name);
            // dis is divided by 1000 and printed with at most two decimals, so 1534 shows as
            // 1.53km.
            subTv.setText(df.format(park.dis / 1000.0) + "km");
            // The checkbox cannot toggle itself; its checked state follows selectedPosition only.
            checkBox.setClickable(false);
            checkBox.setChecked(position == selectedPosition);
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            });
            return holder.itemView;
        }

        /**
         * 获取选中的园区
         */
        public ParkList.ParkEntity getSelectedPark() {
            // The position indexes the current items, so it has to be reset whenever the list is
            // replaced, as the radar click does.
            if (selectedPosition != -1) {
                return (ParkList.ParkEntity) getItem(selectedPosition);
            }
            return null;
        }
    }


    /* 手动选择园区返回 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 160 counts. Here only the selected flag is set, and no
        // park is saved, before the main screen opens.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 160:
                    PrefUtil.setParkSelected(true);
                    ToActivity.openMain(SetDefaultParkActivity.this);
                    finish();
                    break;
            }
        }
    }



    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denying the location permission (request 193) closes the screen, since the nearby search
        // cannot start without it.
        super.onPermissionsDenied(requestCode, perms);
        switch (requestCode) {
            case 193: {
                finish();
            }
            break;
        }
    }

    
    @Override
    protected String getRationaleMessage(int requestCode) {
        // The same rationale string is returned for every request code.
        return getString(R.string.location_rc);
    }


    @Override
    protected void onResume() {super.onResume();}

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops location updates and the scan and resets the tip, so the user
        // must tap the radar to search again after returning; onResume does not restart them.
        if (radarView != null) {
            locationClient.stop();
            radarView.stopScan();
            radarView.setEndTip("点击雷达,搜索附近园区");
        }
    }


    @Override
    protected void onStop() {super.onStop();}




}
