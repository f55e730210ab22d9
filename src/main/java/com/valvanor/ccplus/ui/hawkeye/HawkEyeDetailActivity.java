/*
 * Shows the detail screen for one item: a list whose header carries the author, text, an image
 * pager, like count and the first comments, above a bottom bar for liking and commenting. onCreate
 * binds views, builds the header through HeaderViewHolder, then starts loadDetail and
 * loadComments; each callback fills its own part of the header through bindEntity or bindComments.
 * The loaded entity, the image base URL previewUrl and dataId are shared by the callbacks, the
 * click handlers and the pager adapter. On back, a TopicEvent with the id, like state and refresh
 * or delete type is posted on EventBus.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.FreshCommentResp;
import com.valvanor.ccplus.model.FreshImage;
import com.valvanor.ccplus.model.HawkEye;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.WebActivity;
import com.valvanor.ccplus.ui.adapter.FreshCommentAdatper;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.topic.AllFreshCommentActivity;
import com.valvanor.ccplus.ui.topic.AllLikedActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.HrefTextView;
import com.valvanor.ccplus.widget.NoScrollListView;
import com.valvanor.ccplus.widget.TitleBar;
import com.valvanor.ccplus.widget.animator.LikeAnimator;
import com.valvanor.ccplus.widget.imagetag.ImageTagLayout;
import com.valvanor.ccplus.widget.imagetag.TransformViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class HawkEyeDetailActivity extends BaseActivity {

    /**
     * Item id read from the "serializable_data" extra in onCreate; every API call and the reply,
     * comments and likes screens take it.
     */
    String dataId;

    TitleBar mTitleBar;
    AdapterEmptyView mEmptyView;
    ListView mListView;

    ImageView mPraiseIv;
    TextView mPraiseTv;
    LinearLayout mPrll;
    TextView mCommentTv;
    TextView mColleTv;


    /**
     * Created inside the HeaderViewHolder constructor with dataId, so dataId must already be set
     * when initHeader runs.
     */
    FreshCommentAdatper commentAdapter;
    View headerView;
    public HeaderViewHolder headerHolder;

    /**
     * Retries both loads only when the empty view is not in its normal state, for example after
     * showNetError or showLoadingError; a tap in the normal state does nothing.
     */
    DebouncingClickListener emptyClickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View v) {
            if (mEmptyView.getState() != AdapterEmptyView.State.normal) {
                mEmptyView.showLoading();
                mEmptyView.show();
                loadDetail(dataId);
                loadComments();
            }
        }
    };
    /**
     * Stays refresh unless loadDetail finds the item gone, then becomes delete; onBackPressed puts
     * it in the event and uses it to pick between finish and the default back handling.
     */
    private TopicEvent.Type eventType = TopicEvent.Type.refresh;

    /**
     * A null activity falls back to MainActivity.getInstance(). The shared-element name must equal
     * the one onCreate sets on the header pager, and the id travels under the key onCreate reads.
     */
    public static void start(AppCompatActivity activity, View view, String dataId) {
        if (activity == null)
            activity = MainActivity.getInstance();
        ActivityOptionsCompat oc2 = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view,
                "com.valvanor.ccplus.extraImage");
        Intent intent = new Intent(activity, HawkEyeDetailActivity.class);
        intent.putExtra("serializable_data", dataId);
        ActivityCompat.startActivity(activity, intent, oc2.toBundle());
    }

    /**
     * Null until loadDetail succeeds; praise ignores a null entity and onBackPressed then leaves
     * the like fields of the event unset.
     */
    private HawkEye.HawkEyeEntity hawkEye;

    /**
     * Asks the server for the opposite of the current like state. On a true result the local flag
     * flips between 0 and 1 and the count is taken from the server as an absolute value, so -5
     * becomes 5, then the bar and header refresh with animation.
     */
    private void praise(final HawkEye.HawkEyeEntity mentity) {
        if (mentity != null) {
            DataApi.praiseHawkEye(mentity.id,
                    !mentity.isPraised(),
                    new Callback<PraiseResult>() {
                        @Override
                        public void success(PraiseResult praiseResult, Response response) {
                            if (praiseResult.result) {
                                mentity.isPraised = mentity.isPraised() ? 0 : 1;
                                mentity.praisedCount = Math.abs(praiseResult.praisedCount);
                                Timber.d(praiseResult.toJson());
                                updatePraiseView(mentity, true);
                            } else {
                                // A false result leaves the local like state and count untouched.
                                ToastUtil.showShortToast(getString(R.string.like_failed));
                            }
                        }

                        @Override
                        public void failure(HttpError error) {
                            error.printStackTrace();
                            Timber.e(error.getMessage());
                            ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                        }
                    });
        }
    }

    /**
     * Base URL returned with the detail; bindEntity prefixes it to the sponsor photo path and each
     * image page receives it, so it must be set before bindHeader runs.
     */
    private String previewUrl;

    /**
     * Sets the bar icon from the like state and the header count text as count plus the likes
     * string. The animation plays only when b is true and the item is now liked, so the initial
     * bind (b false) and an unlike stay still.
     */
    private void updatePraiseView(HawkEye.HawkEyeEntity mentity, boolean b) {

        mPraiseIv.setImageResource(mentity.isPraised() ? R.drawable.cc3_ic_fresh_detail_like :
                R.drawable.cc3_ic_fresh_detail_unlike);
        headerHolder.praiseCount.setText(mentity.praisedCount + getString(R.string.likes));
        if (b && mentity.isPraised()) {
            new LikeAnimator().start(mPraiseIv,
                    500, 0,
                    new AccelerateDecelerateInterpolator(),
                    null);
        }

    }


    /**
     * The header is added before setAdapter, which ListView requires on older platform versions,
     * and the empty ArrayAdapter makes the list show the header with no rows of its own.
     */
    private void initHeader() {
        headerView = getLayoutInflater().inflate(R.layout.header_cc3_hawkeye_detail, null);
        headerHolder = new HeaderViewHolder(headerView);
        mListView.addHeaderView(headerView);
        mListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1));
        headerHolder.mEditText.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openHawkEyeReply(HawkEyeDetailActivity.this, dataId, null, false);
            }
        });
    }

    /**
     * Inner class so it can read the activity's dataId and previewUrl and assign commentAdapter.
     */
    class HeaderViewHolder {

        TextView mHawkNameTv;
        ImageView icon;
        TextView name;
        TextView follow;
        TransformViewPager mVP;
        HrefTextView mContent;

        TextView praiseCount;
        TextView colleCount;
        NoScrollListView mCommentLV;

        TextView mViewAllTv;
        TextView mTitleComment;
        LinearLayout mViewAll;
        TextView mViewDetailTv;
        TextView mIdicatorTv;

        ImageView myIcon;
        TextView mEditText;


        /**
         * Set in bindEntity only when the entity has image info; Transformer reads it through
         * getCurrentLayout.
         */
        MyAdapter pagerAdapter;

        /**
         * inject must come first because every later line uses an injected view. An empty photo
         * URL is passed as null so Picasso shows the placeholder instead of failing on an empty
         * path.
         */
        public HeaderViewHolder(View v) {
            ButterKnife.inject(this, v);
            commentAdapter = new FreshCommentAdatper(HawkEyeDetailActivity.this, dataId);
            commentAdapter.setHawkEyeMode(true);
            mCommentLV.setAdapter(commentAdapter);
            mViewAll.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // The request code here must match the case in onActivityResult, which reloads
                    // comments when that screen returns RESULT_OK.
                    AllFreshCommentActivity.startForResult(HawkEyeDetailActivity.this, dataId, true, 20485);
                }
            });
            SmartiInfo.UserInfo info = PrefUtil.getSmartiInfo();
            if (info != null) {
                Picasso.with(HawkEyeDetailActivity.this)
                        .load(TextUtils.isEmpty(info.photoUrl) ? null : info.photoUrl)
                        .transform(TransformPicasso.getRoundTransform(150))
                        .centerCrop()
                        .fit()
                        .error(R.drawable.cc_ic_default_circle)
                        .placeholder(R.drawable.cc_ic_default_circle)
                        .into(myIcon);
            }

            // The transformer is installed before any adapter exists; it only acts once pages are
            // laid out.
            mVP.setPageTransformer(true, new Transformer());
        }


        /**
         * Three cases by list size: zero hides the list, title and view-all row; one to three
         * shows them all without view-all; more than three shows the first three plus a view-all
         * line built from total, e.g. 5 loaded of total 12 gives the count 12.
         */
        public void bindComments(Context context, FreshCommentResp commentResp) {
            commentAdapter.setPhotoBaseUrl(commentResp.filePreviewUrl);
            if (commentResp.list.size() == 0) {
                mCommentLV.setVisibility(View.GONE);
                mTitleComment.setVisibility(View.GONE);
                mViewAll.setVisibility(View.GONE);
            } else {
                mTitleComment.setVisibility(View.VISIBLE);
                mCommentLV.setVisibility(View.VISIBLE);
            }
            // Range check covers sizes 1, 2 and 3 only; zero was handled above and larger sizes
            // below.
            if (commentResp.list.size() > 0 && 3 >= commentResp.list.size()) {
                mViewAll.setVisibility(View.GONE);
                commentAdapter.setItems(commentResp.list);
            }
            if (3 < commentResp.list.size()) {
                mViewAll.setVisibility(View.VISIBLE);
                mViewAllTv.setText(
                        String.format(getString(R.string.view_all_comments), String.valueOf(commentResp.total))
                );
                // only the first three comments are shown in the header
                List cs = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    cs.add(commentResp.list.get(i));
                }
                commentAdapter.setItems(cs);
            }
        }

        /**
         * Fills the header from the entity and wires its clicks; called only with a non-null
         * entity from bindHeader, after previewUrl is set.
         */
        public void bindEntity(Context context, final HawkEye.HawkEyeEntity entity) {
            mHawkNameTv.setText(entity.createTime);
            mContent.setHrefText(entity.simpleDesc, new HrefTextView.SpanClickListener() {
                @Override
                public void onSpanClick(View view, String url) {
                    ToActivity.openWeb(HawkEyeDetailActivity.this, "", url);
                }
            });

            mViewDetailTv.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Type 0 carries inline HTML, which is put in the shared cache under
                    // "html_data" for WebActivity to load; other types open entity.url.
                    if (entity.type == 0) {
                        StringUtil.cache.put("html_data", entity.content);
                        Intent intent = new Intent(HawkEyeDetailActivity.this, WebActivity.class);
                        intent.putExtra("url_title", "阅读全文");
                        intent.putExtra("loadhtmldata", true);
                        startActivity(intent);
                    } else {
                        ToActivity.openWeb(HawkEyeDetailActivity.this, "阅读全文", entity.url);
                    }
                }
            });
            praiseCount.setText(entity.praisedCount + HawkEyeDetailActivity.this.getString(R.string.likes));
            praiseCount.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    AllLikedActivity.start(HawkEyeDetailActivity.this, entity.id, true);
                }
            });
            // Name and avatar share one listener that opens the sponsor's profile; with no sponsor
            // neither view gets a click handler.
            if (entity.sponsor != null) {
                name.setText(entity.sponsor.nickName);
                Picasso.with(HawkEyeDetailActivity.this)
                        .load(previewUrl + entity.sponsor.photoUrl)
                        .error(R.drawable.default_circle)
                        .transform(TransformPicasso.getRoundTransform(150))
                        .placeholder(R.drawable.default_circle)
                        .centerCrop()
                        .fit()
                        .into(icon);
                DebouncingClickListener clickListener = new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        PersonalInfoActivity.start(HawkEyeDetailActivity.this, entity.sponsor.id);
                    }
                };
                name.setOnClickListener(clickListener);
                icon.setOnClickListener(clickListener);
            }

            // The pager is only populated when image info exists; the indicator is cleared first
            // and filled on page selection.
            if (entity.imageInfo != null) {
                mIdicatorTv.setText("");
                pagerAdapter = new MyAdapter(HawkEyeDetailActivity.this, entity.imageInfo);
                mVP.setAdapter(pagerAdapter);
                mVP.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Shows a one-based position over the page count, so position 0 of one
                        // page reads 1/1.
                        mIdicatorTv.setText((i + 1) + "/" + pagerAdapter.getCount());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
            }
        }

        // Interpolates the pager height between the current and the neighbouring page while swiping.
        class Transformer implements ViewPager.PageTransformer {
            /**
             * Blends pager height between this page and the current one. With page 800, current
             * 600 and position 0.5, dHeight is 200 and the height becomes 700; position 0 gives
             * 800, position 1 gives 600. Positions below -1 or above 1 and pages of equal height
             * are left alone. It needs currentLayout, which setPrimaryItem sets.
             */
            @Override
            public void transformPage(View page, float position) {
                int fullHeight = ((ImageTagLayout) page).getFullHeight();
                int cFullHeight = pagerAdapter.getCurrentLayout().getFullHeight();
                if (fullHeight != cFullHeight) {
                    int dHeight = fullHeight - cFullHeight;
                    boolean nullBool = position < -1;
                    if (!nullBool) {
                        if (position <= 0) {
                            int height = (int) (fullHeight - dHeight * (-position));
                            mVP.setHeight(height);
                            mVP.requestLayout();
                        } else if (position <= 1) {
                            int height = (int) (fullHeight - dHeight * position);
                            mVP.setHeight(height);
                            mVP.requestLayout();
                        }
                    }
                }
            }
        }

        /**
         * Wraps the single FreshImage in a one-element list, so the pager always has exactly one
         * page.
         */
        class MyAdapter extends PagerAdapter {
            Context context;
            List<FreshImage> images;
            ImageTagLayout currentLayout;
            int screenWidth;

            public MyAdapter(Context context, FreshImage infos) {
                this.context = context;
                images = new ArrayList<>();
                images.add(infos);
                screenWidth = UIUtil.getScreenWidth(this.context);
            }

            public ImageTagLayout getCurrentLayout() {
                return currentLayout;
            }

            @Override
            public int getCount() {
                return images.size();
            }

            /**
             * Height defaults to the screen width, a square page. When paserSize returns true it
             * is the height over width ratio times screenWidth, e.g. ratio 1.5 on 1080 gives 1620.
             * The pager is resized to match and the layout added with -1, -1, both MATCH_PARENT.
             */
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FreshImage image = images.get(position);
                boolean b = image.paserSize();
                int height = screenWidth;
                if (b) {
                    height = (int) (image.height / image.width * screenWidth);
                }
                ImageTagLayout layout = new ImageTagLayout(context);
                layout.setHeight(height);
                mVP.setHeight(height);
                mVP.requestLayout();
                layout.setImageInfo(previewUrl, image, screenWidth, height, b);
                Timber.d("screenWidth:" + screenWidth + "  height:" + height);
                container.addView(layout, -1, -1);
                return layout;
            }

            /**
             * instantiateItem returns the layout view itself as the page key, so identity
             * comparison is enough.
             */
            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            /**
             * Records the shown page for Transformer and snaps the pager to that page's full
             * height; ViewPager calls this repeatedly, so the height settles on the current page
             * after a swipe.
             */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                currentLayout = (ImageTagLayout) object;
                mVP.setHeight(currentLayout.getFullHeight());
                mVP.requestLayout();
            }
        }


    }

    private void bindHeader(final HawkEye.HawkEyeEntity entity) {
        if (entity != null) {
            headerHolder.bindEntity(this, entity);
        }
    }

    /**
     * Fetches only page 1 of comments. Runs at start, on empty-view retry and after the full
     * comment screen returns OK; a failure or a false result leaves the header as it is.
     */
    public void loadComments() {
        DataApi.getHawkEyeCommentList(dataId, 1, new Callback<FreshCommentResp>() {
            @Override
            public void success(FreshCommentResp commentResp, Response response) {
                if (commentResp != null && commentResp.result) {
                    Timber.d(commentResp.toJson());
                    showComments(commentResp);
                }
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    /**
     * Receives the bottom-bar clicks. Like and comment open the login screen when
     * LoginUtil.needLogin() is true; the third id only logs.
     */
    void onClicks(View v) {
        switch (v.getId()) {
            case R.id.fresh_detail_praise_ll:
                Timber.d("点赞");
                if (LoginUtil.needLogin())
                    ToActivity.openLoginFromContext(this);
                else {
                    praise(hawkEye);
                }
                break;
            case R.id.fresh_detail_comment_tv:
                Timber.d("评论");
                if (LoginUtil.needLogin())
                    ToActivity.openLoginFromContext(this);
                else
                    ToActivity.openHawkEyeReply(this, dataId, null, false);
                break;
            case R.id.fresh_detail_colle_tv:
                Timber.d("收藏");
                break;
            default:
                break;
        }
    }

    public void showComments(FreshCommentResp commentResp) {
        headerHolder.bindComments(this, commentResp);
    }

    /**
     * Order on success: store the entity, set previewUrl, bind the header, then draw like state
     * without animation and hide the empty view. A successful reply with no entity marks the item
     * deleted and leaves via onBackPressed. A false result or a network error shows an error state
     * that emptyClickListener can retry.
     */
    void loadDetail(String id) {
        DataApi.getHawkEyeDetail(id, new Callback<HawkEye>() {
            @Override
            public void success(HawkEye hawkEye, Response response) {
                if (hawkEye != null && hawkEye.result) {
                    if (hawkEye.hawkEye != null) {
                        HawkEyeDetailActivity.this.hawkEye = hawkEye.hawkEye;
                        previewUrl = hawkEye.filePreviewUrl;
                        bindHeader(HawkEyeDetailActivity.this.hawkEye);
                        updatePraiseView(HawkEyeDetailActivity.this.hawkEye, false);
                        mEmptyView.hide();
                    } else {
                        ToastUtil.showToastWithDuration("该资讯已被删除!", Toast.LENGTH_LONG);
                        eventType = TopicEvent.Type.delete;
                        onBackPressed();
                    }
                } else {
                    mEmptyView.showLoadingError();
                }
            }

            @Override
            public void failure(HttpError error) {
                mEmptyView.showNetError();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20485:
                    loadComments();
                    break;
            }
        }
    }


    /**
     * The event is posted even before the detail loads; then only type and id are filled. For
     * delete, finish() closes directly instead of the default back handling, which would run the
     * return transition.
     */
    @Override
    public void onBackPressed() {
        TopicEvent event = new TopicEvent();
        event.type = eventType;
        event.id = dataId;
        if (hawkEye != null) {
            event.praisedCount = hawkEye.praisedCount;
            event.isPraised = (hawkEye.isPraised == 1);
        }
        EventBus.getDefault().post(event);
        if (eventType == TopicEvent.Type.delete) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * setContentView precedes inject, and dataId is read before initHeader because the header's
     * comment adapter takes it. The transition name set on the pager matches start(), and both
     * loads begin only once the header exists for their callbacks to fill.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hawk_detail);
        ButterKnife.inject(this);
        mTitleBar.setTitle(R.string.hawk_detail);
        dataId = getIntent().getStringExtra("serializable_data");
        mTitleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                onBackPressed();
            }
        });
        mEmptyView.setOnClickListener(emptyClickListener);
        initHeader();
        ViewCompat.setTransitionName(headerHolder.mVP, "com.valvanor.ccplus.extraImage");
        loadDetail(dataId);
        loadComments();

    }

}
