/*
 * Shows and edits the signed-in user's profile and settings. onCreate binds views, registers for
 * bus events and fetches the profile; bindUserInfo fills the labels and caches the profile through
 * PrefUtil. Row taps reach onItemClick, which opens editors or dialogs. Their results return
 * through onActivityResult, keyed by request codes 1 to 5 and the crop code, and update labels and
 * the cached profile. An avatar change runs pick, crop, upload, then updateProfile, which posts an
 * AvatarEvent that onEventMainThread(AvatarEvent) draws and stores.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.AvatarEvent;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ImageUpload;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.SmartiInfo.UserInfo;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.LanguageActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.account.AccountTipsActivity;
import com.valvanor.ccplus.ui.account.BindAccountActivity;
import com.valvanor.ccplus.ui.image.ImagePickActivity;
import com.valvanor.ccplus.utils.CacheUtils;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WebViewUtil;
import com.valvanor.ccplus.utils.WeixinHelper;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MySmartiActivity extends BaseActivity {

    /**
     * The view fields are package-private so the view injector can assign them in
     * ButterKnife.inject and null them in reset.
     */
    ImageView avatarView;
    TextView smartiIdView;
    TextView phoneVerifyView;
    TextView emailVerifyView;
    TextView usernameView;
    TextView nicknameView;
    TextView genderView;
    TextView bindTitleView;
    ImageView bindIconView;
    TextView bindNameView;
    LinearLayout bindWrapper;

    // 消息设置
    TextView settingMessageView;
    TextView settingChangePswView;
    LinearLayout clearCacheView;
    TextView cacheSizeView;
    TextView adviceView;
    TextView logoutView;

    /**
     * Current gender code, 0 to 2, used as an index into genderItems. It is set from the loaded
     * profile and from the dialog choice.
     */
    private int sexIndex;
    /**
     * Crop destination, created in onActivityResult case 5. It stays null until an image has been
     * picked.
     */
    private File croppedFile;

    /**
     * Profile from the last successful load, or null before one has arrived.
     */
    UserInfo userInfo;
    AlertDialog genderDialog;
    String[] genderItems;
    /**
     * Used only to start WeChat authorization from the bind row.
     */
    WeixinHelper weixinHelper;

    /**
     * Second half of the avatar flow, reached after UCrop returns. It uploads croppedFile, the
     * crop target chosen in case 5, and only checks the returned Uri for null. A successful upload
     * passes the first stored path to updateProfile, which clears the progress shown here; each
     * failure branch dismisses it itself.
     */
    private void handleCropResult(Intent result) {
        showProgress(R.string.uploading);

        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            DataApi.uploadImage(croppedFile, new Callback() {
                @Override
                public void success(final Object object, final Response response) {
                    handleUpload((ImageUpload) object, response);
                }

                @Override
                public void failure(final HttpError httpError) {
                    dismissProgress();
                    ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                }

                public void handleUpload(ImageUpload imageUpload, final Response response) {
                    // Only the first entry of data is used. A null body, a null list or an empty
                    // list are all treated as failure.
                    if (null != imageUpload && imageUpload.data != null && imageUpload.data.size() > 0) {
                        Timber.d(imageUpload.toJson());
                        ImageUpload.ImageStorage imageStorage = imageUpload.data.get(0);
                        if (imageStorage.result) {
                            // The photo is sent with sex null, so updateProfile leaves the stored
                            // gender alone and posts the avatar event.
                            updateProfile(imageStorage.storagePath, null);
                        } else {
                            dismissProgress();
                            ToastUtil.showShortToastRes(R.string.failed);
                        }
                    } else {
                        dismissProgress();
                        ToastUtil.showShortToastRes(R.string.failed);
                    }
                }
            });
        }
    }

    /**
     * The handler is created on the main thread along with the activity, so handleMessage runs
     * there although the clearing job posts from a pool thread. what is 1 on success and -1 when
     * clearCache threw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();

            if (msg.what == 1) {
                ToastUtil.showShortToastRes(R.string.success_clear);
                // The label is set to 0KB directly; the cache size is only measured again in
                // onCreate.
                cacheSizeView.setText("0KB");
            } else {
                ToastUtil.showShortToastRes(R.string.failed_clear);
            }
        }
    };

    /**
     * Fills the screen from a fetched profile. A null or unsuccessful result shows a load-failure
     * toast. A successful result with a null userInfo changes nothing on screen.
     */
    private void bindUserInfo(SmartiInfo smartiInfo) {
        if (smartiInfo != null && smartiInfo.result) {
            Timber.d(smartiInfo.toJson());
            userInfo = smartiInfo.userInfo;

            if (null != userInfo) {
                // An empty photoUrl is passed as null, so Picasso makes no request and shows the
                // default circle placeholder.
                Picasso.with(this).load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                        .transform(TransformPicasso.circle(150f))
                        .centerCrop()
                        .fit()
                        .error(R.drawable.cc_ic_default_circle)
                        .placeholder(R.drawable.cc_ic_default_circle)
                        .into(avatarView);
                smartiIdView.setText(userInfo.smartiId);
                phoneVerifyView.setText(userInfo.mobile);
                // A missing phone or email shows the bind prompt with a red dot. setRightDrawable
                // puts the dot on the left and the arrow on the right.
                if (TextUtils.isEmpty(userInfo.mobile)) {
                    phoneVerifyView.setText(R.string.bind);
                    setRightDrawable(phoneVerifyView, R.drawable.red_dot);
                }
                emailVerifyView.setText(userInfo.email);
                if (TextUtils.isEmpty(userInfo.email)) {
                    emailVerifyView.setText(R.string.bind);
                    setRightDrawable(emailVerifyView, R.drawable.red_dot);
                }
                usernameView.setText(userInfo.realname);
                nicknameView.setText(userInfo.nickname);
                // sexIndex seeds the gender dialog. Values 0, 1 and 2 map to female, male and
                // secret, the same order as genderItems; any other value leaves the label
                // unchanged.
                sexIndex = userInfo.sex;

                if (userInfo.sex == 0) {
                    genderView.setText(R.string.female);
                } else if (1 == userInfo.sex) {
                    genderView.setText(R.string.male);
                } else if (2 == userInfo.sex) {
                    genderView.setText(R.string.secret);
                }

                // Third-party logins are shown as bound and the row gets no tap action. Otherwise
                // an unbound account's row starts WeChat authorization, and
                // onEventMainThread(WxUserInfo) completes the binding when that event arrives.
                if (PrefUtil.isThirdParty())
                    bindNameView.setText(R.string.already_bind);
                else {
                    if (userInfo.isBind) {
                        bindNameView.setText(R.string.already_bind);
                    } else {
                        bindWrapper.setOnClickListener(new DebouncingClickListener() {
                            @Override
                            public void doClick(View v) {
                                weixinHelper.sendAuth();
                            }
                        });
                    }
                }

                // Caches the fetched profile; other handlers read it back through
                // PrefUtil.getSmartiInfo() and patch it.
                PrefUtil.saveUserInfo(userInfo);
            }

        } else {
            ToastUtil.showShortToast("加载失败");
        }
    }

    /**
     * Clearing runs on the application thread pool so the UI thread is not blocked. Progress stays
     * up until handler receives the outcome message.
     */
    private void showClearCacheDialog() {
        new AlertDialog.Builder(MySmartiActivity.this)
                .setTitle(R.string.clear_cache)
                .setMessage(R.string.sure_to_clear_cache)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(R.string.loading);
                        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {//后台执行清除
                            @Override
                            public void run() {
                                // obtainMessage ties the message to handler, so sendMessage below
                                // delivers it on the main thread.
                                final Message message = handler.obtainMessage();
                                try {
                                    // A thrown exception still produces a message, with what set
                                    // to -1, so progress is dismissed either way.
                                    CacheUtils.clearCache(CCApplicationDelegate.getAppContext().getApplicationContext());
                                    message.what = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    message.what = -1;
                                }
                                handler.sendMessage(message);
                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Logout order is: clear web state, end the session, close MainActivity, open login, then
     * finish this screen, so the main screen does not stay under the login screen.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(MySmartiActivity.this)
                .setTitle(R.string.log_out)
                .setMessage(R.string.sure_to_log_out)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgress(R.string.loading);

                        // 退出要清空cookie
                        try {
                            // The web cache and cookies are wiped, and any exception here is
                            // swallowed so logout continues regardless.
                            // CookieSyncManager.createInstance runs before CookieManager is used,
                            // as older Android versions require.
                            WebViewUtil.clearWebViewCache();
                            CookieSyncManager.createInstance(CCApplicationDelegate.getAppContext().getApplicationContext());
                            CookieManager.getInstance().removeAllCookie();
                            WebViewUtil.syncWebCookies(CCApplicationDelegate.getAppContext().getApplicationContext());
                        } catch (Exception e) {
                        }

                        CCApplicationDelegate.getInstance().loginOut(null);

                        dismissProgress();
                        // MainActivity.getInstance() must return a live instance here; the main
                        // screen is closed before login opens.
                        MainActivity.getInstance().finish();
                        ToActivity.openLoginFromContext(MySmartiActivity.this);
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Fetches the profile from the server. Only success updates the screen; a failure leaves the
     * labels empty and shows no message.
     */
    void loadUserInfo() {
        CCPlusAPI.getInstance().getUserInfo(new Callback() {
            @Override
            public void success(final Object object, final Response response) {
                handleSmartiInfo((SmartiInfo) object, response);
            }

            @Override
            public void failure(final HttpError httpError) {

            }

            public void handleSmartiInfo(SmartiInfo smartiInfo, final Response response) {
                bindUserInfo(smartiInfo);
            }
        });
    }

    /**
     * position serves as both the extra and the request code, so 1 returns to the username case of
     * onActivityResult and 2 to the nickname case.
     */
    void openInputActivity(int position) {
        Intent intent = new Intent(MySmartiActivity.this, InputActivity.class);
        intent.putExtra("serializable_data", position);
        startActivityForResult(intent, position);
    }

    /**
     * With no existing value the item is not yet bound, so the bind screen opens. Otherwise the
     * tips screen receives the type ("phone" or "email") and the current value. Both screens use
     * position, 3 or 4, as the request code, matching onActivityResult.
     */
    public void openVerifyActivity(int position, String type, String data, UserInfo user) {
        if (TextUtils.isEmpty(data)) {
            Intent intent = new Intent(MySmartiActivity.this, BindAccountActivity.class);
            intent.putExtra("serializable_data", position);
            intent.putExtra("serializable_key", user);
            startActivityForResult(intent, position);
        } else {
            Intent intent = new Intent(MySmartiActivity.this, AccountTipsActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("data", data);
            intent.putExtra("serializable_key", user);
            startActivityForResult(intent, position);
        }
    }

    /**
     * Single dispatcher for every click the view injector wires up, chosen by view id. Ids without
     * a case do nothing.
     */
    void onItemClick(final View view) {
        switch (view.getId()) {
            case R.id.icon: {
                // Reads the cached profile rather than the userInfo field, so it sees avatar
                // updates saved by onEventMainThread(AvatarEvent). A null photoUrl opens with an
                // empty Uri.
                UserInfo userInfo = PrefUtil.getSmartiInfo();
                if (null != userInfo) {
                    ToActivity.openBigImage(this, Uri.parse(null != userInfo.photoUrl ? userInfo.photoUrl : ""));
                }
                break;
            }
            case R.id.smarti_qrcode_wrapper: {
                Intent intent1 = new Intent(MySmartiActivity.this, MyQrActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;
            }

            // Request code 5 returns the picked image to onActivityResult, which then starts the
            // crop.
            case R.id.icon_wrapper: {
                Intent intent = new Intent(MySmartiActivity.this, ImagePickActivity.class);
                startActivityForResult(intent, 5);
                break;
            }

            case R.id.smarti_username_wrapper: {
                openInputActivity(1);
                break;
            }
            case R.id.smarti_nickname_wrapper: {
                openInputActivity(2);
                break;
            }
            case R.id.smarti_gender_wrapper: {
                showGenderDialog();
                break;
            }
            // userInfo is null until loadUserInfo succeeds. Passing null data sends the user to
            // the bind screen.
            case R.id.phone_verify_wrapper: {
                openVerifyActivity(3, "phone", null != userInfo ? userInfo.mobile : null, userInfo);
                break;
            }
            case R.id.email_verify_wrapper: {
                openVerifyActivity(4, "email", null != userInfo ? userInfo.email : null, userInfo);
                break;
            }
            case R.id.setting_message: {
                ToActivity.openMessageControl(MySmartiActivity.this);
                break;
            }
            case R.id.setting_change_psw: {
                ToActivity.openFindPwd(MySmartiActivity.this);
                break;
            }
            case R.id.setting_clear_cache: {
                showClearCacheDialog();
                break;
            }
            case R.id.setting_advice_cc: {
                ToActivity.openFeedback(MySmartiActivity.this);
                break;
            }
            case R.id.setting_language: {
                startActivity(new Intent(MySmartiActivity.this, LanguageActivity.class));
                break;
            }
            case R.id.setting_about: {
                ToActivity.openAboutCc(MySmartiActivity.this);
                break;
            }
            case R.id.cc_loginout_btn: {
                showLogoutDialog();
                break;
            }
        }
    }

    /**
     * The settings arrow always goes on the right. resId 0 clears the left drawable, and any other
     * id puts that drawable on the left. Bounds must be set because setCompoundDrawables, unlike
     * the WithIntrinsicBounds variant, draws nothing without them.
     */
    public void setRightDrawable(TextView textView, int resId) {
        Drawable drawable = getResources().getDrawable(R.drawable.c_ic_settings_arrow);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        if (resId == 0)
            textView.setCompoundDrawables(null, null, drawable, null);
        else {
            Drawable diff = this.getResources().getDrawable(resId);
            diff.setBounds(0, 0, diff.getMinimumWidth(), diff.getMinimumHeight());
            textView.setCompoundDrawables(diff, null, drawable, null);
        }
    }

    /**
     * Sends a partial profile update: photoUrl for an avatar change or sex for a gender change,
     * with the other left null, as are the two middle arguments. If the JSON reply has "result"
     * true, it patches the cached gender and, for a photo, posts an AvatarEvent for the local
     * cropped file. Progress is dismissed on both success and failure.
     */
    void updateProfile(final String photoUrl, final String sex) {
        CCPlusAPI.getInstance().updateUserInfo(photoUrl, null, null, sex, new Callback() {
            @Override
            public void success(final Object object, final Response response) {
                handleResponse((String) object, response);
            }

            @Override
            public void failure(final HttpError httpError) {
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }

            public void handleResponse(String result, final Response response) {
                dismissProgress();
                try {
                    Timber.d(result);
                    JSONObject json = new JSONObject(result);
                    // getBoolean throws JSONException when the key is missing or not a boolean.
                    // That exception is only logged, so no toast appears.
                    boolean r = json.getBoolean("result");
                    if (r) {
                        UserInfo userInfo = PrefUtil.getSmartiInfo();
                        String sexParam = sex;
                        if (null != userInfo && null != sexParam) {
                            // sex arrives as the index string: for example, "2" from the dialog
                            // becomes 2, which is secret.
                            userInfo.sex = Integer.parseInt(sexParam);
                            PrefUtil.saveUserInfo(userInfo);
                        }
                        String photo = photoUrl;
                        if (null != photo) {
                            // The event carries the local cropped file's Uri, not the uploaded
                            // storagePath, so the avatar redraws from disk and that Uri is what
                            // gets cached as photoUrl.
                            EventBus.getDefault().post(new AvatarEvent(true, Uri.fromFile(croppedFile)));
                        }
                    } else {
                        ToastUtil.showShortToastRes(R.string.failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog is built once and reused, so sexIndex only picks the preselected row on the first
     * show. Later shows keep the list's own last checked row.
     */
    void showGenderDialog() {
        if (null == genderDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setSingleChoiceItems(genderItems, sexIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int p) {
                    sexIndex = p;
                    genderView.setText(genderItems[sexIndex]);
                    // The label changes before the server answers. p is 0, 1 or 2 and is sent as
                    // "0", "1" or "2".
                    updateProfile(null, sexIndex + "");
                    dialog.dismiss();
                }
            }).setTitle(getString(R.string.select_gender));
            genderDialog = builder.create();
        }
        genderDialog.show();
    }

    /**
     * Only RESULT_OK results are handled, so cancelled editors leave the screen as it was. Codes 1
     * to 4 come from openInputActivity and openVerifyActivity, 5 from the image picker, and
     * REQUEST_CROP from UCrop.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Each editor returns its new value under the "serializable_data" key.
                    String value = data.getStringExtra("serializable_data");
                    usernameView.setText(value);
                    // Only the username is written back to the cached profile. Nickname, phone and
                    // email update just their labels.
                    UserInfo userInfo = PrefUtil.getSmartiInfo();
                    if (null != userInfo) {
                        userInfo.realname = value;
                        PrefUtil.saveUserInfo(userInfo);
                    }
                    break;
                case 2:
                    nicknameView.setText(data.getStringExtra("serializable_data"));
                    break;
                case 3:
                    String phone = data.getStringExtra("serializable_data");
                    phoneVerifyView.setText(phone);
                    // A non-empty returned value drops the red dot by calling setRightDrawable
                    // with 0, leaving only the arrow.
                    if (!TextUtils.isEmpty(phoneVerifyView.getText())) {
                        setRightDrawable(phoneVerifyView, 0);
                    }
                    break;
                case 4:
                    String email = data.getStringExtra("serializable_data");
                    emailVerifyView.setText(email);
                    if (!TextUtils.isEmpty(emailVerifyView.getText())) {
                        setRightDrawable(emailVerifyView, 0);
                    }
                    break;

                case 5: {
                    Uri inputUri = data.getData();
                    if (null != inputUri) {
                        // The cache file name is fixed, so each crop overwrites the previous one.
                        // handleCropResult and updateProfile read the same file through
                        // croppedFile.
                        croppedFile = new File(getCacheDir(), "cropped_avator_name.jpg");
                        UCrop uCrop = UCrop.of(inputUri, Uri.fromFile(croppedFile));
                        // Square 1:1 crop, saved as JPEG at quality 80, with the toolbar and
                        // status bar in the top bar colour. uCrop.start comes back to
                        // onActivityResult with UCrop.REQUEST_CROP.
                        uCrop = uCrop.withAspectRatio(1, 1);

                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        options.setCompressionQuality(80);
                        options.setStatusBarColor(getResources().getColor(R.color.topbar_1));
                        options.setToolbarColor(getResources().getColor(R.color.topbar_1));
                        uCrop = uCrop.withOptions(options);
                        uCrop.start(this);
                    }
                    break;
                }

                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_smarti);
        // Injection must follow setContentView because it finds views in the inflated layout.
        // cacheSizeView is used just below.
        ButterKnife.inject(this);
        // Pairs with unregister in onDestroy. While registered, the two onEventMainThread methods
        // receive AvatarEvent and WxUserInfo posts on the main thread.
        EventBus.getDefault().register(this);

        this.weixinHelper = WeixinHelper.getInstance(this);

        // Order matters: indexes 0, 1 and 2 must match the sex codes that bindUserInfo maps.
        genderItems = new String[]{getString(R.string.female), getString(R.string.male), getString(R.string.secret)};
        cacheSizeView.setText(CacheUtils.getCacheSize());

        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Redraws the avatar from the event's Uri and stores that Uri as the cached photoUrl. Events
     * with refresh false are ignored.
     */
    public void onEventMainThread(AvatarEvent event) {
        if (null != event && event.refresh) {
            Picasso.with(this).load(event.uri)
                    .transform(TransformPicasso.circle(150f))
                    .centerCrop()
                    .fit()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(avatarView);
            UserInfo userInfo = PrefUtil.getSmartiInfo();
            if (null != userInfo) {
                userInfo.photoUrl = event.uri.toString();
                Timber.d("onEventMainThread: " + event.uri.toString());
                PrefUtil.saveUserInfo(userInfo);
            }
        }
    }

    /**
     * With no access token stored, the screen closes instead of binding. Otherwise a non-empty
     * openid is bound against the cached profile; an event without an openid does nothing.
     */
    public void onEventMainThread(final WxUserInfo event) {
        if (TextUtils.isEmpty(StringUtil.getAccessToken())) {
            finish();
        } else if (event != null) {

            Timber.d("login wx: " + event.toJson());
            if (!TextUtils.isEmpty(event.openid)) {
                showProgress(R.string.loading);
                CCPlusAPI.getInstance().bindCcAccount(null, event.openid, PrefUtil.getSmartiInfo(), new Callback() {
                    @Override
                    public void success(final Object object, final Response response) {
                        handleBindResult((BaseResult) object, response);
                    }

                    @Override
                    public void failure(final HttpError httpError) {
                        dismissProgress();
                    }

                    public void handleBindResult(BaseResult result, final Response response) {
                        dismissProgress();
                        if (null == result) {
                            ToastUtil.showShortToast("服务器异常");
                        } else {
                            if (result.result) {
                                bindNameView.setText(R.string.already_bind);
                                // Replacing the listener with an empty one makes the row do
                                // nothing after a successful bind.
                                bindWrapper.setOnClickListener(new DebouncingClickListener() {
                                    @Override
                                    public void doClick(View v) {

                                    }
                                });
                            } else {
                                ToastUtil.showShortToast(result.errorMsg);
                            }
                        }
                    }
                });
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
