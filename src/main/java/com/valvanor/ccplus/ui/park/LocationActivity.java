/*
 * Lets the user pick the active park from three sources: the saved current park, the park nearest
 * the device's Baidu location fix, and a grid of common parks fetched from the server with an add
 * item appended. onCreate injects the views, fills the default park label and the grid adapter,
 * configures the location client, requests the common parks, and then starts locating once
 * fine-location permission is held. Each location fix may trigger a park lookup by coordinates,
 * and a successful lookup fills the location park view. Choosing a park saves it through PrefUtil,
 * posts a ParkRefreshEvent of type change and finishes the activity, while the add item and the
 * set-default view open AllParkActivity for a result.
 */
package com.valvanor.ccplus.ui.park;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.CommonParks;
import com.valvanor.ccplus.model.ParkByLoc;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class LocationActivity extends BaseActivity {
    /**
     * These are filled during ButterKnife.inject in onCreate, so they are null before that call.
     */
    @InjectView(R.id.cc_set_default_park_tv) TextView mSetDefaultParkTv;
    @InjectView(R.id.cc_loc_park_tv) TextView mLocParkTv;
    @InjectView(R.id.cc_default_park_tv) TextView mDefaultParkTv;
    @InjectView(R.id.content_listview) GridView mCommonParkGv;

    /**
     * Created in initLocationClient; startLocating, onResume and onStop each null-check it before
     * use.
     */
    public LocationClient locationClient;
    public MyLocationListener locationListener;

    /**
     * Coordinates of the last fix. A zero in either one means there has been no fix yet or the
     * last park lookup failed, and that forces a lookup on the next fix.
     */
    double latitude, longitude;
    /**
     * Park nearest the current location. It stays null until a lookup succeeds, so tapping the
     * location view before then does nothing.
     */
    ParkList.ParkEntity locParkEntity;

    MyAdapter adapter;

    /**
     * Static, so its contents outlive this activity and are shared with callers of updateParkList;
     * the adapter is handed this same list.
     */
    static List<ParkList.ParkEntity> parkList = new ArrayList<>();

    /**
     * Replaces the shared list only when given a non-empty list; null or empty input leaves the
     * old parks in place.
     */
    public static void updateParkList(List<ParkList.ParkEntity> mParkList) {
        if (mParkList != null && mParkList.size() > 0) {
            LocationActivity.parkList.clear();
            LocationActivity.parkList.addAll(mParkList);
        }
    }

    private void initParkViews() {
        // The stored current park must exist here, since its name is read without a null check.
        ParkList.ParkEntity park = PrefUtil.getCurrentPark();
        mDefaultParkTv.setText(park.name);

        adapter = new MyAdapter(this);
        mCommonParkGv.setAdapter(adapter);
    }

    private void loadCommonParks() {
        // The callback runs after the request completes, and by then initParkViews has created the
        // adapter that setItems needs.
        DataApi.getCommonParks(new Callback<CommonParks>() {
            @Override public void success(CommonParks commonParks, Response response) {
                handleCommonParks(commonParks, response);
            }

            @Override public void failure(HttpError error) {
                ToastUtil.showShortToastRes(R.string.net_error_tip);
                error.printStackTrace();
                Timber.e(error.getMessage());
            }

            public void handleCommonParks(CommonParks data, Response res) {
                // A missing body, a false result or a null list leaves the grid unchanged.
                if (null != data && data.result) {
                    Timber.d(data.toJson());
                    if (null != data.list) {
                        parkList.clear();
                        parkList.addAll(data.list);

                        // This trailing entry is flagged as the add button: MyAdapter draws it
                        // differently, and clicking it opens AllParkActivity instead of selecting
                        // a park.
                        ParkList.ParkEntity add = new ParkList.ParkEntity();
                        add.name = "+添加";
                        add.setAddBtn(true);
                        parkList.add(add);
                        adapter.setItems(parkList);
                    }
                }
            }
        });
    }

    private void initLocationClient() {
        locationClient = new LocationClient(this.getApplicationContext());
        locationListener = new MyLocationListener();
        //注册监听
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        // With a 5000 ms scan span the client keeps reporting fixes, so onReceiveLocation runs
        // repeatedly while the client is started.
        int span = 5000;
        option.setScanSpan(span);//设置发起连续定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息

        locationClient.setLocOption(option);
    }

    /**
     * Request code 193 makes EasyPermissions call this method again once the user grants the
     * permission, and that call then starts the client.
     */
    @AfterPermissionGranted(193)
    public void startLocating() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The isStarted check prevents a second start, because onResume runs the same check
            // right after onCreate.
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        } else {
            EasyPermissions.requestPermissions(this,
                    getString(R.string.location_perm_tip),
                    193, perms);
        }
    }

    /**
     * Gives the same rationale text for every request code.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.location_rc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 160 and 161 match those used by toViewAllPark and the adapter's add item;
        // results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160:
                    // The label is re-read from PrefUtil so it shows whatever current park is
                    // stored after AllParkActivity returns.
                    ParkList.ParkEntity park = PrefUtil.getCurrentPark();
                    mDefaultParkTv.setText(park.name);
                    break;

                // Returned from adding a common park
                case 161:
                    // Re-appends the add item
                    ParkList.ParkEntity add = new ParkList.ParkEntity();
                    add.name = "+添加";
                    add.setAddBtn(true);
                    parkList.add(add);
                    adapter.setItems(parkList);
                break;

                default: break;
            }
        }
    }


    @OnClick({R.id.cc_set_default_park_tv})
    void toViewAllPark(View v) {
        Intent intent = new Intent(this, AllParkActivity.class);
        // The request code is also passed as an extra, so AllParkActivity receives 160 here and
        // 161 from the add item.
        intent.putExtra("serializable_data", 160);
        startActivityForResult(intent, 160);
    }

    @OnClick({R.id.cc_loc_park_tv, R.id.cc_default_park_tv})
    void twoBtn(View v) {
        // Starts as null, so an unknown id, or a location park not yet found, skips the save and
        // keeps the activity open.
        ParkList.ParkEntity selectedPark = null;
        switch (v.getId()) {
            case R.id.cc_default_park_tv:
                selectedPark = PrefUtil.getCurrentPark();
                break;

            case R.id.cc_loc_park_tv:
                selectedPark = locParkEntity;
                break;

            default: break;
        }

        if (selectedPark != null) {
            PrefUtil.saveSelectedPark(selectedPark);
            // Other subscribers learn of the chosen park through EventBus before this activity
            // finishes.
            EventBus.getDefault().post(new ParkRefreshEvent(selectedPark, ParkRefreshEvent.Type.change));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        // Must run before initParkViews, which uses the injected text view and grid.
        ButterKnife.inject(this);

        initParkViews();
        initLocationClient();
        loadCommonParks();
        // Runs last so the listener and options are already set before start; without the
        // permission it asks for it instead.
        startLocating();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Denying the location permission closes the picker, while other request codes get only
        // the base handling.
        if (requestCode == 193) {
            finish();
        }
    }


    @Override protected void onResume() {
        super.onResume();
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Restarts the updates that onStop halted, but only when the permission is already
            // held; this method never asks for it.
            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }
        }
    }

    @Override protected void onStop() {
        if (null != locationClient) {
            locationClient.stop();
        }
        super.onStop();
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (null != location) {
                // A fix of type 62, or one without a time, shows the location permission dialog
                // and returns before the stored coordinates change.
                if (62 == location.getLocType() ||
                        location.getTime() == null) {
                    CommonUtils.showLocationPermissionDialog(LocationActivity.this);
                    return;
                }

                // The built text is only logged. GPS fixes add speed, satellites, direction and
                // address, and network fixes add address and operators.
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
                    sb.append(location.getDirection());

                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    //运营商信息
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                }
                Timber.d("BaiduLocation loc:" + sb.toString());

                // Handles the first fix, or the first fix after a failed lookup zeroed the values:
                // the coordinates are stored and a lookup is made. For example, with latitude 0, a
                // fix at 31.2, 121.5 triggers loadParkByLocation with those values.
                if (latitude == 0 || longitude == 0) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    loadParkByLocation();

                } else if (location.getLatitude() != latitude &&
                        location.getLongitude() != longitude) {
                    loadParkByLocation();
                }

                // Keeps the latest fix so the next comparison is made against it.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    void loadParkByLocation() {
        // Reads the latitude and longitude fields at call time and passes longitude first.
        DataApi.getParkByLocation(longitude, latitude, new Callback<ParkByLoc>() {
            @Override public void failure(HttpError error) {
                // Zeroing both coordinates makes the next fix count as a first fix, so the lookup
                // is retried.
                latitude = 0;
                longitude = 0;
                Timber.d(error.getMessage());
            }

            @Override public void success(ParkByLoc parkByLoc, Response response) {
                handleLocation(parkByLoc, response);
            }

            public void handleLocation(ParkByLoc parkData, Response response) {
                if (null != parkData) {
                    Timber.d(parkData.toJson());
                    ParkByLoc.ParkLocEntity data = parkData.park;
                    // Only a returned park updates the label and locParkEntity; a null park keeps
                    // the previous location park.
                    if (null != data) {
                        mLocParkTv.setText(data.name);
                        // Builds a ParkEntity from id, name and city so twoBtn can save it the
                        // same way as the other parks.
                        locParkEntity = new ParkList.ParkEntity(data.id, data.name);
                        locParkEntity.city = data.city;
                    }
                }
            }
        });
    }

    /**
     * Static, so it reaches the activity only through the context given to it, which must be an
     * Activity for the casts in the click handler.
     */
    static class MyAdapter extends LazyBaseAdapter<ParkList.ParkEntity> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_common_parks_gv;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            TextView itemTv = (TextView) holder.getView(R.id.cc_common_parks_item);

            final ParkList.ParkEntity entity = getItem(position);

            itemTv.setText(entity.name);
            // The add entry uses the main blue color and the title size, while regular parks use
            // the title color and the item size; each branch sets both values.
            if (entity.isAddBtn()) {
                itemTv.setTextColor(context.getResources().getColor(R.color.blue_main));
                itemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.cc_select_park_title_size));
            } else {
                itemTv.setTextColor(context.getResources().getColor(R.color.cc_title));
                itemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.cc_select_park_item_size));
            }

            // A new listener is set on every getView call, and it captures the entity at this
            // position.
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // A regular park finishes the activity, saves the park and posts the change
                    // event, like twoBtn. The add entry opens AllParkActivity with request code
                    // 161, which onActivityResult handles.
                    if (!entity.isAddBtn()) {
                        ((Activity) context).finish();
                        PrefUtil.saveSelectedPark(entity);
                        EventBus.getDefault().post(new ParkRefreshEvent(entity, ParkRefreshEvent.Type.change));
                    } else {
                        Intent intent = new Intent(context, AllParkActivity.class);
                        intent.putExtra("serializable_data", 161);
                        ((Activity) context).startActivityForResult(intent, 161);
                    }
                }
            });

            return holder.itemView;
        }
    }
}
