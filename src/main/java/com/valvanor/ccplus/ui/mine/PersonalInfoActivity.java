/*
 * Shows a user's profile: a header with cover, avatar, name and counts, a collapsing toolbar with
 * a small avatar and name, and a tab pager of that user's content. onCreate decides from the
 * "serializable_data" extra whether this is the signed-in user's own page and builds tabs and
 * buttons to match. loadPersonalInfo then fetches the profile, and showPersonalInfo fills the
 * header and caches the entity and cover record. Changing the cover runs menu, picker (request
 * 566), UCrop, upload, then updateCover, with croppedFile carrying the crop between steps; child
 * pages started with request 568 reload the profile on return.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.AvatarEvent;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FreshImage;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.ImageUpload;
import com.valvanor.ccplus.model.PersonalInfoResp;
import com.valvanor.ccplus.model.UploadCoverResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.CommonFragmentAdapter;
import com.valvanor.ccplus.ui.fragment.AllHotTopicFragment;
import com.valvanor.ccplus.ui.fragment.SubActivitiesFragmemt;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.image.ImagePickActivity;
import com.valvanor.ccplus.ui.topic.AllSubjectActivity;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AppBarStateChangeListener;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip2;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import timber.log.Timber;

/**
 * 个人信息页
 */
public class PersonalInfoActivity extends BaseActivity {

    AppBarLayout mAppBarLayout;

    RelativeLayout mHeadWrapper;

    ImageView mTopBgIv;

    RoundedImageView mIconIv;

    TextView mNameTv;

    RoundedImageView mSmallIconIv;

    TextView mSmallNameTv;

    TextView mEditProfile;

    TextView mToFollowTv;

    TextView mFansTv;

    TextView mFollowTv;

    TextView mColleTv;

    TextView mSubcribeTv;

    PagerSlidingTabStrip2 mTabStrip2;

    ViewPager mViewPager;

    CommonFragmentAdapter fragmentAdapter;

    /**
     * True when the page shows the signed-in user; set once in onCreate. It decides the tabs, the
     * visible buttons, the id sent with the profile request, and whether cover clicks open the
     * menu.
     */
    boolean isSelf;
    /**
     * Set from the server's isFocus on each load and flipped only after a follow request succeeds,
     * so the button text and the value sent next stay in step.
     */
    boolean isFollowing;//是否已关注


    /**
     * Latest cover record from the profile response. Its imgId is sent with every cover change,
     * and it is kept when a later response has no imgInfo.
     */
    public FreshImage freshImage;

    /**
     * Cached profile entity; toggleFollow adjusts its fansCount locally so the count changes
     * without a reload.
     */
    PersonalInfoResp.PersonalInfo personalInfo;

    /**
     * A null or empty id, or the signed-in user's own id, opens the own-profile variant (see
     * onCreate).
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra("serializable_data", id);
        context.startActivity(intent);
    }

    /**
     * Id from the launch intent; on the own page it may be null, and it is passed as is to the
     * fans and follows lists.
     */
    private String userId;

