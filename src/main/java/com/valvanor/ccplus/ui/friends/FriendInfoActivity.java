/*
 * Shows a user's profile, which may be the viewer's own, and lets the viewer call or mail them,
 * send a friend request, share a business card or delete the friendship. onCreate sets the layout
 * and binds the views through ButterKnife. initData then reads the launching Intent and sets a
 * first visibility state from its flags, and loadFriendInfo fetches the profile. The server result
 * goes to bindFriendInfo, which applies the same visibility rules using the server's friend flag
 * and fills in the views. The fields set along the way (userId, isFriend, isSelf, user, photoUrl)
 * are shared by the click listeners, the overflow popup, the share dialog and the delete request.
 */
package com.valvanor.ccplus.ui.friends;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FriendInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomPopupWindow;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.ShareDialog;
import com.valvanor.ccplus.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * 好友详情
 */
public class FriendInfoActivity extends BaseActivity {
    /**
     * These view fields are filled by FriendInfoActivity$$ViewInjector during ButterKnife.inject
     * in onCreate and are null before that.
     */
    TitleBar mTb;
    LinearLayout mItemsWrapper;// 控制信息栏 显示与隐藏
    ImageView mFaceIv;
    TextView mNickTv;
    TextView mSmartiIdTv;
    TextView mIntroTv;
    TextView mMobileTv;
    TextView mEmailTv;
    TextView mAreaTv;
    LinearLayout mScheduleLl;
    TextView mBottomTv;
    TextView mSendColle;


    /**
     * Id of the profile shown, taken from the 'serializable_data' extra or from the data Uri; it
     * is used for loading, for the schedule screen, for friend requests and for deletion.
     */
    String userId;
    /**
     * Display name from the 'serializable_name' extra, passed on to the schedule screen.
     */
    String userName;
    /**
     * This comes from the "serializable_key" extra.
     */
    String serializableKey;

    /**
     * Starts from the 'isFriend' extra, is forced true for the own profile, and is replaced by the
     * server's answer in bindFriendInfo.
     */
    boolean isFriend;
    /**
     * Set only from the 'isColleague' extra; it lets a colleague who is not a friend still see the
     * info items and the overflow button.
     */
    boolean isColleague;
    /**
     * True when userId equals the logged-in account's id; it hides the bottom button and the
     * delete menu item.
     */
    boolean isSelf;
    /**
     * From the 'companyName' extra and used only, URL-encoded, in the share link.
     */
    private String companyName;
    /**
     * Number chosen in showCallDialog, kept in a field because callPhone takes no arguments and
     * may be run again by EasyPermissions after the permission is granted.
     */
    private String phoneNumber;

    /**
     * Null until bindFriendInfo succeeds; while it is null the share link falls back to sex 1.
     */
    FriendInfo.UserEntity user;  // 相关字段重要用到 用户头像图标名字等 直接从朋友信息对象获取
    /**
     * Created once by showOverflowMenu and reused afterwards.
     */
    CustomPopupWindow overflowPopup;
    /**
     * Built on the first share tap from the values shown at that moment and reused afterwards, so
     * the link is not rebuilt if the views change later.
     */
    ShareDialog shareDialog;
    /**
     * Copied from the loaded user; while it is null or empty, tapping the face view does not open
     * the large image.
     */
    private String photoUrl;

