package com.valvanor.ccplus.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenlario.common.entity.ImageInfo;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageSelectEvent;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Step after the image picker: shows the picked images for a last look. Done posts the completed
 * ImageSelectEvent, which closes the picker, and goes on to the fresh editor. An editor that is
 * already open is brought back with its text, otherwise a new fresh is started.
 */
public class ImageSetTagActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_set_tag);
        // The picked images are the app-wide selection; the "_id" placeholder has no file.
        List<ImageInfo> images = new ArrayList<>();
        for (ImageInfo info : CCApplicationDelegate.mImageMap.values()) {
            if (!TextUtils.isEmpty(info._data)) {
                images.add(info);
            }
        }
        ((GridView) findViewById(R.id.content_gridview)).setAdapter(new LazyBaseAdapter<ImageInfo>(this, images) {
            @Override
            public int getLayoutId() {
                return R.layout.item_image_set_tag;
            }

            @Override
            public View getView(ViewHolder holder, int position) {
                ImageView imageView = holder.findView(R.id.icon);
                Picasso.with(context).load(new File(getItem(position)._data)).placeholder(R.drawable.cc_bg_default_topic_grid)
                        .centerCrop().fit().into(imageView);
                return holder.itemView;
            }
        });

        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.getRightTv().setText(R.string.done);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ImageSelectEvent event = new ImageSelectEvent();
                event.selectCompleted = true;
                EventBus.getDefault().post(event);
                Intent intent = new Intent(ImageSetTagActivity.this, FreshReleaseActivity.class);
                intent.putExtra("type", PublishTopicModel.Type.topic);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
