package com.fenlario.common.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fenlario.common.entity.ImageInfo;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the images picked for a post, read from the shared selection
 * (CCApplicationDelegate.mImageMap and count), followed by an "add" cell while fewer than nine are
 * picked. The add cell opens the picker; in topicMode the picker goes on to the tag screen, whose
 * ImageSelectEvent makes the host call refreshImages, otherwise the host passes the picker's
 * result to onActivityResult. Tapping an image offers to remove it. The grid takes the full height
 * of its rows.
 */
public class ShareGridView extends GridView {

    private static final int MAX_IMAGES = 9;
    private static final int REQUEST_PICK_IMAGES = 1101;

    /** Set by the post screen: picked images then go through the tag screen. */
    public boolean topicMode = false;

    /** The add cell, an image without a file. */
    private final ImageInfo addCell = new ImageInfo();
    private final List<ImageInfo> images = new ArrayList<ImageInfo>();
    private final ImageAdapter adapter = new ImageAdapter();

    public ShareGridView(Context context) {
        this(context, null);
    }

    public ShareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageInfo info = images.get(position);
                if (info == addCell) {
                    openPicker();
                } else {
                    confirmRemove(info);
                }
            }
        });
        refreshImages();
    }

    /** The picked images followed by the add cell, when there is one. */
    public List<ImageInfo> getImageList() {
        return images;
    }

    /** The picked images only. */
    public List<ImageInfo> getRealImageList() {
        List<ImageInfo> real = new ArrayList<ImageInfo>(images);
        real.remove(addCell);
        return real;
    }

    /** Re-reads the shared selection. Entries without a file (placeholders) are skipped. */
    public void refreshImages() {
        images.clear();
        for (ImageInfo info : CCApplicationDelegate.mImageMap.values()) {
            if (!TextUtils.isEmpty(info._data)) images.add(info);
        }
        if (images.size() < MAX_IMAGES) images.add(addCell);
        adapter.notifyDataSetChanged();
    }

    /** Empties the shared selection and the grid. */
    public void clearImages() {
        CCApplicationDelegate.mImageMap.clear();
        CCApplicationDelegate.count = 0;
        refreshImages();
    }

    /** For the host's finish: clears the selection and drops pending thumbnail loads. */
    public void release() {
        Picasso.with(getContext()).cancelTag(this);
        clearImages();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGES && resultCode == Activity.RESULT_OK) {
            refreshImages();
        }
    }

    private void openPicker() {
        Intent intent = new Intent(getContext(), ImageMutiPickActivity.class);
        if (topicMode) {
            intent.putExtra("serializable_key", true);
        }
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    private void confirmRemove(final ImageInfo info) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.delete)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (CCApplicationDelegate.mImageMap.remove(info._id) != null) {
                            CCApplicationDelegate.count--;
                        }
                        info.setChecked(false);
                        refreshImages();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SquareView cell = convertView instanceof SquareView ? (SquareView) convertView : new SquareView(getContext());
            ImageInfo info = images.get(position);
            if (info == addCell) {
                Picasso.with(getContext()).cancelRequest(cell);
                int pad = parent.getWidth() / 16;
                cell.setPadding(pad, pad, pad, pad);
                cell.setImageResource(android.R.drawable.ic_input_add);
            } else {
                cell.setPadding(0, 0, 0, 0);
                Picasso.with(getContext()).load(new File(info._data)).tag(ShareGridView.this)
                        .placeholder(R.drawable.cc_bg_default_topic_grid).fit().centerCrop().into(cell);
            }
            return cell;
        }
    }
}
