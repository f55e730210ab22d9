package com.valvanor.ccplus.widget.imagetag;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.FreshImage;

/**
 * One page of the image pager on the detail screens: the image at the given size. getFullHeight
 * is the height the page wants, which the pager uses to size itself.
 */
public class ImageTagLayout extends FrameLayout {

    private final ImageView imageView;
    private int fullHeight;

    public ImageTagLayout(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHeight(int height) {
        this.fullHeight = height;
    }

    public int getFullHeight() {
        return fullHeight;
    }

    /**
     * Loads previewUrl + the image's short path, cropped from the centre to width x height. When
     * the image's own size is known (normalImage) the page already has its shape and nothing is
     * cut off; otherwise the page is square and the image is cropped to it.
     */
    public void setImageInfo(String previewUrl, FreshImage image, int width, int height, boolean normalImage) {
        Picasso.with(getContext())
                .load(previewUrl + image.imgShortPath)
                .resize(width, height)
                .centerCrop()
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .into(imageView);
    }
}
