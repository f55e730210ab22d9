/*
 * Drives the album list in the image pickers' popup. Each row shows the album's name, image count
 * and cover picture, plus a check on the selected album. A row tap goes to selectBucket, which
 * marks that album and refills the picker's grid list in place. It then renames the picker's
 * folder button and closes the popup. The activity passed in decides which picker's fields are
 * changed; any other activity only gets the check moved.
 */
package com.valvanor.ccplus.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.entity.ImageInfo;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageBucket;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;
import com.valvanor.ccplus.ui.image.ImagePickActivity;

import java.util.ArrayList;

/**
 * Album list of the picker popup. Tapping an album fills the picker's grid with that album's
 * images, names the folder button after it and closes the popup.
 */
public class BucketAdapter extends BaseAdapter {

    private ArrayList<ImageBucket> buckets;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * -1 checks no row until an album is picked or set.
     */
    private int selectedIndex = -1;

    public BucketAdapter(ArrayList<ImageBucket> buckets, Activity activity) {
        this.buckets = buckets;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Only the row at this index shows a checked box. Does not notify.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return buckets.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.imagepicker_bucket_list_item, parent, false);
            holder = new ViewHolder(convertView);
            // The checkbox is display-only, so a tap on it falls through to the row's click
            // listener.
            holder.checkBox.setClickable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageBucket bucket = getItem(position);
        holder.titleTv.setText(bucket.bucketName);
        holder.countTv.setText(String.valueOf(bucket.imageCount));
        // A recycled row is re-checked or unchecked each bind, so old checks never linger.
        holder.checkBox.setChecked(position == selectedIndex);

        // The first cell of a bucket is the camera tile, so the cover is the first real image.
        String cover = null;
        for (ImageInfo info : bucket.imageList) {
            // An album holding only camera tiles leaves cover null, so Picasso shows the
            // placeholder.
            if (!info.isCamera) {
                cover = info.path;
                break;
            }
        }
        Picasso.with(activity)
                .load(cover == null ? null : "file://" + cover)
                .placeholder(R.drawable.cc_bg_default_topic_grid)
                .error(R.drawable.cc_bg_default_topic_grid)
                .centerCrop()
                .fit()
                .into(holder.icon);

        // Set again on every bind because a recycled row now stands for a different position and
        // album.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBucket(position, bucket);
            }
        });
        return convertView;
    }

    /**
     * The pickers' grid adapters wrap their static image lists, so those lists are refilled in
     * place.
     */
    private void selectBucket(int position, ImageBucket bucket) {
        selectedIndex = position;
        // Redraws the list so the check moves to the tapped row.
        notifyDataSetChanged();
        if (activity instanceof ImageMutiPickActivity) {
            ImageMutiPickActivity picker = (ImageMutiPickActivity) activity;
            // Cleared before filling, so the grid shows only the new album's images, camera tile
            // included.
            ImageMutiPickActivity.selectedImages.clear();
            ImageMutiPickActivity.selectedImages.addAll(bucket.imageList);
            picker.folderButton.setText(bucket.bucketName);
            // The grid adapter and popup may not exist yet, so each is null-checked before use.
            if (picker.gridAdapter != null) picker.gridAdapter.notifyDataSetChanged();
            if (picker.bucketPopup != null) picker.bucketPopup.dismiss();
        } else if (activity instanceof ImagePickActivity) {
            ImagePickActivity picker = (ImagePickActivity) activity;
            ImagePickActivity.currentImages.clear();
            ImagePickActivity.currentImages.addAll(bucket.imageList);
            picker.folderListBtn.setText(bucket.bucketName);
            if (picker.adapter != null) picker.adapter.notifyDataSetChanged();
            if (picker.bucketPopupWindow != null) picker.bucketPopupWindow.dismiss();
        }
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView titleTv;
        public TextView countTv;
        public CheckBox checkBox;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