    /**
     * Runs after UCrop returns RESULT_OK. The progress shown here stays up through the upload and
     * is dismissed either on a failure path below or by updateCover's callback. The upload reads
     * croppedFile, the file UCrop was told to write in onActivityResult; resultUri is only checked
     * for null.
     */
    private void handleCropResult(Intent result) {
        showProgress(R.string.uploading);
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            DataApi.uploadImage(croppedFile, new Callback<ImageUpload>() {
                @Override
                public void success(ImageUpload imageUpload, Response response) {
                    // Only the first storage entry is used. A null response, a null list or an
                    // empty list counts as a failure, just like an entry whose result is false.
                    if(imageUpload != null && imageUpload.data != null && imageUpload.data.size() > 0) {
                        Timber.d(imageUpload.toJson());
                        ImageUpload.ImageStorage image = imageUpload.data.get(0);
                        if (image.result) {
                            updateCover(image.storagePath);
                        } else {
                            dismissProgress();
                            ToastUtil.showShortToastRes(R.string.failed);
                        }
                    }else{
                        dismissProgress();
                        ToastUtil.showShortToastRes(R.string.failed);
                    }
                }

                @Override
                public void failure(HttpError error) {
                    dismissProgress();
                    ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                }
            });
        }
    }

    /**
     * Fills the header from a successful profile response. A response without an entity changes
     * nothing, so earlier values stay on screen.
     */
    private void showPersonalInfo(PersonalInfoResp info) {
        if (info.entity != null) {
            this.personalInfo = info.entity;//关注或取消关注后的修改
            if (info.imgInfo != null) {
                this.freshImage = info.imgInfo;
            }
            mNameTv.setText(info.entity.nickname);
            mSmallNameTv.setText(info.entity.nickname);
            // Both avatar views load from the server prefix plus the relative path; for example,
            // prefix "base/" and photoUrl "u1.jpg" give "base/u1.jpg". The same string is kept in
            // avatarUrl for the full-size viewer.
            avatarUrl = info.filePreviewUrl + info.entity.photoUrl;
            Picasso.with(this)
                    .load(avatarUrl)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(mIconIv);

            Picasso.with(this)
                    .load(avatarUrl)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(mSmallIconIv);


            // Without imgInfo, the string concatenation appends the text "null" to the prefix.
            // Only the other-user branch sets an error drawable, so a failed load there shows the
            // default cover, while the own page sets no fallback.
            if (isSelf) {
                Picasso.with(this)
                        .load(info.filePreviewUrl + (info.imgInfo != null ? info.imgInfo.imgPath : null))
                        .fit()
                        .centerCrop()
                        .into(mTopBgIv);
            } else {
                Picasso.with(this)
                        .load(info.filePreviewUrl + (info.imgInfo != null ? info.imgInfo.imgPath : null))
                        .error(R.drawable.cc3_default_profile_cover)
                        .centerCrop()
                        .fit()
                        .into(mTopBgIv);
            }

            // Fan and follow counts show for everyone. Favorite and subscription counts are filled
            // only on the own page, the only page where onCreate leaves those views visible.
            mFansTv.setText(getString(R.string.fans) + " " + info.entity.fansCount);
            mFollowTv.setText(getString(R.string.follow) + " " + info.entity.focusCount);

            if (isSelf) {
                mColleTv.setText(getString(R.string.favorite) + " " + info.entity.collectionCount);
                mSubcribeTv.setText(getString(R.string.subscribe) + " " + info.entity.subscribeCount);
            } else {
                // Any isFocus value other than 1 means not following.
                isFollowing = info.entity.isFocus == 1;
                mToFollowTv.setText(isFollowing ? getString(R.string.unfollow) : getString(R.string.plus_follow));
                mToFollowTv.setBackgroundResource(isFollowing ? R.drawable.cc3_ic_ac_quite : R.drawable.cc3_ic_follow_fresh);
            }

        }
    }

    /**
     * background is either an uploaded storage path or the literal "clear", which restores the
     * default cover. The upload path already shows progress from handleCropResult, so only the
     * clear path shows it here, and every callback dismisses it. On success a cleared cover
     * empties mTopBgIv and a new cover loads from the returned prefix plus the path; a false or
     * null result leaves the view unchanged.
     */
    private void updateCover(final String background) {
        final boolean clearCover = !TextUtils.isEmpty(background) && background.equals("clear");
        if (clearCover) {
            showProgress(R.string.loading);
        }
        DataApi.setBackgroundImage(freshImage != null ? freshImage.imgId : null, background, new Callback<UploadCoverResp>() {
            @Override
            public void success(UploadCoverResp result, Response response) {
                dismissProgress();

                if (clearCover) {
                    if (result != null && result.result) {
                        mTopBgIv.setImageResource(0);
                    }
                    return;
                }

                if (result != null && result.result) {
                    Picasso.with(PersonalInfoActivity.this)
                            .load(result.filePreviewUrl + background)
                            .fit()
                            .centerCrop()
                            .into(mTopBgIv);
                }
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
            }
        });
    }

    /**
     * The item position decides the action: 0 starts the picker with request 566, which
     * onActivityResult passes on to cropping; 1 sends "clear" to updateCover; 2 does nothing. The
     * list dialog closes itself on any choice.
     */
    private void showCoverMenu() {
        new AlertDialog.Builder(this)
                .setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                                new String[]{getString(R.string.change_cover), getString(R.string.restore_defaults), getString(R.string.cancel)}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Intent getAlbum = new Intent(PersonalInfoActivity.this, ImagePickActivity.class);
                                        startActivityForResult(getAlbum, 566);
                                        break;
                                    case 1:
                                        updateCover("clear");
                                        break;
                                    case 2:
                                        break;
                                }
                            }
                        })
                .create().show();
    }

    /**
     * Crop failures are only logged; no progress was shown for them, so there is nothing to
     * dismiss.
     */
    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Timber.e("handleCropError: ", cropError);
        }
    }

    /**
     * Does nothing on the own page. The request asks for the opposite of isFollowing, and local
     * state flips only when the server confirms, so a failed request leaves the button and the
     * count untouched. Example: with 10 fans and not following, a confirmed follow sets the button
     * to unfollow and the count to 11.
     */
    private void toggleFollow() {
        if (!isSelf) {
            DataApi.attentionItem(userId, "guanzhu", !isFollowing,new Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    if (result != null && result.result) {
                        isFollowing = !isFollowing;

                        mToFollowTv.setText(isFollowing ? getString(R.string.unfollow) : getString(R.string.plus_follow));
                        mToFollowTv.setBackgroundResource(isFollowing ? R.drawable.cc3_ic_ac_quite : R.drawable.cc3_ic_follow_fresh);
                        if (personalInfo != null) {
                            personalInfo.fansCount += isFollowing ? 1 : -1;
                            mFansTv.setText(getString(R.string.fans) + " " + personalInfo.fansCount);
                        }
                    }
                }

                @Override
                public void failure(HttpError error) {
                    ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                }
            });
        }
    }

    /**
     * 加载对应用户的个人信息
     */
    void loadPersonalInfo() {
        // The own page sends a null id instead of userId. A false result or a network failure is
        // ignored, so the header keeps what it showed before.
        DataApi.getPersonalInfo(isSelf ? null : userId, new Callback<PersonalInfoResp>() {
            @Override
            public void success(PersonalInfoResp personalInfo, Response response) {
                if (personalInfo != null && personalInfo.result) {
                    showPersonalInfo(personalInfo);
                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }


    /**
     * Full avatar URL from the last profile load; it is null until then, and in that case the
     * big-image viewer gets an empty Uri.
     */
    private String avatarUrl;//头像Url

    /**
     * Receives every click bound by the view injector and picks the action from the clicked view's
     * id.
     */
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            // Tapping the collapsed toolbar or the cover opens the cover menu, but only on the own
            // page.
            case R.id.toolbar:
            case R.id.center_bg_iv:
                if (isSelf) {
                    showCoverMenu();
                }
                break;
            case R.id.icon:
                ToActivity.openBigImage(this, Uri.parse(avatarUrl != null ? avatarUrl : ""));
                break;
            case R.id.edit_my_profile://自己就是编辑资料，别人就是名片
                if (isSelf) {
                    ToActivity.openMySmarti(this);
                } else {
                    // The name card opens in friend mode only when the friend lookup returns a
                    // friend; a null result or an error opens it in non-friend mode.
                    FriendUtil.loadFriend(this, userId, new FriendUtil.CallBack() {
                        @Override
                        public void onSuccess(Friend friend) {
                            if (friend != null) {
                                ToActivity.openFriendInfo(PersonalInfoActivity.this, userId, true);
                            } else {
                                ToActivity.openFriendInfo(PersonalInfoActivity.this, userId, false);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            ToActivity.openFriendInfo(PersonalInfoActivity.this, userId, false);
                        }
                    });
                }
                break;
            case R.id.my_profile_follow:
                toggleFollow();
                break;
            // These pages are started with request 568, so coming back with RESULT_OK reloads the
            // profile and picks up changed counts.
            case R.id.fans_tv://粉丝
                FansFollowersActivity.start(this, userId, false, 568);
                break;
            case R.id.follow_tv://关注
                FansFollowersActivity.start(this, userId, true, 568);
                break;
            case R.id.collection_tv://收藏
                MineColleActivity.start(this, 568);
                break;
            case R.id.subscribe_tv://订阅
                AllSubjectActivity.start(this, true, 568);
                break;
        }
    }

    /**
     * Removes the view from layout only when it is currently visible, so repeated collapse-state
     * callbacks change nothing.
     */
    void hideView(final View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the view from transparent to opaque over 300 ms and sets it VISIBLE only when the fade
     * ends; a view that is already visible is left alone.
     */
    void showViewWithFade(final View view) {
        if (view.getVisibility() != View.VISIBLE) {
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }

    }

    /**
     * Target file for the crop: UCrop writes it and handleCropResult uploads it. The fixed name in
     * the cache dir means each crop overwrites the previous one.
     */
    private File croppedFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are routed, so a cancelled picker or crop falls through. UCrop's
        // error code is handled separately below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 566://选择封面图片
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The crop is locked to a 1080:450 ratio, 2.4 wide for every 1 high. It is
                        // saved as JPEG at quality 80, with the app's top-bar colour on UCrop's
                        // status bar and toolbar.
                        croppedFile = new File(getCacheDir(), "cropped_image_name.jpg");
                        Uri output = Uri.fromFile(croppedFile);
                        UCrop uCrop = UCrop.of(uri, output);
                        uCrop.withAspectRatio(1080, 450);

                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        options.setCompressionQuality(80);
                        options.setStatusBarColor(getResources().getColor(R.color.topbar_1));
                        options.setToolbarColor(getResources().getColor(R.color.topbar_1));

                        uCrop.withOptions(options);

                        uCrop.start(this);
                    }
                    break;
                // UCrop reports back under its own request code, and handleCropResult then uploads
                // the cropped file.
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;

                case 568://从子页面返回后刷新
                    loadPersonalInfo();
                    break;
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is tinted black through SystemBarTintManager only on API 19 exactly.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //使用颜色资源
            tintManager.setStatusBarTintResource(R.color.black);
        }

        setContentView(R.layout.activity_mine_center);
        // Injection must follow setContentView, because the injector looks views up in the
        // inflated layout and all the code below uses those fields.
        ButterKnife.inject(this);
        mTabStrip2.setTextColorNormal(getResources().getColor(R.color.cc_sub_title));
        mTabStrip2.setTextColorSelected(getResources().getColor(R.color.cc_title));

        Intent intent = getIntent();
        userId = intent.getStringExtra("serializable_data");
        // The page is the user's own when no id was passed or the id matches the stored profile
        // id; any other id shows another user.
        if (TextUtils.isEmpty(userId)) {
            isSelf = true;
        }

        Timber.d("userId: " + userId + "  myId:" + PrefUtil.getSmartiInfo().id);
        if(!TextUtils.isEmpty(userId) && userId.equals(PrefUtil.getSmartiInfo().id)){
            isSelf = true;
        }

        fragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
        // Other users get a follow button, no favorite or subscription counts, the name-card
        // label, and two tabs filtered by userId. The own page gets three tabs built without an
        // id.
        if (!isSelf && !TextUtils.isEmpty(userId)) {
            mToFollowTv.setVisibility(View.VISIBLE);
            mSubcribeTv.setVisibility(View.GONE);
            mColleTv.setVisibility(View.GONE);

            mEditProfile.setText(R.string.namecard);//别人就是名片

            //他的动态
            fragmentAdapter.addFragment(WaterFallFragment.newInstance(WaterFallFragment.TopicType.dynamic, null, userId),
                    getString(R.string.his_dynamics));
            //他参与的话题
            fragmentAdapter.addFragment(AllHotTopicFragment.newInstanceByUser(userId), getString(R.string.his_involved_topics));
        } else {
            //自己的动态
            fragmentAdapter.addFragment(WaterFallFragment.newInstance(WaterFallFragment.TopicType.dynamic, null, null), getString(R.string.dynamics));
            //自己参与的话题
            fragmentAdapter.addFragment(AllHotTopicFragment.newInstanceByJoin(true), getString(R.string.join_topic));
            //自己参与的活动
            fragmentAdapter.addFragment(SubActivitiesFragmemt.newInstance(null, "YES"), getString(R.string.join_activity));
        }

        mViewPager.setAdapter(fragmentAdapter);

        mTabStrip2.setViewPager(mViewPager);

        // The small avatar and name fade in once the bar is fully collapsed and hide in
        // intermediate states. The expanded state leaves them unchanged, which works because they
        // are already hidden while the bar passes through intermediate states on the way to it.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
                if (state == State.COLLAPSED) {
                    showViewWithFade(mSmallIconIv);
                    showViewWithFade(mSmallNameTv);
                } else if (state != State.EXPANDED) {
                    hideView(mSmallIconIv);
                    hideView(mSmallNameTv);
                }

            }
        });

        // The first load runs after tabs and listeners are set up, since showPersonalInfo writes
        // to the views bound above.
        loadPersonalInfo();

    }

    /**
     * When an avatar event asks for a refresh, both avatar views reload from the event's uri with
     * the same placeholder and fallback as a profile load. avatarUrl is not changed here, so the
     * full-size viewer still opens the URL from the last profile load.
     */
    public void onEventMainThread(AvatarEvent e){
        if(e != null && e.refresh){
            Picasso.with(this)
                    .load(e.uri)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(mIconIv);

            Picasso.with(this)
                    .load(e.uri)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(mSmallIconIv);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
