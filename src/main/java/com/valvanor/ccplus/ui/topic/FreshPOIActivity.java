/*
 * Builds a list whose first row is a plain string and whose later rows are parks, then fills in
 * the parks in two steps. First, a Baidu LocationClient fix, gated by the location permission,
 * stores lat and lon. Then loadNearbyParks asks DataApi for parks near that point and appends
 * them. A tap turns the chosen row into a PoiModel. The progress dialog shown when locating starts
 * is dismissed by whichever branch ends the chain.
 */
package com.valvanor.ccplus.ui.topic;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.model.ParkListLocal;
import com.valvanor.ccplus.model.PoiModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingItemClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Place of a fresh: "don't show the place", or one of the parks near the current position. The
 * choice goes back with RESULT_OK as a PoiModel under "serializable_data"; noLoc is set for the
 * first row.
 */
public class FreshPOIActivity extends BaseActivity {

    /**
     * The element type is Object so the string row and the park entities can share one list; the
     * click handler tells them apart by type.
     */
    ArrayAdapter<Object> adapter;
    LocationClient locationClient;
    double lat;
    /**
     * These hold the device position from the last fix. Parks are added only after a fix, so a
     * park row never pairs with unset coordinates.
     */
    double lon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(R.string.show_location);
        ListView listView = (ListView) findViewById(R.id.content_listview);
        adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, new ArrayList<Object>());
        adapter.add(getString(R.string.no_location));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiModel poi = new PoiModel();
                Object item = adapter.getItem(position);
                if (item instanceof ParkList.ParkEntity) {
                    ParkList.ParkEntity park = (ParkList.ParkEntity) item;
                    // These are the user's own coordinates, not the park's, since only the
                    // position fix is stored.
                    poi.lat = lat;
                    poi.lon = lon;
                    poi.name = park.name;
                    // A missing city becomes an empty string, so this field is never null in the
                    // result.
                    poi.city = park.city != null ? park.city : "";
                    poi.address = park.name;
                } else {
                    // The no-location row, or any other item that is not a park, sets only noLoc.
                    poi.noLoc = true;
                }
                setResult(RESULT_OK, new Intent().putExtra("serializable_data", poi));
                finish();
            }
        });

        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll requests Baidu's own latitude/longitude system, and the nearby-park request
        // receives those values unchanged.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // One fix is enough, so the client stops at the first callback, whether or not the
                // fix succeeded.
                locationClient.stop();
                // A null location or this criteria error is treated as having no fix: the progress
                // dialog closes and the permission dialog is offered instead of a park request.
                if (location == null || location.getLocType() == BDLocation.TypeCriteriaException) {
                    dismissProgress();
                    CommonUtils.showLocationPermissionDialog(FreshPOIActivity.this);
                } else {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    // Parks are requested only after a valid fix.
                    loadNearbyParks();
                }
            }
        });
        startLocating();
    }

    /**
     * EasyPermissions calls this again once request 193 is granted. Without the permission only the
     * "don't show" row is offered.
     */
    @AfterPermissionGranted(193)
    public void startLocating() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            showProgress(R.string.locating);
            // The dialog stays open until the location callback or the park request ends. When
            // permission is missing, no dialog is shown at all.
            locationClient.start();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.location_perm_tip), 193, perms);
        }
    }

    void loadNearbyParks() {
        // The longitude is passed before the latitude in this call.
        DataApi.getParkListByLocation(lon, lat, new Callback<ParkListLocal>() {
            @Override
            public void success(ParkListLocal parks, Response response) {
                dismissProgress();
                if (parks != null && parks.result && parks.list != null) {
                    // addAll appends after the string row, which keeps it at position 0.
                    adapter.addAll(parks.list);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                // After a failure, the list keeps only the no-location row.
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping here covers leaving the screen before a fix arrives, when the callback has not
        // yet stopped the client.
        locationClient.stop();
        super.onDestroy();
    }
}
