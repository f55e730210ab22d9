/*
 * Runs the attendance punch screen. Once all three permissions are held, a Baidu location client
 * reports a fix every 5 s, and each new coordinate is sent to the server to check whether it lies
 * in a company attendance area. A positive check enables the punch button, stores placeId and
 * loads today's records. Punching sends the coordinates, placeId and device id, then writes the
 * returned time into the morning or afternoon label and into a locally saved record. latitude,
 * longitude and placeId are shared by these callbacks: zero coordinates mean no fix yet, and
 * onPause resets all three and disables the button, so a fresh check must happen after resume.
 */
package com.valvanor.ccplus.ui.kaoqin;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.StringFormatters;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.KaoqinRecord;
import com.valvanor.ccplus.model.KqDayResp;
import com.valvanor.ccplus.model.KqPlace;
import com.valvanor.ccplus.model.KqPlaceResp;
import com.valvanor.ccplus.model.KqResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.DeviceIdUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DigitalClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class KaoqinActivity extends BaseActivity {
    /**
     * These views are filled by ButterKnife.inject in onCreate and nulled by the injector's reset;
     * any use before inject sees null.
     */
    DigitalClock clockView;

    TextView dateTv;

    TextView locationTv;

    TextView refreshTv;

    TextView dayTv;

    TextView nightTv;

    ImageView recordIv;

    // 百度定位客户端
    private LocationClient locationClient;
    // 坐标 纬度, 经度
    double latitude, longitude;
    // 位置 - 考勤区域ID
    private String placeId;
    /**
     * Formats as abbreviated weekday, month and day. onCreate widens a weekday containing 周, for
     * example 周三 becomes 星期三. The one static instance is shared by every instance of this
     * activity.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("E MMMd日");

    /**
     * Single handler for the three debounced bindings. The record image punches. Refresh only
     * fetches and lists the attendance areas and does not re-check the location. The bottom area
     * opens the record list.
     */
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cc_kq_record_iv:
                punchCard();
                break;
            case R.id.cc_kq_refresh_tv:     // 重新获取考勤区域
                loadPlaces();
                break;
            case R.id.cc_kq_bottom_rl:      // 跳转到打卡记录页面
                startActivity(new Intent(this ,KaoqinListActivity.class));
            default:
                break;
        }
    }

    // 加载某公司某人的考勤记录
    private void loadDayRecords() {
        // Requests today's data using the current day formatted by dayFormat. A failure is
        // ignored, so the labels keep their previous text.
        HttpParameters.getKqDayData(StringFormatters.dayFormat.format(new Date()), new Callback<KqDayResp>() {
            @Override
            public void failure(HttpError HttpError) {

            }

            @Override
            public void success(KqDayResp kqDayResp, Response response) {
                // Only a non-null, successful response updates the labels. The RealExcelModel
                // payload may itself be null, and showDayRecord then does nothing.
                if (kqDayResp != null && kqDayResp.isSuccess()) {
                    Timber.d("loadKqDayData: " + kqDayResp.toJson());
                    showDayRecord(kqDayResp.RealExcelModel);

                    // 展示当天打卡记录到界面上
                }
            }
        });
    }

    /**
     * The morning label shows the recorded time or the missed-punch text. The afternoon label is
     * only touched once the device clock is past noon, so before noon it keeps whatever text it
     * already had.
     */
    private void showDayRecord(KqDayResp.KqDayData data) {
        if (data != null) {
            // 上午 AM
            if (data.morning) {
                dayTv.setText(data.morningTime);
            } else {
                dayTv.setText("未正常打卡");
            }

            // 下午 PM
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            int amPm = c.get(Calendar.AM_PM);
            Timber.d("AM_PM: " + amPm);
            // 已在 PM 处
            if (amPm != Calendar.AM) {
                if (data.afternoon) {
                    nightTv.setText(data.afternoonTime);
                } else {
                    nightTv.setText("未正常打卡");
                }
            }
        }
    }

    /** 检测当前定位是否在公司考勤区域内 */
    private void checkInPlace() {
        // Called from the location listener whenever the coordinates change. Longitude is passed
        // before latitude here.
        HttpParameters.checkKqPlace(longitude, latitude, new Callback<KqPlaceResp>() {
            @Override
            public void success(KqPlaceResp kqPlaceResp, Response response) {
                dismissProgress();
                if (kqPlaceResp != null) {
                    Timber.d(kqPlaceResp.toJson());
                    // Only a successful response with isInPlace enables punching, stores placeId
                    // and then loads today's records. Any other non-null response disables the
                    // button and clears placeId, so a punch cannot reuse an old area. A null
                    // response only closes the progress and leaves the state unchanged.
                    if (kqPlaceResp.isSuccess() && kqPlaceResp.isInPlace) {
                        recordIv.setEnabled(true);
                        locationTv.setText("已经进入考勤区域");
                        locationTv.setTextColor(getResources().getColor(R.color.blue_cc));
                        placeId = kqPlaceResp.placeId;
                        loadDayRecords();
                    } else {
                        // 未进入打卡范围, 请稍后再试
                        recordIv.setEnabled(false);
                        placeId = null;
                        locationTv.setTextColor(getResources().getColor(R.color.red));
                        locationTv.setText(R.string.attendance_not_in_location);
                    }
                }
            }

            @Override
            public void failure(HttpError HttpError) {
                // Zeroing the coordinates makes the next location fix count as new, so the area
                // check is retried rather than skipped as a duplicate.
                longitude = latitude = 0;
                dismissProgress();
                Timber.e(HttpError.getMessage());
                HttpError.printStackTrace();
            }
        });
    }

    /**
     * result is the server's time string. The dialog is shown before parsing, so a string that
     * dateTimeFormat cannot parse still reports success but updates neither label nor the stored
     * record.
     */
    public void onPunchSuccess(String result) {
        try {
            Timber.d("打卡时间:" + result);
            showDialog("打卡成功", "当前打卡时间:  " + result +
                "\n\n\n注: 只记录最早与最晚一次打卡\n     时间");
            Date date = StringFormatters.dateTimeFormat.parse(result);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            final int amPm = c.get(Calendar.AM_PM);
            Timber.d("AM_PM: " + amPm);
            // The AM_PM of the server time, not the device time, picks the label. A time of 08:55
            // fills dayTv and 18:05 fills nightTv.
            if (amPm == Calendar.AM) {
                dayTv.setText(StringFormatters.timeFormat.format(date));
            } else if (Calendar.PM == amPm) {
                nightTv.setText(StringFormatters.timeFormat.format(date));
            }

            // 本地存储之
            final KaoqinRecord r = PrefUtil.getKaoqinRecord();
            // The saved record is read, amended with this time and its half of the day, and
            // written back. punchCard consults the same stored record through isFill before it
            // sends another request.
            r.put(date, amPm);
            PrefUtil.saveKaoqinData(r);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /** 进行打卡操作 */
    private void punchCard() {
        // 防止重复打卡
        if (PrefUtil.getKaoqinRecord().isFill()) {
            showDialog("打卡失败", "您当日打卡次数过于频繁");
        } else {
            // The coordinates and placeId come from the last successful area check, which is also
            // what enables the record button. The device id is read from preferences after
            // requestLocationPermission has initialised it.
            HttpParameters.kqPunch(longitude, latitude, placeId, DeviceIdUtil.getDeviceIdFromPrefs(KaoqinActivity.this), new Callback<KqResp>() {
                @Override
                public void success(KqResp kqResp, Response response) {
                    if (kqResp != null) {
                        Timber.d(kqResp.toJson());
                        // A response with isSuccess false shows the server's errorMsg in a dialog.
                        // A null body only gets a toast.
                        if (kqResp.isSuccess()) {
                            onPunchSuccess(kqResp.date);
                        } else {
                            showDialog("打卡失败", kqResp.errorMsg);
                        }
                    } else {
                        ToastUtil.showShortToast("打卡失败");
                    }
                }

                @Override
                public void failure(HttpError HttpError) {
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                    Timber.e(HttpError.getMessage());
                    HttpError.printStackTrace();
                }
            });
        }
    }

    private void showDialog(String title, String msg) {
        // Skips showing while the activity is finishing, since network callbacks may arrive after
        // the user has left. An empty or null title gives a dialog with a message only.
        if (this != null && !isFinishing()) {
            final AlertDialog.Builder b = new AlertDialog.Builder(KaoqinActivity.this);
            if (!TextUtils.isEmpty(title)) {
                b.setTitle(title);
            }

            b.setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    // 获取该公司下该员工考勤的区域信息
    public void loadPlaces() {
        // Each callback path dismisses this progress, whether the request succeeds or fails.
        showProgress(R.string.loading);
        HttpParameters.getKqPlaces(new Callback<KqPlace>() {
            @Override
            public void success(KqPlace kqPlace, Response response) {
                dismissProgress();
                if (kqPlace != null) {
                    if (kqPlace.isSuccess()) {
                        // A null or empty list tells the user that no area is configured.
                        // Otherwise the names are joined with commas, so names A, B and C give "A,
                        // B, C", followed by the note.
                        if (kqPlace.list == null || kqPlace.list.size() == 0) {
                            showDialog(null, "您所在的公司并未设置考勤区域 \n          请联系公司管理员");
                        } else {
                            if (kqPlace.list.size() > 0) {
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < kqPlace.list.size(); i++) {
                                    sb.append(kqPlace.list.get(i).name);
                                    if (i < kqPlace.list.size() - 1) {
                                        sb.append(", ");
                                    }
                                }
                                sb.append("\n\n\n注: 如有问题请联系公司管理员\n     进行设置或修改");
                                showDialog("您可以在以下考勤区域打卡", sb.toString());
                            }
                        }
                    } else {
                        ToastUtil.showShortToast("请求出错");
                    }
                } else {
                    ToastUtil.showShortToast("服务器错误");
                }
            }

            @Override
            public void failure(HttpError HttpError) {
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaoqin);
        // Must follow setContentView, because the views are looked up in the inflated layout. It
        // must also precede every field use below.
        ButterKnife.inject(this);

        // 等待定位完成后帮开
        recordIv.setEnabled(false);

        // The date label is set once, at creation, and is not refreshed if the screen stays open
        // past midnight.
        final String now = dateFormat.format(new Date());
        if (now.contains("周")) {
            dateTv.setText(now.replace("周", "星期"));
        } else {
            dateTv.setText(now);
        }

        // 初始化百度地图定位客户端
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll is the coordinate type that checkInPlace and kqPunch then receive.
        option.setCoorType("bd09ll");
        // 5s
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        // Runs for each fix while the client is started. A loc type of 62 or a fix with no time
        // shows the location permission dialog and the fix is ignored.
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null) {
                    if (62 == location.getLocType() || location.getTime() == null) {
                        CommonUtils.showLocationPermissionDialog(KaoqinActivity.this);
                        return;
                    }

                    // The text built here only goes to the debug log and has no effect on the
                    // check.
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
                    // GPS定位结果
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
                        // 网络定位结果
                        sb.append("\naddr : ");
                        sb.append(location.getAddrStr());
                        // 运营商信息
                        sb.append("\noperationers : ");
                        sb.append(location.getOperators());
                    }
                    Timber.d("BaiduLocation loc:" + sb.toString());

                    // 防止重复多次请求
                    if (latitude == 0 || longitude == 0) {
                        // Zero means no fix since start, or since the onPause or failure reset.
                        // Otherwise only a changed coordinate triggers a re-check, so the 5 s
                        // updates at an unchanged spot cause no extra requests.
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        checkInPlace();
                    } else if (location.getLatitude() != latitude || location.getLongitude() != longitude) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        checkInPlace();
                    }
                }
            }
        });
        // With all three permissions granted, requestLocationPermission just starts locating and
        // initialises the device id. Otherwise, if Android wants a rationale for any of them, the
        // request goes out directly. If not, an explanatory dialog is shown first, and its OK
        // button starts the request.
        if (hasLocationPermissions()) {
            requestLocationPermission();
        } else {
            String[] perms = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (hasPermissions(this, perms)) {
                requestLocationPermission();
            } else {
                // 否则提示开启
                new AlertDialog.Builder(KaoqinActivity.this).setTitle("权限申请").setMessage("考勤需要定位权限、电话权限(用于识别您的设备ID)、存储空间权限 才能正常使用，请允许")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestLocationPermission();
                            }
                        }).create().show();
            }
        }
    }

    // 任一权限需要显示申请说明时返回 true
    private boolean hasPermissions(Activity activity, String... permissions) {
        // Starts false, so an empty permission list returns false. The short-circuit stops
        // querying after the first true.
        boolean all = false;
        for (String perm : permissions) {
            all = all || ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        return all;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only drops the reference. The client has already been stopped in onPause, which runs
        // earlier in the lifecycle.
        if (locationClient != null) {
            locationClient = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationClient != null) {
            locationClient.stop();
            // 停止定位服务时, 需要把按钮置为不可用
            recordIv.setEnabled(false);
            // 并清空从前的位置信息
            latitude = 0;
            longitude = 0;
            // Cleared together with the coordinates, so after resume the first fix is treated as
            // new and must pass checkInPlace again before punching.
            placeId = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating restarts on each resume only while all permissions are held. startLocating
        // ignores the call if the client is already running, so the onCreate path and onResume do
        // not start it twice.
        if (hasLocationPermissions()) {
            startLocating();
        }
    }

    // 开始定位
    private void startLocating() {
        // The progress shown here is closed by checkInPlace's callbacks. It therefore stays up
        // until the first fix has been checked, or until loadPlaces dismisses it.
        if (locationClient != null && !locationClient.isStarted()) {
            locationClient.start();
            locationTv.setTextColor(getResources().getColor(R.color.blue_cc));
            locationTv.setText("获取位置中...");
            showProgress("正在获取您的当前位置...");
        }
    }

    /**
     * True only when all three are granted. The phone permission is included because the punch
     * sends a device id, as the permission dialog text explains.
     */
    private boolean hasLocationPermissions() {
        return EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    /**
     * Request code 193 ties EasyPermissions' result to this method, which it calls again once
     * every requested permission is granted. That second pass then takes the granted branch.
     */
    @AfterPermissionGranted(193)
    public void requestLocationPermission() {
        if (hasLocationPermissions()) {
            startLocating();
            DeviceIdUtil.initDeviceId(this);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.kq_perm_tip), 193,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // Returns the same text that requestLocationPermission shows when it asks for the
        // permissions.
        return getString(R.string.kq_perm_tip);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is passed to the base class unchanged. Locating never starts, so the record
        // button stays disabled.
        super.onPermissionsDenied(requestCode, perms);
    }
}
