/*
 * Feeds a RecyclerView with a waterfall of entries, each row showing the sponsor's name and round
 * avatar, up to three images in a grid, the content text, a praise count and a collect icon. Rows
 * are drawn from the entities list, which callers fill or change through replaceEntities,
 * appendEntities, removeEntity and clearEntities, and which updateFromTopicEvent patches in place.
 * Taps open either the fresh-topic detail or the hawk-eye detail screen, chosen by hawkEyeMode at
 * the moment of the tap. Praise and collect taps go through DataApi, and only a successful result
 * flips the entity's flag and redraws its row. setPhotoBaseUrl supplies the prefix for avatar
 * URLs, so it should be called before rows are bound.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzc.recyclermod.RecyclerViewUtils;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.model.WaterFallResp.Entity;
import com.valvanor.ccplus.ui.feedback.ReportActivity;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.HrefTextView;
import com.valvanor.ccplus.widget.NoScrollGridViewZJ;
import com.valvanor.ccplus.widget.animator.LikeAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class WaterFallAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for all rows, where an index here is the adapter position; every public method
     * that changes it follows up with a notify call so the RecyclerView stays in step.
     */
    private List<Entity> entities = new ArrayList<>();
    /**
     * May be null; both click paths check it before calling.
     */
    private OnItemActionListener listener;
    private LayoutInflater inflater;
    /**
     * Cast to AppCompatActivity whenever a detail screen is opened, so it must be an activity or
     * those taps throw ClassCastException.
     */
    private Context context;
    private String photoBaseUrl;
    /**
     * Picks the detail screen, the praise endpoint and the mode handed to each image grid adapter.
     */
    private boolean hawkEyeMode;
    /**
     * Holds the grid adapter from the most recent bindItem call; each bind replaces it with a new
     * one.
     */
    ForumGridAdatper imageAdapter;

    /**
     * Used only to turn a clicked holder into its current adapter position.
     */
    private RecyclerView recyclerView;

    /**
     * Cleared together with the entities in clearEntities and replaceEntities.
     */
    SparseArray<Float> heightCache = new SparseArray<>();

    /**
     * Looks up every child view once per inflated row, and makes the root view handle both click
     * and long click.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        HrefTextView contentView;
        ImageView avatarImage, praiseIcon, dianzanIcon;
        TextView nameText, praiseText, imageSizeText, zanText, contentLabel, replyText, dianzanText;
        NoScrollGridViewZJ imageGrid;
        LinearLayout scrollLayout;
        View rootView;

        public ViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            contentView = (HrefTextView) rootView.findViewById(R.id.content);
            avatarImage = (ImageView) rootView.findViewById(R.id.icon);
            nameText = (TextView) rootView.findViewById(R.id.name);
            praiseIcon = (ImageView) rootView.findViewById(R.id.praise_in_waterfall_iv);
            praiseText = (TextView) rootView.findViewById(R.id.praise_in_waterfall_tv);
            imageGrid = (NoScrollGridViewZJ) rootView.findViewById(R.id.cc_service_app_grid);
            scrollLayout = (LinearLayout) rootView.findViewById(R.id.linary_scroll);

            imageSizeText = (TextView) rootView.findViewById(R.id.tv_imageSize);
            zanText = (TextView) rootView.findViewById(R.id.tv_zan);
            contentLabel = (TextView) rootView.findViewById(R.id.tv_content);
            replyText = (TextView) rootView.findViewById(R.id.tv_reply);
            dianzanText = (TextView) rootView.findViewById(R.id.tv_dianzan);
            dianzanIcon = (ImageView) rootView.findViewById(R.id.image_dianzan);

            // Taps on the card that no child listener consumes reach onClick below.
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is resolved at click time instead of at bind time, so a row shifted by
            // inserts or removals still maps to its current entity.
            final int position = RecyclerViewUtils.getAdapterPosition(recyclerView, this);
            final Entity entity = entities.get(position);
            if (!hawkEyeMode) {
                // The waterfall_card view under the tapped row is handed over as the shared view
                // for the screen transition.
                FreshDetailActivity.startDetailWithTransition((AppCompatActivity) context, v.findViewById(R.id.waterfall_card), entity.id);
            } else {
                HawkEyeDetailActivity.start((AppCompatActivity) context, v.findViewById(R.id.waterfall_card), entity.id);
            }
            Timber.d("onClick: " + entity.id + " count:" + getItemCount());

            // The listener is told after the detail screen has already been started.
            if (listener != null) {
                listener.onItemClick(v, entity);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = RecyclerViewUtils.getAdapterPosition(recyclerView, this);
            final Entity entity = entities.get(position);
            // Without a listener this returns false, so the long press is not consumed.
            return listener != null && listener.onItemLongClick(v, entity);
        }
    }

    public WaterFallAdapter(OnItemActionListener listener, RecyclerView recycler_view, Context context) {
        this.listener = listener;
        this.recyclerView = recycler_view;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getItemCount() {
        return this.entities.size();
    }

    /**
     * Always inflates item_waterfall and ignores itemType; passing parent with attachToRoot false
     * gives the row the parent's layout params while leaving the attaching to the RecyclerView.
     */
    public ViewHolder createItemViewHolder(final ViewGroup parent, int itemType) {
        int layoutId = R.layout.item_waterfall;
        View rootView = this.inflater.inflate(layoutId, parent, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(rootView);
        return (ViewHolder) viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Sends the opposite of the current isPraised to the server; the entity changes only when the
     * server answers with result true, so a failed call leaves both data and view as they were.
     * The two branches differ only in the endpoint.
     */
    private void togglePraise(final TextView textView, final Entity entity, final ImageView imageview, final int position) {
        if (!hawkEyeMode) {
            DataApi.praiseTopic(entity.id, !entity.isPraised, new Callback() {
                // Reached through success, which casts the response object to PraiseResult.
                public void handlePraiseResult(PraiseResult model, Response response) {
                    if (model.result) {
                        entity.isPraised = !entity.isPraised;
                        // The count is stored as an absolute value, so a returned -3 is kept as 3.
                        entity.praisedCount = Math.abs(model.praisedCount);
                        Timber.d(model.toJson());
                        // The text view may have been rebound to another entry while the request
                        // was in flight; its tag, set in bindItem, tells whether it still shows
                        // this entity, and only then is the animated redraw done directly.
                        if (textView.getTag() == entity) {
                            updatePraiseView(textView, imageview, entity, true);
                        }
                        // This rebinds the row where the item currently sits.
                        int index = entities.indexOf(entity);
                        // indexOf gives -1 once the entity has been removed or the list replaced,
                        // and then no row is notified.
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                    } else {
                        ToastUtil.showShortToast("点赞失败");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                }

                @Override
                public void success(Object o, Response response) {
                    handlePraiseResult((PraiseResult) o, response);
                }
            });
        } else {
            // Same flow as above, but against the hawk-eye praise endpoint.
            DataApi.praiseHawkEye(entity.id, !entity.isPraised, new Callback() {
                public void handlePraiseResult(PraiseResult model, Response response) {
                    if (model.result) {
                        // 反转点赞状态
                        entity.isPraised = !entity.isPraised;
                        entity.praisedCount = Math.abs(model.praisedCount);
                        Timber.d(model.toJson());
                        if (textView.getTag() == entity) {
                            updatePraiseView(textView, imageview, entity, true);
                        }
                        int index = entities.indexOf(entity);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                    } else {
                        ToastUtil.showShortToast("点赞失败");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    error.printStackTrace();
                    Timber.e(error.getMessage());
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                }

                @Override
                public void success(Object o, Response response) {
                    handlePraiseResult((PraiseResult) o, response);
                }
            });
        }

    }

    /**
     * 执行收藏动作
     */
    private void toggleCollect(final Entity entity, final ImageView imageview) {
        if (entity != null) {
            // A null entity does nothing; otherwise the request asks for the negated isCollect,
            // and the flag flips only on a successful result.
            DataApi.attentionItem(entity.id, "shoucang", !entity.isCollect, new Callback() {
                public void handleCollectResult(BaseResult model, Response response) {
                    Log.e("login", "返回+=" + model);
                    // A null result is ignored without any message.
                    if (model != null) {
                        if (model.result) {
                            entity.isCollect = !entity.isCollect;
                            // The icon is redrawn without animation, since anim is false here.
                            updateCollectView(entity, false, imageview);


                        } else {
                            ToastUtil.showShortToast("点赞失败");


                        }
                        Timber.d(model.toJson());
                    }
                }

                // A network failure while collecting shows a tip, and the icon keeps its current
                // state.
                @Override
                public void failure(HttpError error) {
                    Timber.e(error.getMessage());
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                }

                @Override
                public void success(Object o, Response response) {
                    handleCollectResult((BaseResult) o, response);
                }
            });
        }
    }

    /**
     * Writes the count into the label and picks the icon from isPraised; the like animation runs
     * only when anim is true and the entry is now praised, so unpraising never animates. bindItem
     * passes false, the praise callbacks pass true.
     */
    void updatePraiseView(final TextView textView, final ImageView imageview, final Entity entity, boolean anim) {
        textView.setText("赞(" + entity.praisedCount + ")");
        imageview.setImageResource(entity.isPraised ? R.drawable.praise_zj_dian : R.drawable.praise_zj);
        if (anim && entity.isPraised) {
            LikeAnimator praiseAnimator = new LikeAnimator();
            praiseAnimator.start(imageview, 500L, 0L, new AccelerateDecelerateInterpolator(), null);
        }
    }

    /**
     * Copies praise and comment state from the event onto each entity whose non-empty id equals
     * the event id, then rebinds that row; entities with an empty id never match.
     */
    public void updateFromTopicEvent(TopicEvent model) {
        for (Entity e : entities) {
            if (!TextUtils.isEmpty(e.id) && e.id.equals(model.id)) {
                e.isPraised = model.isPraised;
                e.commentCount = model.commentCount;
                e.praisedCount = model.praisedCount;
                e.isPraised = model.isPraised;

                int position = entities.indexOf(e);
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 修改收藏的图标
     */
    void updateCollectView(final Entity entity, boolean anim, final ImageView imageview) {
        // Chooses the liked or unliked drawable from isCollect; the animation branch runs only
        // when anim is true and isPraised is set.
        imageview.setImageResource(entity.isCollect ? R.drawable.cc3_waterfall_item_like : R.drawable.cc3_waterfall_item_unlike);
        if (anim && entity.isPraised) {
            LikeAnimator praiseAnimator = new LikeAnimator();
            praiseAnimator.start(imageview, 500L, 0L, new AccelerateDecelerateInterpolator(), null);
        }
    }

    /**
     * Binds one row from entities; an empty list returns early, so nothing is bound.
     */
    public void bindItem(ViewHolder holder, int position) {


        if (this.entities.size() == 0) {
            return;
        }
        final Entity entity = this.entities.get(position);
        List l = new ArrayList<>();

        // 最多显示三张图片
        if (entity.imageLabelList.size() > 2) {
            // With five image labels the loop copies indices 0, 1 and 2; lists of zero to two
            // labels are passed to the grid adapter as they are.
            for (int i = 0; i < 3; i++) {
                l.add(entity.imageLabelList.get(i));
            }
            imageAdapter = new ForumGridAdatper(context, l, entity.id, hawkEyeMode);
        } else {
            imageAdapter = new ForumGridAdatper(context, entity.imageLabelList, entity.id, hawkEyeMode);
        }

        // Each bind gives the grid a fresh adapter, so a recycled row never shows the images of
        // its previous entry.
        holder.imageGrid.setAdapter(imageAdapter);
        // Touches on the grid that miss every image open the detail screen with the grid as the
        // transition view; returning true consumes the touch.
        holder.imageGrid.setOnTouchInvalidPositionListener(new NoScrollGridViewZJ.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                if (!hawkEyeMode) {
                    FreshDetailActivity.startDetailWithTransition((AppCompatActivity) context, holder.imageGrid, entity.id);
                } else {
                    HawkEyeDetailActivity.start((AppCompatActivity) context, holder.imageGrid, entity.id);
                }
                return true;
            }
        });
        // The content area opens the same detail screen as the card, using the tapped view for the
        // transition.
        holder.scrollLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hawkEyeMode) {
                    FreshDetailActivity.startDetailWithTransition((AppCompatActivity) context, v, entity.id);
                } else {
                    HawkEyeDetailActivity.start((AppCompatActivity) context, v, entity.id);
                }
            }
        });

        // The creation time is shown as its raw string form, with no formatting.
        holder.zanText.setText(entity.createTime + "");
        if (entity.sponsor != null) {
            if (!TextUtils.isEmpty(entity.sponsor.nickName)) {
                String nickname;
                // Names longer than seven characters are cut: a ten-character name becomes its
                // first seven characters followed by "...", while a seven-character name is shown
                // whole.
                if (entity.sponsor.nickName.length() > 7) {
                    nickname = entity.sponsor.nickName.substring(0, 7) + "...";
                } else {
                    nickname = entity.sponsor.nickName;
                }
                holder.nameText.setText(nickname);
            } else {
                holder.nameText.setText("");
            }

            // The current user's info comes from preferences; when the sponsor's nickname or real
            // name matches it, the report view is hidden, so users cannot report their own entry,
            // and INVISIBLE keeps its space so the row layout does not shift.
            SmartiInfo.UserInfo info = PrefUtil.getSmartiInfo();
            // A null name counts as no match, and the reply view is shown.
            if ((entity.sponsor.nickName != null && entity.sponsor.nickName.equals(info.nickname))
                    || (entity.sponsor.realName != null && entity.sponsor.realName.equals(info.realname))) {
                holder.replyText.setVisibility(View.INVISIBLE);
            } else {
                holder.replyText.setVisibility(View.VISIBLE);
            }

            // The avatar URL is photoBaseUrl followed by the sponsor's photoUrl, loaded into a
            // circle crop with the default circle shown while loading and on error.
            Picasso.with(context).load(photoBaseUrl + entity.sponsor.photoUrl)
                    .error(R.drawable.default_circle)
                    .transform(TransformPicasso.circleTransform(150.0F))
                    .placeholder(R.drawable.default_circle).centerCrop().fit()
                    .into(holder.avatarImage);
        }
        // The tag links this label to its current entity for the check in togglePraise's
        // callbacks.
        holder.dianzanText.setTag(entity);
        updatePraiseView(holder.dianzanText, holder.dianzanIcon, entity, false);
        // praiseIcon holds the collect state, not the praise state.
        updateCollectView(entity, false, holder.praiseIcon);


        // One debounced listener serves six views and dispatches on view id; anyone who needs to
        // log in is sent to login before any action runs.
        DebouncingClickListener onClick = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (LoginUtil.needLogin()) {
                    ToActivity.openLoginFromContext(context);
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_content://点击文字转到详情
                        FreshDetailActivity.startDetail(context, entity.id);
                        break;
                    case R.id.image_dianzan://点击点赞图片
                        // Both the praise icon and its label start the same toggle, passing the
                        // position captured when this row was bound.
                        togglePraise(holder.dianzanText, entity, holder.dianzanIcon, position);
                        break;
                    case R.id.tv_dianzan:
                        togglePraise(holder.dianzanText, entity, holder.dianzanIcon, position);
                        break;
                    case R.id.tv_reply:
                        // The report carries the entry id, its creation time and the topic report
                        // type; the publisher is set only when a sponsor is present.
                        ReportModel report = new ReportModel();
                        if (entity.sponsor != null) {
                            report.publishPerson = entity.sponsor.id;
                        }
                        report.sourceId = entity.id;
                        report.publishTime = entity.createTime;
                        report.sourceName = ReportModel.Type.TopicReport.name();
                        ReportActivity.start(context, report);
                        break;
                    case R.id.praise_in_waterfall_iv:
                      toggleCollect(entity, holder.praiseIcon);
                        break;
                    case R.id.praise_in_waterfall_tv:
                        toggleCollect(entity, holder.praiseIcon);
                        break;

                }
            }
        };
        // This label shows the bare praise count, yet its tap starts a collect toggle.
        holder.praiseText.setText(entity.praisedCount + "");
        holder.praiseText.setOnClickListener(onClick);
        holder.praiseIcon.setOnClickListener(onClick);
        holder.contentLabel.setOnClickListener(onClick);
        holder.replyText.setOnClickListener(onClick);
        holder.dianzanText.setOnClickListener(onClick);
        holder.dianzanIcon.setOnClickListener(onClick);


        // The content text is set last through setHrefText, with null as the second argument.
        holder.contentView.setHrefText(entity.getContent(), null);
    }

    /**
     * Removes every entity with the given id and fires a full data change after each removal; an
     * empty id never matches, so such entries cannot be removed this way.
     */
    public void removeEntity(String id) {
        Iterator<Entity> iterator = entities.iterator();
        while (iterator.hasNext()) {
            Entity e = iterator.next();
            if (!TextUtils.isEmpty(e.id) && e.id.equals(id)) {
                iterator.remove();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds spacing around items: half of spacing on the left and right, so two neighbours together
     * get a full gap, a full gap below, and a top gap only for positions 0 and 1. With spacing 10
     * that gives left 5, right 5, bottom 10, and top 10 for the first two items only.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = spacing;

            // During removal animations this can be RecyclerView.NO_POSITION, which gets no top
            // gap.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0 || position == 1) {
                outRect.top = spacing;
            }
        }
    }

    /**
     * A null list is ignored; new rows are announced as one inserted range starting at the old
     * size, so ten existing rows plus five new ones give notifyItemRangeInserted(10, 5). addAll
     * returns false for an empty list, so nothing is announced then.
     */
    public void appendEntities(List<Entity> entities) {
        if (entities == null) {
            return;
        }
        int fromPosition = this.entities.size();
        if (this.entities.addAll(entities)) {
            notifyItemRangeInserted(fromPosition, entities.size());
        }
    }

    /**
     * Does not rebind rows already shown: click handlers read the field when a tap happens, but
     * grid adapters keep the mode they were given at bind time.
     */
    public void setHawkEyeMode(boolean hawkEyeMode) {
        this.hawkEyeMode = hawkEyeMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Empties both the rows and the height cache and redraws everything.
     */
    public void clearEntities() {
        this.entities.clear();
        this.heightCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives row taps after the detail screen has been started; returning true from
     * onItemLongClick consumes the long press.
     */
    public interface OnItemActionListener {
        void onItemClick(View view, Entity model);

        boolean onItemLongClick(View view, Entity model);
    }

    /**
     * Used as the prefix for every avatar URL built in bindItem.
     */
    public void setPhotoBaseUrl(String photoBaseUrl) {
        this.photoBaseUrl = photoBaseUrl;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not reach the adapter until another call; the reset is announced as a full data change
     * with no per-item animation.
     */
    public void replaceEntities(List<Entity> entities) {
        if (entities == null) {
            return;
        }
        this.entities.clear();
        this.heightCache.clear();
        // A null list leaves the current rows alone. An empty list clears the rows and the height
        // cache, and the change is still announced.
        this.entities.addAll(entities);
        notifyDataSetChanged();
    }
}
