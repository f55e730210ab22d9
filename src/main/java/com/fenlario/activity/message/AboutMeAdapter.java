/*
 * Shows "about me" entries as list rows and, as the list's scroll listener, pauses its photo loads
 * during a fling. getView reuses rows, tags each with its entry, and loads the sender photo from
 * the global photo base url. Every load carries the adapter itself as its Picasso tag, which lets
 * onScrollStateChanged pause and resume them as one group.
 */
package com.fenlario.activity.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.model.msg.AboutMeEntity;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

/**
 * Rows of "about me" entries: who, what and when. Each row carries its entry as the tag keyed by
 * R.layout.about_me_item_layout. As the list's scroll listener it holds back photo loading while
 * the list flings.
 */
public class AboutMeAdapter extends BaseGroupAdapter<AboutMeEntity> implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;

    public AboutMeAdapter(Context context) {
        super(context);
        // The parser gets the application context, not the one passed here, and it is set before
        // any row is built.
        inflater = LayoutInflater.from(context);
        SmileyAtReplyParser.setContext(context.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.about_me_item_layout, parent, false);
        }
        AboutMeEntity entity = getItem(position);
        // setTag with a key needs a resource id, so the row layout's id serves; code reading the
        // entry back must use the same key.
        convertView.setTag(R.layout.about_me_item_layout, entity);

        ImageView photo = (ImageView) convertView.findViewById(R.id.about_me_photo_iv);
        if (Global.getPhotoBaseUrl() != null && !TextUtils.isEmpty(entity.getPhotoUrl())) {
            Picasso.with(context).load(Global.getPhotoBaseUrl() + entity.getPhotoUrl()).tag(this)
                    .placeholder(R.drawable.default_circle).fit().centerCrop().into(photo);
        } else {
            // A reused row may still have a load pending for an earlier entry; cancelling it keeps
            // that photo from replacing the default set next.
            Picasso.with(context).cancelRequest(photo);
            photo.setImageResource(R.drawable.default_circle);
        }
        ((TextView) convertView.findViewById(R.id.about_me_name_tv)).setText(entity.getMemberName());
        ((TextView) convertView.findViewById(R.id.about_me_content_tv)).setText(
                SmileyAtReplyParser.toSpannable(SmileyAtReplyParser.convertImgTags(entity.getContent())));
        ((TextView) convertView.findViewById(R.id.about_me_time_tv)).setText(entity.getUpdateTime());
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Idle or touch scrolling resumes the held loads.
        if (scrollState == SCROLL_STATE_FLING) {
            Picasso.with(context).pauseTag(this);
        } else {
            Picasso.with(context).resumeTag(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