    /**
     * One listener serves the title bar's right button, the schedule row and the face image, and
     * tells them apart by view identity.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            if (v == mTb.getRightTv()) {
                showOverflowMenu();
            } else if (v == mScheduleLl) {
                Intent intent = new Intent(FriendInfoActivity.this, Schedule4OtherActivity.class);
                intent.putExtra("schedule_type", 1);
                intent.putExtra("id", userId);
                intent.putExtra("serializable_name", userName);
                startActivity(intent);
            } else if (mFaceIv == v && !TextUtils.isEmpty(photoUrl)) {
                ToActivity.openBigImage(FriendInfoActivity.this, Uri.parse(photoUrl));
            }
        }
    };

    //右上角更多菜单
    DebouncingClickListener menuClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            // Handles the popup's three items and its outer wrapper; every path, including the
            // wrapper and the empty third item, ends by dismissing the popup.
            switch (v.getId()) {
                case R.id.menu_1_btn:
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(FriendInfoActivity.this);
                        shareDialog.setShareTitle("示例应用+名片");
                        shareDialog.setShareContent(mNickTv.getText().toString());
                        shareDialog.setShareImageUrl(photoUrl);
                        // replaceAll strips every '/mobile' from the joined base and path before
                        // formatting. The pattern's indexed placeholders are then filled in order
                        // with the encoded nickname, the encoded company name, the sex, the mobile
                        // text, the email text and the photo URL. Empty mobile or email text
                        // becomes '', and encodeUtf8 turns a null or empty value into ''.
                        String url = MessageFormat.format((DataApi.baseDataApi + DataApi.businessCardPath).replaceAll("/mobile", ""),
                                encodeUtf8(mNickTv.getText().toString()),
                                encodeUtf8(companyName),
                                user != null ? user.sex : 1,
                                !TextUtils.isEmpty(mMobileTv.getText()) ? mMobileTv.getText().toString() : "",
                                !TextUtils.isEmpty(mEmailTv.getText()) ? mEmailTv.getText().toString() : "",
                                photoUrl);

                        Timber.d("url: " + url);
                        shareDialog.setShareUrl(url);
                    }
                    shareDialog.show();
                    break;
                case R.id.menu_2_btn:
                    // The delete request starts only after the user confirms in this dialog.
                    DialogUtil.showConfirmDialog(FriendInfoActivity.this,
                            "你将从对方的好友列表中消失，且以后不再接收此人的消息和动态！",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    deleteFriend(userId);
                                }
                            });
                    break;

                case R.id.menu_3_btn:
                    break;
            }
            overflowPopup.dismiss();
        }
    };


    /**
     * Ignores a null response, a false result or a missing user, leaving the state that initData
     * set. Otherwise it recomputes isFriend from the response, forces it true for the own profile,
     * and applies the same three-way rule as initData. A friend sees the items, the overflow
     * button and '发送消息'. A colleague who is not a friend sees the items and the overflow button
     * but '加为好友'. Anyone else sees neither. The colleague-send view is hidden in every branch.
     */
    private void bindFriendInfo(FriendInfo info) {
        if (info == null || !info.result || info.user == null) {
            return;
        }
        isFriend = info.isFriend();
        if (isSelf) { // 自己 天生就是朋友
            isFriend = true;
        }
        if (isFriend) {
            mItemsWrapper.setVisibility(View.VISIBLE);
            mTb.getRightTv().setVisibility(View.VISIBLE);
            mSendColle.setVisibility(View.GONE);
            mBottomTv.setText("发送消息");
        } else {
            mBottomTv.setText("加为好友");
            if (isColleague) {
                mItemsWrapper.setVisibility(View.VISIBLE);
                mSendColle.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.VISIBLE);
            } else {
                mItemsWrapper.setVisibility(View.GONE);
                mSendColle.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.GONE);
            }
        }

        if (isSelf) { //自己 不能对自己做操作
            mBottomTv.setVisibility(View.GONE);
        }

        // Keeps the user for the share link and copies its photo URL for the face click and the
        // share image.
        user = info.user;
        if (user != null) {
            photoUrl = user.photoUrl;
            // An empty URL is turned into null because Picasso rejects an empty path but shows the
            // placeholder for null; the default circle drawable covers both the loading and the
            // failure case.
            Picasso.with(this).load(TextUtils.isEmpty(user.photoUrl) ? null : user.photoUrl)
                    .transform(TransformPicasso.getTransformation(150.0F))
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .error(R.drawable.cc_ic_default_circle)
                    .centerCrop()
                    .fit().into(mFaceIv);
            mNickTv.setText(user.nickname);
            mSmartiIdTv.setText("通行证ID: " + user.smartino);
            // Sex 0 selects the female icon; any other value, such as 1, selects the male icon.
            UIUtil.setRightDrawable(this, mNickTv, user.sex == 0 ? R.drawable.cc_ic_mine_female : R.drawable.cc_ic_mine_male);
            // The area line is always cleared; no area value is read from the response.
            mAreaTv.setText("");
            mMobileTv.setText(user.mobile);
            mEmailTv.setText(user.email);
        }
    }

    /**
     * An empty id is only logged, with no progress dialog and no request. Every callback path
     * first dismisses the progress dialog. On a true result the friend is also removed locally
     * through FriendUtil, keyed by userId, and the screen finishes, which reports RESULT_OK
     * through the finish override. A false result shows the server's errorMsg, and a null result
     * shows a generic error toast.
     */
    private void deleteFriend(String friendId) {
        if (TextUtils.isEmpty(friendId)) {
            Timber.e("deleteFriend  friendId 为空");
        } else {
            showProgress("处理中...");
            DataApi.deleteFriend(friendId, new Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    dismissProgress();
                    if (result != null) {
                        if (result.result) {
                            ToastUtil.showShortToast("删除成功");
                            FriendUtil.deleteFriend(FriendInfoActivity.this, userId);
                            finish();
                        } else {
                            ToastUtil.showShortToast(result.errorMsg);
                        }
                    } else {
                        ToastUtil.showShortToast("删除出错!");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    dismissProgress();
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                    Timber.d(error.getMessage());
                }
            });
        }
    }


    /**
     * Returns '' for null or empty text and the URL-encoded form otherwise, for example 'a b'
     * becomes 'a+b'; if the charset were unsupported, the text would come back unencoded.
     */
    String encodeUtf8(String txt) {
        try {
            if (TextUtils.isEmpty(txt)) {
                txt = "";
            } else {
                txt = URLEncoder.encode(txt, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * 从其他地方 传递id和name 过来
     */
    private void initData() {
        // This runs before the network load, so until bindFriendInfo replaces it the screen shows
        // a state built from the caller's flags; it touches views, so ButterKnife.inject must have
        // run first.
        if ((getIntent() != null)) {
            Intent intent = getIntent();
            userId = intent.getStringExtra("serializable_data");
            userName = intent.getStringExtra("serializable_name");
            serializableKey = intent.getStringExtra("serializable_key");
            isFriend = intent.getBooleanExtra("isFriend", false);
            isColleague = intent.getBooleanExtra("isColleague", false);
            companyName = intent.getStringExtra("companyName");

            Timber.d(userId);

            // 处理传来的 Uri
            Uri uri = intent.getData();
            if (uri != null) {
                Timber.d("scheme: " + uri.getScheme());
                Timber.d("path: " + uri.getPath());
                // When the Intent carries a Uri, its userId query parameter replaces the
                // 'serializable_data' extra; if the parameter is absent, userId becomes null and
                // loadFriendInfo sends no request.
                userId = uri.getQueryParameter("userId");
                Timber.d("userId: " + userId);
            }

            // Matching the logged-in account marks the own profile, which is then treated as a
            // friend but offered no bottom action.
            if (!TextUtils.isEmpty(userId) && userId.equals(PrefUtil.getSmartiInfo().id)) {
                isSelf = true;
            }
        }

        if (isSelf) { // 自己 天生就是朋友
            isFriend = true;
        }
        // Same visibility rule as in bindFriendInfo, applied here from the Intent's isFriend and
        // isColleague flags.
        if (isFriend) {
            mItemsWrapper.setVisibility(View.VISIBLE);
            mTb.getRightTv().setVisibility(View.VISIBLE);
            mSendColle.setVisibility(View.GONE);
            mBottomTv.setText("发送消息");
        } else {
            mBottomTv.setText("加为好友");

            if (isColleague) {
                mItemsWrapper.setVisibility(View.VISIBLE);
                mSendColle.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.VISIBLE);
            } else {
                mItemsWrapper.setVisibility(View.GONE);
                mTb.getRightTv().setVisibility(View.GONE);
                mSendColle.setVisibility(View.GONE);
            }
        }

        if (isSelf) { //自己 不能对自己做操作
            mBottomTv.setVisibility(View.GONE);
        }

        // The schedule row, the title bar's right button and the face image all use clickListener,
        // which picks the action by the tapped view.
        mScheduleLl.setOnClickListener(clickListener);

        mTb.setIconRight(R.drawable.cc_ic_top_overflow);
        mTb.setRightBtnOnClickListener(clickListener);

        mFaceIv.setOnClickListener(clickListener);
    }

    /**
     * 显示菜单
     */
    void showOverflowMenu() {
        // The popup is inflated and wired only on the first call. Whether the delete item shows is
        // decided from isFriend and isSelf at that moment and is not updated later, so a menu
        // first opened before bindFriendInfo keeps that earlier state.
        if (overflowPopup == null) {
            View v = getLayoutInflater().inflate(R.layout.pop_friendinfo_overflow1, null);

            RelativeLayout popWrapper = (RelativeLayout) v.findViewById(R.id.pop_wrapper);
            LinearLayout menuWrapper = (LinearLayout) v.findViewById(R.id.menu_wrapper);

            TextView menu1Btn = (TextView) v.findViewById(R.id.menu_1_btn);
            TextView menu2Btn = (TextView) v.findViewById(R.id.menu_2_btn);
            TextView menu3Btn = (TextView) v.findViewById(R.id.menu_3_btn);

            // Taps on the outer wrapper also reach menuClickListener, where no case matches and
            // the popup is simply dismissed.
            popWrapper.setOnClickListener(menuClickListener);
            menu1Btn.setOnClickListener(menuClickListener);
            menu2Btn.setOnClickListener(menuClickListener);
            menu3Btn.setOnClickListener(menuClickListener);
            if (isFriend && !isSelf) {
                menu2Btn.setVisibility(View.VISIBLE);
            } else {
                menu2Btn.setVisibility(View.GONE);
            }

            overflowPopup = DialogUtil.createPopup(FriendInfoActivity.this, v, menuWrapper);
        }
        // Each call shows the cached popup anchored to the title bar.
        overflowPopup.showAtLocation(mTb, Gravity.BOTTOM, 0, 0);
    }

    void showCallDialog(Context context, CharSequence message, final String num) {
        // The negative button is labelled call and the positive one cancel. Confirming stores num
        // in phoneNumber before calling callPhone, because a later permission grant re-enters
        // callPhone with no arguments.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        phoneNumber = num;
                        callPhone();
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 提交请求
     *
     * @param view
     */
    void requestFriend(View view) {
        // Only a non-friend with a known id opens FriendVertifyActivity; for a friend, whose
        // button reads '发送消息', this method does nothing. The viewer's own nickname goes in
        // 'serializable_key', which that screen prefixes with '我是' in the message box.
        if (!isFriend) {
            if (!TextUtils.isEmpty(userId)) {
                Intent intent = new Intent(this, FriendVertifyActivity.class);
                intent.putExtra("serializable_data", userId);
                intent.putExtra("serializable_key", PrefUtil.getSmartiInfo().nickname);
                startActivity(intent);
            }
        }
    }

    /**
     * 发送邮件
     *
     * @param view
     */
    void onEmailClick(View view) {
        // The address is the text of the tapped view, which the injector wires to mEmailTv; empty
        // text shows no dialog.
        final String email = ((TextView)view).getText().toString();
        if (!TextUtils.isEmpty(email)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage("发邮件至: " + email)
                    .setNegativeButton("去编辑", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            Uri uri;
                            if (!TextUtils.isEmpty(email)) {
                                uri = Uri.parse("mailto:" + email);
                            } else {
                                uri = Uri.parse("mailto:");
                            }
                            // ACTION_SENDTO with a mailto Uri asks for an email app; if none is
                            // installed, the ActivityNotFoundException is caught and a toast is
                            // shown instead.
                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                            i.putExtra(Intent.EXTRA_SUBJECT, "");
                            i.putExtra(Intent.EXTRA_TEXT, "");
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                ToastUtil.showShortToastRes(R.string.email_error_tip);
                            }
                        }
                    })
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    void sendColleague(View view) {
    }

    @Override
    public void finish() {
        // Every finish reports RESULT_OK to the caller, including Activity's default back
        // handling, which also calls finish, and the finish after a successful deletion.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before ButterKnife.inject binds the views, and
        // initData needs those views and sets userId before loadFriendInfo uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        ButterKnife.inject(this);
        initData();
        loadFriendInfo();
    }

    void loadFriendInfo() {
        // The progress dialog is shown before the id check, and a request is sent only for a
        // non-empty userId. Both callbacks dismiss the dialog; success hands the result to
        // bindFriendInfo and failure only logs it.
        showProgress(R.string.dialog_loading);
        if (!TextUtils.isEmpty(userId)) {
            DataApi.getUserInfo(userId,
                    new Callback<FriendInfo>() {
                        @Override
                        public void success(FriendInfo info, Response response) {
                            dismissProgress();
                            bindFriendInfo(info);
                        }

                        @Override
                        public void failure(HttpError error) {
                            dismissProgress();
                            Timber.e(error.getMessage());
                            error.printStackTrace();
                        }
                    });
        }
    }


    /**
     * The annotation ties this method to request code 194, so EasyPermissions calls it again once
     * CALL_PHONE is granted. With the permission, ACTION_CALL dials phoneNumber at once instead of
     * opening the dialer; without it, the permission is requested with the same code.
     */
    @AfterPermissionGranted(194)
    public void callPhone() {
        if (EasyPermissions.hasPermissions(this, new String[]{"android.permission.CALL_PHONE"})) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)); // 直接拨出电话
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.call_phone_perm_tip), 194,
                    new String[]{"android.permission.CALL_PHONE"});
        }
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // Returns the same call-permission rationale text for every request code.
        return getString(R.string.call_phone_rc);
    }

    void onMobileClick(View view) {
        // The number is the text of the tapped mobile view; empty text shows nothing, and
        // otherwise a confirm dialog leads on to callPhone.
        String mobile = ((TextView)view).getText().toString();
        if (!TextUtils.isEmpty(mobile)) {
            showCallDialog(this, "呼叫: " + mobile, mobile);
        }
    }

}
